/*
 * Routes Volley error callbacks and Play Services task callbacks to static handlers in several
 * activities. The error target is chosen by the integer kind fixed at construction. Success and
 * failure ignore kind and both go to the OTP_Verifay consent handlers.
 */
package com.lorsato.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public final class MultiCallbackHandler implements Response.ErrorListener, OnSuccessListener, OnFailureListener {

    /**
     * Read only by onErrorResponse. Any value other than 0, 3, 4, 18 or 25 reaches the
     * withdraw-limits error handler.
     */
    public final int kind;
    public MultiCallbackHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Kinds 0, 3, 4, 18 and 25 have their own error targets. Every other kind falls to
        // WithdrawFundActivity.
        switch (kind) {
            case 0: Home.logProfileError(error); break;
            case 3: StarlineActivity.onRatesError(error); break;
            case 18: AddFundActivity.onPaymentInfoError(error); break;
            case 25: GaliDisawarActivity.onRatesError(error); break;
            // Kind 4 calls no handler and only logs the error under the WalletManager tag.
            case 4: android.util.Log.e("WalletManager", "Network error: " + error.toString()); break;
            default: WithdrawFundActivity.dispatchWithdrawLimitsError(error); break;
        }
    }

    @Override
    public void onSuccess(Object result) {
        // The result is cast to Void, so only a null result passes the cast. Any other object
        // throws ClassCastException before the handler runs.
        OTP_Verifay.handleConsentSuccess((Void) result);
    }

    @Override
    public void onFailure(Exception e) {
        OTP_Verifay.handleConsentFailure(e);
    }
}
