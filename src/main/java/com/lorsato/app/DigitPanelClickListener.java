/*
 * Button handler for DigitPanelActivity: mode 0 closes the screen with the clicked view, mode 1
 * adds a digit panel, and any other mode validates and submits.
 */
package com.lorsato.app;

import android.view.View;

public final class DigitPanelClickListener implements View.OnClickListener {

    public final DigitPanelActivity activity;
    public final int mode;

    public DigitPanelClickListener(DigitPanelActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:  activity.finishScreen(v); break;
            case 1:  activity.addDigitPanel(); break;
            default: activity.validateAndSubmit(); break;
        }
    }
}
