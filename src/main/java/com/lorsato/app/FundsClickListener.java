package com.lorsato.app;

import android.view.View;

/**
 * Eleven buttons share this class. Modes 0–9 map one-to-one to handlers, and 10 or any other value
 * opens my bids, so codes must stay in step with where listeners are created.
 */
public final class FundsClickListener implements View.OnClickListener {

    public final FundsActivity activity;
    public final int mode;

    public FundsClickListener(FundsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: FundsActivity.onCasinoClick(activity, v); break;
            case 1: FundsActivity.onHomeClick(activity, v); break;
            case 2: FundsActivity.onFundsNotice(activity, v); break;
            case 3: FundsActivity.onChatsClick(activity, v); break;
            case 4: FundsActivity.onFundsBackClick(activity, v); break;
            case 5: FundsActivity.onAddFundClick(activity, v); break;
            case 6: FundsActivity.onWithdrawFundClick(activity, v); break;
            case 7: FundsActivity.onBankDetailsClick(activity, v); break;
            case 8: FundsActivity.onDepositHistoryClick(activity, v); break;
            case 9: FundsActivity.onWithdrawHistoryClick(activity, v); break;
            default: FundsActivity.onMyBidsClick(activity, v); break;
        }
    }
}
