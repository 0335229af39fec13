/*
 * Button handler for SingleDigitActivity that forwards the clicked view: mode 0 goes to the back
 * handler, and every other mode goes to the submit handler.
 */
package com.lorsato.app;

import android.view.View;

public final class SingleDigitClickListener implements View.OnClickListener {

    public final SingleDigitActivity activity;
    public final int mode;

    public SingleDigitClickListener(SingleDigitActivity activity, int mode) {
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
