package com.lorsato.app;

import android.view.View;

public final class CasinoClickListener implements View.OnClickListener {
    public final Casino casino;
    public final int mode;

    public CasinoClickListener(Casino casino, int i) {
        this.mode = i;
        this.casino = casino;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 is back, and 1 to 3 select all, slots and roulette. Any other value, including
        // negatives, selects poker.
        switch (this.mode) {
            case 0:
                Casino.onBackClicked(this.casino, view);
                return;
            case 1:
                Casino.onAllCategoryClicked(this.casino, view);
                return;
            case 2:
                Casino.onSlotsCategoryClicked(this.casino, view);
                return;
            case 3:
                Casino.onRouletteCategoryClicked(this.casino, view);
                return;
            default:
                Casino.onPokerCategoryClicked(this.casino, view);
                return;
        }
    }
}
