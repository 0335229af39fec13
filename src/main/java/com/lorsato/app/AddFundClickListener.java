/*
 * Routes clicks on the add-fund screen's views to one of its handlers, picked by the mode fixed at
 * construction: 0 goes back, 1 to 4 choose the 300, 500, 1000 and 2000 amount handlers, and any
 * other mode proceeds.
 */
package com.lorsato.app;

import android.view.View;

public final class AddFundClickListener implements View.OnClickListener {
    public final AddFundActivity activity;
    public final int mode;

    public AddFundClickListener(AddFundActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.activity.onBackButtonClick(view);
                break;
            case 1:
                this.activity.onAmount300Click(view);
                break;
            case 2:
                this.activity.onAmount500Click(view);
                break;
            case 3:
                this.activity.onAmount1000Click(view);
                break;
            case 4:
                this.activity.onAmount2000Click(view);
                break;
            // Any mode above 4, or any negative mode, reaches the proceed handler.
            default:
                this.activity.onProceedClick(view);
                break;
        }
    }
}
