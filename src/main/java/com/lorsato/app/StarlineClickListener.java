/*
 * Button handler for StarlineActivity: mode 0 finishes the activity, and any other mode opens
 * StarlineBidHistoryActivity on top of it, leaving the Starline screen on the back stack.
 */
package com.lorsato.app;

import android.content.Intent;
import android.view.View;

public final class StarlineClickListener implements View.OnClickListener {

    public final StarlineActivity activity;
    public final int mode;

    public StarlineClickListener(StarlineActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:  activity.finish(); break;
            default: activity.startActivity(new Intent(activity, StarlineBidHistoryActivity.class)); break;
        }
    }
}
