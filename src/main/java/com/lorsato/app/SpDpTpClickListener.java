/*
 * Button handler for SpDpTpActivity: mode 0 finishes the activity, mode 1 adds pannas, and any
 * other mode validates and submits the entries.
 */
package com.lorsato.app;

import android.view.View;

public final class SpDpTpClickListener implements View.OnClickListener {

    public final SpDpTpActivity activity;
    public final int mode;

    public SpDpTpClickListener(SpDpTpActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:  activity.finish(); break;
            case 1:  activity.addPannas(); break;
            default: activity.validateAndSubmit(); break;
        }
    }
}
