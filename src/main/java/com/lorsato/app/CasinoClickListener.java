/*
 * Click handler for the casino screen's back button and category filters. Mode 0 goes back, and 1
 * to 3 select the all, slots and roulette categories. Any other mode selects poker.
 */
package com.lorsato.app;

import android.view.View;

public final class CasinoClickListener implements View.OnClickListener {
    public final Casino casino;
    public final int mode;

    public CasinoClickListener(Casino casino, int mode) {
        this.mode = mode;
        this.casino = casino;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.casino.onBackClicked(view);
                return;
            case 1:
                this.casino.onAllCategoryClicked(view);
                return;
            case 2:
                this.casino.onSlotsCategoryClicked(view);
                return;
            case 3:
                this.casino.onRouletteCategoryClicked(view);
                return;
            // Poker is the catch-all, so an unexpected mode still selects a category rather than
            // failing.
            default:
                this.casino.onPokerCategoryClicked(view);
                return;
        }
    }
}
