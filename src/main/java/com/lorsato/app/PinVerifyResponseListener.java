/*
 * Volley callbacks for PIN verification with no mode: every success is cast to JSONObject for
 * handleVerifyResponse and every error goes to handleVerifyError, so one instance serves both
 * outcomes of a request.
 */
package com.lorsato.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public final class PinVerifyResponseListener implements Response.Listener, Response.ErrorListener {
    public final PIN_Verify activity;

    public PinVerifyResponseListener(PIN_Verify activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        this.activity.handleVerifyError(volleyError);
    }

    @Override
    public final void onResponse(Object response) {
        this.activity.handleVerifyResponse((JSONObject) response);
    }
}
