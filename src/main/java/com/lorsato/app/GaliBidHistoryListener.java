/*
 * Bridges a Volley request to GaliDisawarBidHistoryActivity, forwarding successes to
 * onHistoryResponse and errors to onHistoryError along with the stored activity.
 */
package com.lorsato.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public final class GaliBidHistoryListener implements Response.Listener, Response.ErrorListener {
    public final GaliDisawarBidHistoryActivity activity;

    public GaliBidHistoryListener(GaliDisawarBidHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        GaliDisawarBidHistoryActivity.onHistoryError(this.activity, volleyError);
    }

    @Override
    public void onResponse(Object object) {
        // The raw-typed response is cast to JSONObject, so the request using this listener must
        // deliver one or the cast throws.
        GaliDisawarBidHistoryActivity.onHistoryResponse(this.activity, (JSONObject) object);
    }
}
