/*
 * Button handler for SangamActivity that passes the clicked view on: mode 0 exits the screen, mode
 * 1 adds a bid from the input, and any other mode submits the bets.
 */
package com.lorsato.app;

import android.view.View;

public final class SangamClickListener implements View.OnClickListener {

    public final SangamActivity activity;
    public final int mode;

    public SangamClickListener(SangamActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:  activity.exitScreen(v); break;
            case 1:  activity.addBidFromInput(v); break;
            default: activity.submitBets(v); break;
        }
    }
}
