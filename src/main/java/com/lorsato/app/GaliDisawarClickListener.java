/*
 * Button handler for GaliDisawarActivity that calls one of two static helpers with the activity
 * and the clicked view: mode 0 the back handler, any other mode the history handler.
 */
package com.lorsato.app;

import android.view.View;

public final class GaliDisawarClickListener implements View.OnClickListener {

    public final GaliDisawarActivity activity;
    public final int mode;

    public GaliDisawarClickListener(GaliDisawarActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:  GaliDisawarActivity.onBackClick(activity, v); break;
            default: GaliDisawarActivity.onHistoryClick(activity, v); break;
        }
    }
}
