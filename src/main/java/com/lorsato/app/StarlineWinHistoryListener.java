/*
 * Passes the Volley success and error callbacks of a win-history request to
 * StarlineWinHistoryActivity.
 */
package com.lorsato.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public final class StarlineWinHistoryListener implements Response.Listener, Response.ErrorListener {
    public final StarlineWinHistoryActivity activity;

    public StarlineWinHistoryListener(StarlineWinHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object obj) {
        // The cast assumes a JSONObject reply; any other response type would throw
        // ClassCastException here.
        this.activity.onWinHistoryResponse((JSONObject) obj);
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        this.activity.onWinHistoryError(volleyError);
    }
}
