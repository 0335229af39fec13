/*
 * Forwards clicks on a starline play screen: mode 0 runs handleBackClick, and any other mode opens
 * the bid history.
 */
package com.lorsato.app;

import android.view.View;

public final class StarlinePlayClickListener implements View.OnClickListener {

    public final int mode;
    public final StarlinePlayActivity activity;

    public StarlinePlayClickListener(StarlinePlayActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The mode is fixed when the listener is built, so each instance always does the same
        // action.
        switch (mode) {
            case 0:
                activity.handleBackClick(v);
                return;
            default:
                activity.openBidHistory(v);
                return;

        }
    }
}
