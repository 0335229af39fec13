/*
 * Routes a click to one of three TriplePannaActivity handlers chosen by action: 0 calls goBack, 1
 * calls handleAddClick, and any other value calls handleValidateClick.
 */
package com.lorsato.app;

import android.view.View;

public final class TriplePannaClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, so one instance always routes to the same handler.
     */
    public final int action;
    public final TriplePannaActivity activity;

    public TriplePannaClickListener(TriplePannaActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                activity.goBack(v);
                return;
            case 1:
                activity.handleAddClick(v);
                return;
            default:
                activity.handleValidateClick(v);
        }
    }
}
