/*
 * Passes both outcomes of a Volley request to GameBidHistoryActivity: errors go to
 * onBidHistoryError and successful results go to onBidHistoryResponse.
 */
package com.lorsato.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public final class GameBidHistoryResponseListener implements Response.Listener, Response.ErrorListener {
    public final GameBidHistoryActivity activity;

    public GameBidHistoryResponseListener(GameBidHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.onBidHistoryError(error);
    }

    @Override
    public void onResponse(Object obj) {
        // The listener is declared raw, so the result arrives as Object and is cast here; a result
        // that is not a JSONObject throws ClassCastException.
        activity.onBidHistoryResponse((JSONObject) obj);
    }
}
