/*
 * Routes clicks on the choice-panna screen to its static handlers, passing the activity
 * explicitly: mode 0 goes back, 1 adds a bid, and any other mode submits.
 */
package com.lorsato.app;

import android.view.View;

public final class ChoicePannaClickListener implements View.OnClickListener {
    public final ChoicePannaActivity activity;
    public final int mode;

    public ChoicePannaClickListener(ChoicePannaActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ChoicePannaActivity.onBackClick(this.activity, view);
                return;
            case 1:
                ChoicePannaActivity.onAddBidClick(this.activity, view);
                return;
            // Submit is the default, so any mode besides 0 and 1 submits.
            default:
                ChoicePannaActivity.onSubmitClick(this.activity, view);
                return;
        }
    }
}
