/*
 * Handles the tappable items on the my-bids screen, mostly by starting another activity from it.
 * Modes 0, 2, 4, 5 and 7 to 10 each open one screen, and 1 shows the you-are-on-my-bids toast
 * without navigating. Mode 6 closes this screen, and any other mode, such as 11, opens Starline
 * win history.
 */
package com.lorsato.app;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

public final class MyBidsClickListener implements View.OnClickListener {
    public final MyBidsActivity activity;
    public final int mode;

    public MyBidsClickListener(MyBidsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.activity.startActivity(new Intent(this.activity, GaliWinHistoryActivity.class));
                return;
            case 1:
                Toast.makeText(this.activity, this.activity.getString(AppResources.string.msg_you_are_on_my_bids), Toast.LENGTH_SHORT).show();
                return;
            case 2:
                this.activity.startActivity(new Intent(this.activity, Casino.class));
                return;
            case 3:
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing Home in the task is brought forward
                // and the activities above it are closed. finish() also closes this screen when no
                // Home was below it.
                this.activity.startActivity(new Intent(this.activity, Home.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                this.activity.finish();
                return;
            case 4:
                this.activity.startActivity(new Intent(this.activity, FundsActivity.class));
                return;
            case 5:
                this.activity.startActivity(new Intent(this.activity, ChatsActivity.class));
                return;
            case 6:
                // Closes only this screen and returns to whatever started it, unlike mode 3, which
                // goes to Home.
                this.activity.finish();
                return;
            case 7:
                this.activity.startActivity(new Intent(this.activity, GameBidHistoryActivity.class));
                return;
            case 8:
                this.activity.startActivity(new Intent(this.activity, StarlineBidHistoryActivity.class));
                return;
            case 9:
                this.activity.startActivity(new Intent(this.activity, GaliDisawarBidHistoryActivity.class));
                return;
            case 10:
                this.activity.startActivity(new Intent(this.activity, GameWinHistoryActivity.class));
                return;
            default:
                this.activity.startActivity(new Intent(this.activity, StarlineWinHistoryActivity.class));
                return;
        }
    }
}
