/*
 * Button handler for RedBracketActivity: mode 0 finishes the activity, mode 1 adds red brackets,
 * and any other mode validates and submits the entries.
 */
package com.lorsato.app;

import android.view.View;

public final class RedBracketClickListener implements View.OnClickListener {

    public final RedBracketActivity activity;
    public final int mode;

    public RedBracketClickListener(RedBracketActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:  activity.finish(); break;
            case 1:  activity.addRedBrackets(); break;
            default: activity.validateAndSubmit(); break;
        }
    }
}
