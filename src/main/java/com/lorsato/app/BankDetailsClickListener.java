package com.lorsato.app;

import android.view.View;

public final class BankDetailsClickListener implements View.OnClickListener {
    public final BankDetailsActivity activity;
    public final int mode;

    public BankDetailsClickListener(BankDetailsActivity bankDetailsActivity, int i) {
        this.mode = i;
        this.activity = bankDetailsActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.activity.finish();
                return;
            default:
                this.activity.validateAndSave();
                return;
        }
    }
}
