package com.lorsato.app;

import android.view.View;

/**
 * One listener per AddFundActivity button; mode picks which button's handler runs.
 */
public final class AddFundClickListener implements View.OnClickListener {
    public final AddFundActivity activity;
    public final int mode;

    public AddFundClickListener(AddFundActivity addFundActivity, int i) {
        this.mode = i;
        this.activity = addFundActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Modes 1 to 4 are the preset amounts, lowest first. Any other value, including negatives
        // and anything above 4, proceeds.
        switch (this.mode) {
            case 0:
                AddFundActivity.onBackButtonClick(this.activity, view);
                break;
            case 1:
                AddFundActivity.onAmount300Click(this.activity, view);
                break;
            case 2:
                AddFundActivity.onAmount500Click(this.activity, view);
                break;
            case 3:
                AddFundActivity.onAmount1000Click(this.activity, view);
                break;
            case 4:
                AddFundActivity.onAmount2000Click(this.activity, view);
                break;
            default:
                AddFundActivity.onProceedButtonClick(this.activity, view);
                break;
        }
    }
}
