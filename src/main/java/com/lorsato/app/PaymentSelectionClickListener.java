/*
 * Routes clicks on the payment-selection screen to its static handlers with the activity as first
 * argument: mode 0 goes back, 1 picks manual payment, and any other mode picks auto payment.
 */
package com.lorsato.app;

import android.view.View;

public final class PaymentSelectionClickListener implements View.OnClickListener {
    public final PaymentSelectionActivity activity;
    public final int mode;

    public PaymentSelectionClickListener(PaymentSelectionActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                PaymentSelectionActivity.onBackClicked(this.activity, view);
                return;
            case 1:
                PaymentSelectionActivity.onManualPaymentClicked(this.activity, view);
                return;
            // Any mode other than 0 or 1 selects auto payment.
            default:
                PaymentSelectionActivity.onAutoPaymentClicked(this.activity, view);
                return;
        }
    }
}
