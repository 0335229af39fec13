/*
 * Sends a compound button's checked-state change to one of two activities, chosen by a variant
 * fixed at construction.
 */
package com.lorsato.app;

import android.widget.CompoundButton;

public final class CompoundButtonListener implements CompoundButton.OnCheckedChangeListener {
    // Selects which activity handles the toggle
    public final int variant;
    public final BaseActivity activity;

    public CompoundButtonListener(BaseActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (this.variant) {
            case 0:
                // Variant 0 casts the activity to GaliDisawarActivity and calls its static
                // handler.
                GaliDisawarActivity.handleNotificationToggle((GaliDisawarActivity) this.activity, buttonView, isChecked);
                return;
            // Every other variant casts to StarlineActivity. The activity passed in must match the
            // variant, or the cast throws ClassCastException.
            default:
                ((StarlineActivity) this.activity).onNotificationToggled(buttonView, isChecked);
                return;
        }
    }
}
