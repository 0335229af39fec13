/*
 * Volley callbacks for manual-payment info: a success string goes to applyPaymentInfo and any
 * error to showPaymentInfoError. There is no mode, so the same pair of handlers runs for every
 * request it is attached to.
 */
package com.lorsato.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ManualPaymentResponseListener implements Response.Listener, Response.ErrorListener {
    public final ManualPaymentActivity activity;

    public ManualPaymentResponseListener(ManualPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        this.activity.showPaymentInfoError(volleyError);
    }

    @Override
    public final void onResponse(Object obj) {
        this.activity.applyPaymentInfo((String) obj);
    }
}
