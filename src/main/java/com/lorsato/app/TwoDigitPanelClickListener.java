/*
 * Maps a click to a TwoDigitPanelActivity action chosen at construction: 0 finishes the activity,
 * 1 adds a two-digit panel, and any other code runs validateAndSubmit.
 */
package com.lorsato.app;

import android.view.View;

public final class TwoDigitPanelClickListener implements View.OnClickListener {
    public final int action;
    public final TwoDigitPanelActivity activity;

    public TwoDigitPanelClickListener(TwoDigitPanelActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: activity.finish(); return;
            case 1: activity.addTwoDigitPanel(); return;
            default: activity.validateAndSubmit(); return;
        }
    }
}
