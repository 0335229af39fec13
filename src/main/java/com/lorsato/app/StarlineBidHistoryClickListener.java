/*
 * One listener class serves two buttons of the Starline history screen: selector 0 closes the
 * activity, and any other value opens its date picker.
 */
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
        switch (selector) {
            case 0:
                activity.finish();
                return;
            default:
                activity.showDatePicker();
                return;
        }
    }
}
