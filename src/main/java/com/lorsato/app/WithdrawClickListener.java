/*
 * Forwards a click to WithdrawFundActivity: action 0 goes back, and any other value submits the
 * withdrawal form.
 */
package com.lorsato.app;

import android.view.View;

public final class WithdrawClickListener implements View.OnClickListener {
    public final WithdrawFundActivity activity;
    public final int action;

    public WithdrawClickListener(WithdrawFundActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                WithdrawFundActivity.dispatchBackClick(activity, view);
                break;
            default:
                WithdrawFundActivity.dispatchSubmitClick(activity, view);
                break;
        }
    }
}
