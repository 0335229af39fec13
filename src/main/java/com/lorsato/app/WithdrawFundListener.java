/*
 * Routes Volley callbacks to WithdrawFundActivity's static dispatch methods, with variant choosing
 * the error handler.
 */
package com.lorsato.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class WithdrawFundListener implements Response.ErrorListener, Response.Listener {
    public final int variant;
    public final WithdrawFundActivity activity;

    public WithdrawFundListener(WithdrawFundActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        // Variant 0 goes to the bank-details error handler, and any other value to the withdrawal
        // error handler.
        switch (this.variant) {
            case 0:
                WithdrawFundActivity.dispatchBankDetailsError(this.activity, volleyError);
                break;
            default:
                WithdrawFundActivity.dispatchWithdrawalError(this.activity, volleyError);
                break;
        }
    }

    @Override
    public final void onResponse(Object obj) {
        // Success ignores variant and casts the body to a String for the withdraw-limits handler.
        WithdrawFundActivity.dispatchWithdrawLimitsLoaded(this.activity, (String) obj);
    }
}
