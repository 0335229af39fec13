package com.lorsato.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * No mode: one instance serves both the game-list request and the adapter's game taps for the same
 * Casino.
 */
public final class CasinoCallbackHandler implements Response.Listener, Response.ErrorListener, CasinoAdapter.OnGameClickListener {
    public final Casino casino;

    public CasinoCallbackHandler(Casino casino) {
        this.casino = casino;
    }

    @Override // com.lorsato.app.CasinoAdapter.OnGameClickListener
    public void onGameClick(CasinoGameModel game) {
        this.casino.onGameSelected(game);
    }

    @Override // com.android.volley.Response.ErrorListener
    public void onErrorResponse(VolleyError volleyError) {
        this.casino.onGamesError(volleyError);
    }

    @Override // com.android.volley.Response.Listener
    public void onResponse(Object obj) {
        // Requires a JSONObject body.
        this.casino.onGamesLoaded((JSONObject) obj);
    }
}
