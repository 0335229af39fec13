/*
 * Serves as both the Volley success and error callback for GaliDisawarActivity, sending successes
 * to the games or rates handler by kind and every error to the games error handler.
 */
package com.lorsato.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public final class GaliDisawarListener implements Response.Listener<JSONObject>, Response.ErrorListener {
    public final GaliDisawarActivity activity;
    // Selects the response handler: 0 for games, anything else for rates
    public final int kind;

    public GaliDisawarListener(GaliDisawarActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Kind 0 goes to games; every other value, including negatives, goes to rates.
        switch (this.kind) {
            case 0:
                GaliDisawarActivity.onGamesResponse(this.activity, response);
                return;
            default:
                GaliDisawarActivity.onRatesResponse(this.activity, response);
                return;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Kind is ignored here, so a failed rates request is also reported through the games error
        // handler.
        GaliDisawarActivity.onGamesError(this.activity, error);
    }
}
