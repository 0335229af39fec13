/*
 * Click handler for the funds screen's buttons: most modes open another screen on top of
 * FundsActivity, while modes 1, 2 and 4 leave it or stay on it.
 */
package com.lorsato.app;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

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
            case 0: activity.startActivity(new Intent(activity, Casino.class)); break;
            // Home is started with FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an
            // existing Home instance in the task; the funds screen then finishes itself.
            case 1: activity.startActivity(new Intent(activity, Home.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)); activity.finish(); break;
            // Only shows a short toast; no navigation happens.
            case 2: Toast.makeText(activity, AppResources.string.msg_you_are_on_funds, Toast.LENGTH_SHORT).show(); break;
            case 3: activity.startActivity(new Intent(activity, ChatsActivity.class)); break;
            case 4: activity.finish(); break;
            case 5: activity.startActivity(new Intent(activity, AddFundActivity.class)); break;
            case 6: activity.startActivity(new Intent(activity, WithdrawFundActivity.class)); break;
            case 7: activity.startActivity(new Intent(activity, BankDetailsActivity.class)); break;
            case 8: activity.startActivity(new Intent(activity, DepositHistoryActivity.class)); break;
            case 9: activity.startActivity(new Intent(activity, WithdrawHistoryActivity.class)); break;
            // Modes 10 and above, and any negative mode, open MyBidsActivity.
            default: activity.startActivity(new Intent(activity, MyBidsActivity.class)); break;
        }
    }
}
