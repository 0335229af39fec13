/*
 * Connects the win history request to GameWinHistoryActivity. Because it implements both Volley
 * interfaces, one instance can serve as both listeners. A JSON reply goes to
 * handleWinHistoryResponse and a VolleyError goes to handleFetchError.
 */
package com.lorsato.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

// Passes the result or error of the win history request on to GameWinHistoryActivity.
public final class GameWinHistoryResponseListener implements Response.Listener<JSONObject>, Response.ErrorListener {
    public final GameWinHistoryActivity activity;

    public GameWinHistoryResponseListener(GameWinHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        GameWinHistoryActivity.handleFetchError(activity, error);
    }

    @Override
    public void onResponse(JSONObject response) {
        GameWinHistoryActivity.handleWinHistoryResponse(activity, response);
    }
}
