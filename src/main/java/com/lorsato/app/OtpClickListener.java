/*
 * Click handler for the OTP screen: mode 0 calls verifyOtp and any other mode calls resendOtp,
 * each with the clicked view.
 */
package com.lorsato.app;

import android.view.View;

public final class OtpClickListener implements View.OnClickListener {
    public final OTP_Verifay activity;
    public final int mode;

    public OtpClickListener(OTP_Verifay activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.activity.verifyOtp(view);
                break;
            default:
                this.activity.resendOtp(view);
                break;
        }
    }
}
