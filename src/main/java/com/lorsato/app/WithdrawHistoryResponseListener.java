/*
 * Adapts Volley's raw listener interfaces to WithdrawHistoryActivity's static handlers, passing
 * the stored activity along with each callback. The response is cast to JSONObject, so the request
 * it listens to must deliver one.
 */
package com.lorsato.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public final class WithdrawHistoryResponseListener implements Response.Listener, Response.ErrorListener {

    public final WithdrawHistoryActivity activity;
    public WithdrawHistoryResponseListener(WithdrawHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        WithdrawHistoryActivity.dispatchWithdrawalHistoryLoaded(activity, (JSONObject) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        WithdrawHistoryActivity.dispatchWithdrawalHistoryError(activity, error);
    }
}
