package com.lorsato.app;

import com.android.volley.Response;

/**
 * Handles a string reply from a Volley request for WithdrawFundActivity. Action 0 hands it on as
 * loaded bank details, and any other action as a withdrawal result; the stored amount is passed
 * along in both cases.
 */
public final class WithdrawResponseListener implements Response.Listener {
    public final WithdrawFundActivity activity;
    public final int action;
    public final int amount;

    /**
     * The argument order (activity, amount, action) differs from the order the fields are assigned.
     */
    public WithdrawResponseListener(WithdrawFundActivity activity, int amount, int action) {
        this.activity = activity;
        this.action = action;
        this.amount = amount;
    }

    @Override
    public final void onResponse(Object response) {
        switch (action) {
            case 0:
                // The raw listener receives an Object, which is cast to String. This assumes the
                // request delivers string responses.
                WithdrawFundActivity.dispatchBankDetailsLoaded(activity, amount, (String) response);
                break;
            default:
                WithdrawFundActivity.dispatchWithdrawalResponse(activity, amount, (String) response);
                break;
        }
    }
}
