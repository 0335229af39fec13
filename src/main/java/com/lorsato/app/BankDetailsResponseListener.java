/*
 * Volley callbacks for the bank-details screen: a success string goes to the details-loaded
 * handler in mode 0 and to the save handler in any other mode.
 */
package com.lorsato.app;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class BankDetailsResponseListener implements Response.Listener, Response.ErrorListener {
    public final BankDetailsActivity activity;
    public final int mode;

    public BankDetailsResponseListener(BankDetailsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        // Errors never reach the activity; a short toast shows the text that ApiError.message
        // derives from the error, with "Network Error" as its second argument.
        Toast.makeText(this.activity, ApiError.message(volleyError, "Network Error"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onResponse(Object obj) {
        switch (this.mode) {
            case 0:
                this.activity.onDetailsLoaded((String) obj);
                break;
            default:
                this.activity.onSaveResponse((String) obj);
                break;
        }
    }
}
