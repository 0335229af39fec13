package com.lorsato.app;

import android.view.View;

public final class PinVerifyClickListener implements View.OnClickListener {
    public final PIN_Verify activity;
    public final int mode;

    public PinVerifyClickListener(PIN_Verify pIN_Verify, int i) {
        this.mode = i;
        this.activity = pIN_Verify;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Mode 0 toggles PIN visibility and 1 logs in. Any other value starts the fingerprint
        // path.
        switch (this.mode) {
            case 0:
                PIN_Verify.togglePinVisibility(this.activity, view);
                break;
            case 1:
                PIN_Verify.onLoginClick(this.activity, view);
                break;
            default:
                PIN_Verify.onFingerprintClick(this.activity, view);
                break;
        }
    }
}
