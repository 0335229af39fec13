/*
 * Bundles three casino-screen callbacks in one object: a tapped game, a games-request success and
 * its error, each passed straight to the matching Casino handler. The success path requires the
 * response to be a JSONObject.
 */
package com.lorsato.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public final class CasinoCallbackHandler implements Response.Listener, Response.ErrorListener, CasinoAdapter.OnGameClickListener {
    public final Casino casino;

    public CasinoCallbackHandler(Casino casino) {
        this.casino = casino;
    }

    @Override
    public void onGameClick(CasinoGameModel game) {
        this.casino.onGameSelected(game);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        this.casino.onGamesError(volleyError);
    }

    @Override
    public void onResponse(Object obj) {
        this.casino.onGamesLoaded((JSONObject) obj);
    }
}
