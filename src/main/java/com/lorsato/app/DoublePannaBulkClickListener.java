/*
 * Button handler for DoublePannaBulkActivity: mode 0 finishes the activity, and every other mode,
 * whatever its value, runs validation and submission.
 */
package com.lorsato.app;

import android.view.View;

public final class DoublePannaBulkClickListener implements View.OnClickListener {

    public final DoublePannaBulkActivity activity;
    public final int mode;

    public DoublePannaBulkClickListener(DoublePannaBulkActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:  activity.finish(); break;
            default: activity.validateAndSubmit(); break;
        }
    }
}
