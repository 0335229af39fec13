/*
 * Button handler for SinglePannaActivity that passes the clicked view to one of three methods:
 * mode 0 goes back, mode 1 adds more entries, and any other mode submits.
 */
package com.lorsato.app;

import android.view.View;

public final class SinglePannaClickListener implements View.OnClickListener {

    public final SinglePannaActivity activity;
    public final int mode;

    public SinglePannaClickListener(SinglePannaActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:  activity.onBackClick(v); break;
            case 1:  activity.onAddMoreClick(v); break;
            default: activity.onSubmitClick(v); break;
        }
    }
}
