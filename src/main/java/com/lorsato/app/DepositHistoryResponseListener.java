/*
 * One object serves as both the success and the error callback for a DepositHistoryActivity
 * request. A reply is cast to JSONObject and handed to the activity for processing, and a
 * VolleyError goes to the activity's error display.
 */
package com.lorsato.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public final class DepositHistoryResponseListener implements Response.Listener, Response.ErrorListener {

    public final DepositHistoryActivity activity;

    public DepositHistoryResponseListener(DepositHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.showFetchError(error);
    }

    @Override
    public void onResponse(Object obj) {
        // The cast assumes a JSON object request; any other reply type throws ClassCastException.
        activity.processFetchResponse((JSONObject) obj);
    }
}
