/*
 * Volley callbacks for the OTP screen's requests, with success and error routed through two
 * separate mode numberings. A JSONObject success goes to the verified handler in mode 0, the
 * user-saved handler in mode 2 and the resent handler otherwise. An error goes to the resend
 * handler in mode 1, the OTP-request handler in mode 3 and the verify handler otherwise.
 */
package com.lorsato.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public final class OtpResponseListener implements Response.Listener, Response.ErrorListener {
    public final OTP_Verifay activity;
    public final int mode;

    public OtpResponseListener(OTP_Verifay activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        switch (this.mode) {
            case 1:
                this.activity.handleResendError(volleyError);
                break;
            case 3:
                this.activity.handleOtpRequestError(volleyError);
                break;
            default:
                this.activity.handleVerifyError(volleyError);
                break;
        }
    }

    @Override
    public final void onResponse(Object response) {
        switch (this.mode) {
            case 0:
                this.activity.onVerified((JSONObject) response);
                break;
            case 2:
                this.activity.onUserSaved((JSONObject) response);
                break;
            default:
                this.activity.onResent((JSONObject) response);
                break;
        }
    }
}
