/*
 * Click handler for the odd-even bid screen: mode 0 closes it with finish(), 1 adds odd-even bids,
 * and any other mode validates and submits.
 */
package com.lorsato.app;

import android.view.View;

public final class OddEvenClickListener implements View.OnClickListener {
    public final OddEvenActivity activity;
    public final int mode;

    public OddEvenClickListener(OddEvenActivity activity, int mode) {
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
                this.activity.addOddEvenBids();
                return;
            // Any mode other than 0 or 1 submits.
            default:
                this.activity.validateAndSubmit();
                return;
        }
    }
}
