/*
 * Passes the Volley success and error callbacks of a win-history request to
 * GaliWinHistoryActivity.
 */
package com.lorsato.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public final class GaliWinHistoryListener implements Response.Listener, Response.ErrorListener {
    public final GaliWinHistoryActivity activity;

    public GaliWinHistoryListener(GaliWinHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object obj) {
        // The raw Listener type makes onResponse take Object, and the cast holds only for requests
        // that deliver a JSONObject.
        this.activity.onWinHistoryResponse((JSONObject) obj);
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        this.activity.onWinHistoryError(volleyError);
    }
}
