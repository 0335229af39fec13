/*
 * Click handler for the PIN screen that passes the clicked view on: mode 0 calls
 * togglePinVisibility, 1 calls submitPin, and any other mode calls startBiometric.
 */
package com.lorsato.app;

import android.view.View;

public final class PinVerifyClickListener implements View.OnClickListener {
    public final PIN_Verify activity;
    public final int mode;

    public PinVerifyClickListener(PIN_Verify activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.activity.togglePinVisibility(view);
                break;
            case 1:
                this.activity.submitPin(view);
                break;
            default:
                this.activity.startBiometric(view);
                break;
        }
    }
}
