package com.lorsato.app;

import android.view.View;

public final class MyBidsClickListener implements View.OnClickListener {
    public final MyBidsActivity activity;
    public final int mode;

    public MyBidsClickListener(MyBidsActivity myBidsActivity, int i) {
        this.mode = i;
        this.activity = myBidsActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                MyBidsActivity.openGaliWinHistory(this.activity, view);
                return;
            case 1:
                MyBidsActivity.showMyBidsToast(this.activity, view);
                return;
            case 2:
                MyBidsActivity.openCasino(this.activity, view);
                return;
            case 3:
                MyBidsActivity.openHome(this.activity, view);
                return;
            case 4:
                MyBidsActivity.openFunds(this.activity, view);
                return;
            case 5:
                MyBidsActivity.openChats(this.activity, view);
                return;
            case 6:
                MyBidsActivity.closeScreen(this.activity, view);
                return;
            case 7:
                MyBidsActivity.openGameBidHistory(this.activity, view);
                return;
            case 8:
                MyBidsActivity.openStarlineBidHistory(this.activity, view);
                return;
            case 9:
                MyBidsActivity.openGaliBidHistory(this.activity, view);
                return;
            case 10:
                MyBidsActivity.openGameWinHistory(this.activity, view);
                return;
            default:
                MyBidsActivity.openStarlineWinHistory(this.activity, view);
                return;
        }
    }
}
