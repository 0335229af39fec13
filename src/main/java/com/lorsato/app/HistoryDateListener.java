/*
 * Sends a date picked in a DatePickerDialog to one of six history screens, chosen by the mode
 * fixed at construction. Modes 0 to 4 are listed explicitly, and every other value goes to the
 * starline win history.
 */
package com.lorsato.app;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

public final class HistoryDateListener implements DatePickerDialog.OnDateSetListener {

    public final int mode;
    public final BaseActivity activity;

    public HistoryDateListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        // The activity must be of the class the mode names, otherwise the cast throws
        // ClassCastException. Modes 0 and 3 call static handlers that take the activity, and the
        // rest call instance methods. The month is passed on 0-based, as the picker gives it.
        switch (mode) {
            case 0:
                GaliDisawarBidHistoryActivity.onDateSet((GaliDisawarBidHistoryActivity) activity, view, year, month, day);
                return;
            case 1:
                ((GaliWinHistoryActivity) activity).onDateSet(view, year, month, day);
                return;
            case 2:
                ((GameBidHistoryActivity) activity).onDateSet(view, year, month, day);
                return;
            case 3:
                GameWinHistoryActivity.onDateSet((GameWinHistoryActivity) activity, view, year, month, day);
                return;
            case 4:
                ((StarlineBidHistoryActivity) activity).onDateSet(view, year, month, day);
                return;
            default:
                ((StarlineWinHistoryActivity) activity).onDateSet(view, year, month, day);
                return;

        }
    }
}
