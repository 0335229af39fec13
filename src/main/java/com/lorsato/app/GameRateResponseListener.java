/*
 * Connects one Volley JSON request to GameRateActivity. It implements both the success and the
 * error interface, so the same object can be passed as both listeners. Each callback hands the
 * stored activity and the payload to a static method on that activity.
 */
package com.lorsato.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

// Passes the result or error of the game rate request on to GameRateActivity.
public final class GameRateResponseListener implements Response.Listener<JSONObject>, Response.ErrorListener {
    public final GameRateActivity activity;

    public GameRateResponseListener(GameRateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        GameRateActivity.onRateError(activity, error);
    }

    @Override
    public void onResponse(JSONObject response) {
        GameRateActivity.onRateResponse(activity, response);
    }
}
