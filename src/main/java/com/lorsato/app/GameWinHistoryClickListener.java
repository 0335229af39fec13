/*
 * Sends the clicks of GameWinHistoryActivity's views to one of two static handlers on that
 * activity, passing the stored activity and the clicked view.
 */
package com.lorsato.app;

import android.view.View;

// Click listener for GameWinHistoryActivity; the action selects the handler.
public final class GameWinHistoryClickListener implements View.OnClickListener {
    public final int action;
    public final GameWinHistoryActivity activity;

    public GameWinHistoryClickListener(GameWinHistoryActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                GameWinHistoryActivity.onBackClick(activity, view);
                return;
            // Any action other than 0 reaches the date-button handler, not only one particular
            // value.
            default:
                GameWinHistoryActivity.onDateButtonClick(activity, view);
                return;
        }
    }
}
