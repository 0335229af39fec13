/*
 * Serves as both the success and the error listener for StarlineActivity's Volley requests. Errors
 * always go to onStarlineGamesError, whatever the variant. Successful responses go to the games or
 * the rates handler, depending on the variant.
 */
package com.lorsato.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public final class StarlineResponseHandler implements Response.Listener, Response.ErrorListener {
    // Selects which StarlineActivity callback handles a successful response
    public final int variant;
    public final StarlineActivity activity;

    public StarlineResponseHandler(StarlineActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Both variants share this error handler, so a failed rates request also lands in
        // onStarlineGamesError.
        this.activity.onStarlineGamesError(error);
    }

    @Override
    public void onResponse(Object obj) {
        switch (this.variant) {
            case 0:
                // The response is cast to JSONObject, so this handler only works with requests
                // that deliver a JSONObject.
                this.activity.onStarlineGamesResponse((JSONObject) obj);
                return;
            // Any variant other than 0 goes to the rates handler.
            default:
                this.activity.onRatesResponse((JSONObject) obj);
                return;
        }
    }
}
