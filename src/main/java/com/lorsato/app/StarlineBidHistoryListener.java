package com.lorsato.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Adapter that forwards Volley success and error callbacks to the handlers of the activity it
 * was built with.
 */
public final class StarlineBidHistoryListener implements Response.Listener<JSONObject>, Response.ErrorListener {

    public final StarlineBidHistoryActivity activity;

    public StarlineBidHistoryListener(StarlineBidHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.onBidHistoryResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.onBidHistoryError(error);
    }
}
