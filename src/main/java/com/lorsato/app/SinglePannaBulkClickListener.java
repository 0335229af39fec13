/*
 * Button handler for SinglePannaBulkActivity that forwards the clicked view: mode 0 calls the back
 * handler, and any other mode, whatever its value, calls the submit handler.
 */
package com.lorsato.app;

import android.view.View;

public final class SinglePannaBulkClickListener implements View.OnClickListener {

    public final SinglePannaBulkActivity activity;
    public final int mode;

    public SinglePannaBulkClickListener(SinglePannaBulkActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:  activity.onBackClick(v); break;
            default: activity.onSubmitClick(v); break;
        }
    }
}
