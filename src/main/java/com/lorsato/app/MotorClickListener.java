/*
 * Click handler for the motor bid screen: mode 0 closes it with finish(), 1 adds motor bids, and
 * any other mode validates and submits.
 */
package com.lorsato.app;

import android.view.View;

public final class MotorClickListener implements View.OnClickListener {
    public final MotorActivity activity;
    public final int mode;

    public MotorClickListener(MotorActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.activity.finish();
                return;
            case 1:
                this.activity.addMotorBids();
                return;
            // Any mode other than 0 or 1 submits.
            default:
                this.activity.validateAndSubmit();
                return;
        }
    }
}
