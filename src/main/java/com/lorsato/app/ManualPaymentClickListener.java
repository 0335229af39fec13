/*
 * Maps one type code per button to an action on the manual payment screen: 0 validates and
 * submits, 1 closes the screen, 2 copies the UPI ID using the clicked view, and any other value
 * downloads the QR code.
 */
package com.lorsato.app;

/**
 * ManualPaymentClickListener - routes clicks to ManualPaymentActivity by type.
 */
public final class ManualPaymentClickListener implements android.view.View.OnClickListener {

    public final int type;
    public final ManualPaymentActivity activity;

    public ManualPaymentClickListener(ManualPaymentActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(android.view.View v) {
        switch (type) {
            case 0:
                activity.validateAndSubmit();
                break;
            case 1:
                activity.finish();
                break;
            case 2:
                activity.copyUpiId(v);
                break;
            default:
                activity.downloadQrCode();
                break;
        }
    }
}
