package com.lorsato.app;

import android.view.View;

public final class StarlineBidHistoryClickListener implements View.OnClickListener {
    public final int selector;
    public final StarlineBidHistoryActivity activity;

    public StarlineBidHistoryClickListener(StarlineBidHistoryActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.selector;
        StarlineBidHistoryActivity target = this.activity;
        switch (i) {
            case 0:
                target.finish();
                return;
            default:
                target.showDatePicker();
                return;
        }
    }
}
