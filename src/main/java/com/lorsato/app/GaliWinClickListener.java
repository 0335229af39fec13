/*
 * One click listener class serving two buttons of GaliWinHistoryActivity, the action chosen by the
 * index given at construction.
 */
package com.lorsato.app;

import android.view.View;

public final class GaliWinClickListener implements View.OnClickListener {
    public final int index;
    public final GaliWinHistoryActivity activity;


    public GaliWinClickListener(GaliWinHistoryActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 goes back; every other index opens the date choice.
        switch (this.index) {
            case 0:
                this.activity.onBackClick(view);
                break;
            default:
                this.activity.onDateButtonClick(view);
                break;
        }
    }
}
