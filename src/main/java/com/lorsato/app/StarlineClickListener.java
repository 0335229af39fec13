package com.lorsato.app;

import android.view.View;

/**
 * Mode 0 goes back; every other value opens bid history, including codes never assigned.
 */
public final class StarlineClickListener implements View.OnClickListener {

    public final StarlineActivity activity;
    public final int mode;

    public StarlineClickListener(StarlineActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:  StarlineActivity.onBackClick(activity, v); break;
            default: StarlineActivity.openBidHistory(activity, v); break;
        }
    }
}
