package com.lorsato.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class BankDetailsResponseListener implements Response.Listener, Response.ErrorListener {
    public final BankDetailsActivity activity;
    public final int mode;

    public BankDetailsResponseListener(BankDetailsActivity bankDetailsActivity, int i) {
        this.mode = i;
        this.activity = bankDetailsActivity;
    }

    @Override // com.android.volley.Response.ErrorListener
    public final void onErrorResponse(VolleyError volleyError) {
        BankDetailsActivity.onSaveFailed(this.activity, volleyError);
    }

    @Override // com.android.volley.Response.Listener
    public final void onResponse(Object obj) {
        switch (this.mode) {
            case 0:
                BankDetailsActivity.onDetailsLoaded(this.activity, (String) obj);
                break;
            default:
                BankDetailsActivity.onSaveResponse(this.activity, (String) obj);
                break;
        }
    }
}
