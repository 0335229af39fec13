/*
 * Receives Volley results for the auto-payment screen and passes them on. In mode 0 a success
 * string goes to the status handler, and in any other mode to the order handler. Every error goes
 * to the order-error handler, whatever the mode.
 */
package com.lorsato.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class AutoPaymentResponseListener implements Response.Listener, Response.ErrorListener {
    public final AutoPaymentActivity activity;
    public final int mode;

    public AutoPaymentResponseListener(AutoPaymentActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        this.activity.handleOrderError(volleyError);
    }

    @Override
    public final void onResponse(Object obj) {
        switch (this.mode) {
            case 0:
                this.activity.handleStatusResponse((String) obj);
                break;
            default:
                this.activity.handleOrderResponse((String) obj);
                break;
        }
    }
}
