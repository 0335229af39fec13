/*
 * Button handler for DoublePannaActivity that passes the clicked view to one of three activity
 * methods: mode 0 goes back, mode 1 adds a panna, and any other mode submits.
 */
package com.lorsato.app;

import android.view.View;

public final class DoublePannaClickListener implements View.OnClickListener {

    public final DoublePannaActivity activity;
    public final int mode;

    public DoublePannaClickListener(DoublePannaActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:  activity.onBackClicked(v); break;
            case 1:  activity.onAddPannaClicked(v); break;
            default: activity.onSubmitClicked(v); break;
        }
    }
}
