package com.lorsato.app;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * onResponse needs a StarlinePlayActivity as target; any other target throws ClassCastException.
 */
public final class BehaviorStateListener implements Response.Listener {
    public final Object target;
    public final int state;


    public BehaviorStateListener(int state, Object target) {
        this.target = target;
        this.state = state;
    }

    @Override // com.android.volley.Response.Listener
    public void onResponse(Object obj) {
        ((StarlinePlayActivity) this.target).onBidResponse(this.state, (JSONObject) obj);
    }
}
