/*
 * Click handler for the bank-details screen: mode 0 closes the screen with finish(), and any other
 * mode runs the activity's validate-and-save step, which receives no view.
 */
package com.lorsato.app;

import android.view.View;

public final class BankDetailsClickListener implements View.OnClickListener {
    public final BankDetailsActivity activity;
    public final int mode;

    public BankDetailsClickListener(BankDetailsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.activity.finish();
                return;
            default:
                this.activity.validateAndSave();
                return;
        }
    }
}
