/*
 * One click listener class serving two buttons of StarlineWinHistoryActivity, the action chosen by
 * the index given at construction.
 */
package com.lorsato.app;

import android.view.View;

public final class StarlineWinClickListener implements View.OnClickListener {
    public final int index;
    public final StarlineWinHistoryActivity activity;


    public StarlineWinClickListener(StarlineWinHistoryActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 closes the activity; every other index opens the date picker.
        switch (this.index) {
            case 0:
                this.activity.finish();
                break;
            default:
                this.activity.showDatePicker();
                break;
        }
    }
}
