/*
 * Runnable posted for the auto-payment screen. Mode 0 calls the deposit-success toast handler and
 * any other mode runs the next status poll, so one class serves both scheduled tasks.
 */
package com.lorsato.app;

public final class AutoPaymentRunnable implements Runnable {
    public final AutoPaymentActivity activity;
    public final int mode;

    public AutoPaymentRunnable(AutoPaymentActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.activity.handleDepositSuccessToast();
                break;
            default:
                this.activity.runStatusPoll();
                break;
        }
    }
}
