/*
 * One listener class serves two buttons of the Gali Disawar history screen: selector 0 calls the
 * back handler and any other value calls the date-select handler. Both are static activity methods
 * that take the activity as their first argument.
 */
package com.lorsato.app;

import android.view.View;

public final class GaliDisawarBidHistoryClickListener implements View.OnClickListener {
    public final int selector;
    public final GaliDisawarBidHistoryActivity activity;

    public GaliDisawarBidHistoryClickListener(GaliDisawarBidHistoryActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                GaliDisawarBidHistoryActivity.onBackClick(activity, view);
                return;
            default:
                GaliDisawarBidHistoryActivity.onSelectDateClick(activity, view);
                return;
        }
    }
}
