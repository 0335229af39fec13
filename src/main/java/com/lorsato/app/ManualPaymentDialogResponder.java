/*
 * Volley callbacks for a manual-payment deposit. They carry a ProgressDialog fixed at
 * construction, so the result handler and the failure handler each receive the same dialog
 * alongside the string response or the error.
 */
package com.lorsato.app;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ManualPaymentDialogResponder implements Response.Listener, Response.ErrorListener {
    public final ManualPaymentActivity activity;
    public final ProgressDialog dialog;

    public ManualPaymentDialogResponder(ManualPaymentActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.dialog = progressDialog;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        this.activity.handleDepositFailure(this.dialog, volleyError);
    }

    @Override
    public final void onResponse(Object obj) {
        this.activity.handleDepositResult(this.dialog, (String) obj);
    }
}
