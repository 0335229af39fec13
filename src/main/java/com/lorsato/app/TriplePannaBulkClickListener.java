/*
 * Maps a click to a TriplePannaBulkActivity action chosen at construction: 0 finishes the activity
 * and any other code runs validateAndSubmit.
 */
package com.lorsato.app;

import android.view.View;

public final class TriplePannaBulkClickListener implements View.OnClickListener {
    public final int action;
    public final TriplePannaBulkActivity activity;

    public TriplePannaBulkClickListener(TriplePannaBulkActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: activity.finish(); return;
            default: activity.validateAndSubmit(); return;
        }
    }
}
