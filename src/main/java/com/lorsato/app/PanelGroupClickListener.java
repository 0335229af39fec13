/*
 * Routes clicks on the panel-group screen to its static handlers, passing the activity explicitly:
 * mode 0 goes back, 1 adds more, and any other mode submits.
 */
package com.lorsato.app;

import android.view.View;

public final class PanelGroupClickListener implements View.OnClickListener {
    public final PanelGroupActivity activity;
    public final int mode;

    public PanelGroupClickListener(PanelGroupActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                PanelGroupActivity.onBackClicked(this.activity, view);
                return;
            case 1:
                PanelGroupActivity.onAddMoreClicked(this.activity, view);
                return;
            // Submit is the default, so any mode besides 0 and 1 submits.
            default:
                PanelGroupActivity.onSubmitClicked(this.activity, view);
                return;
        }
    }
}
