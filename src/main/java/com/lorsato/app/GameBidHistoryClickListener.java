/*
 * Turns a click into one of two GameBidHistoryActivity handlers, chosen by the action code fixed
 * at construction: 0 goes to onBackClick and any other value goes to onDateButtonClick.
 */
package com.lorsato.app;

import android.view.View;

public final class GameBidHistoryClickListener implements View.OnClickListener {
    public final int action;
    public final GameBidHistoryActivity activity;

    public GameBidHistoryClickListener(GameBidHistoryActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: activity.onBackClick(view); return;
            default: activity.onDateButtonClick(view); return;
        }
    }
}
