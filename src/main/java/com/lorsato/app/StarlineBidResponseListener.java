/*
 * Delivers one starline bid answer to StarlinePlayActivity.onBidResponse together with the amount
 * fixed when the request was built.
 */
package com.lorsato.app;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * onResponse needs a StarlinePlayActivity as target; any other target throws ClassCastException.
 */
public final class StarlineBidResponseListener implements Response.Listener {
    public final Object target;
    /**
     * Captured per request, so each answer reaches the screen paired with its own bid's amount.
     */
    public final int amount;

    public StarlineBidResponseListener(int amount, Object target) {
        this.target = target;
        this.amount = amount;
    }

    @Override
    public void onResponse(Object response) {
        ((StarlinePlayActivity) this.target).onBidResponse(this.amount, (JSONObject) response);
    }
}
