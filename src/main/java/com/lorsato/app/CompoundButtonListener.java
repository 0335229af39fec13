package com.lorsato.app;

import android.widget.CompoundButton;

public final class CompoundButtonListener implements CompoundButton.OnCheckedChangeListener {
    // Selects which activity handles the toggle
    public final int variant;
    public final BaseActivity activity;

    public CompoundButtonListener(BaseActivity activity, int i) {
        this.variant = i;
        this.activity = activity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Variant 0 needs a GaliDisawarActivity and any other value a StarlineActivity. A
        // mismatched activity throws ClassCastException here.
        switch (this.variant) {
            case 0:
                GaliDisawarActivity.handleNotificationToggle((GaliDisawarActivity) this.activity, compoundButton, z);
                return;
            default:
                ((StarlineActivity) this.activity).onNotificationToggled(compoundButton, z);
                return;
        }
    }
}
