/*
 * Dispatches on type to one UI action on target, which must be of the class that case casts to: 0
 * updates the Home wallet display, 1 fades a TextView out after 250 ms over 300 ms, 2 refreshes
 * the Casino wallet, and any other value runs MainActivity.checkForUpdates.
 */
package com.lorsato.app;

import android.widget.TextView;

public final class SwitchRunnable implements Runnable {
    public final int type;
    public final Object target;

    public SwitchRunnable(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ((Home) this.target).updateWalletUI();
                return;
            case 1:
                ((TextView) this.target).animate().alpha(0f).setStartDelay(250).setDuration(300).start();
                return;
            case 2:
                ((Casino) this.target).refreshWalletUI();
                return;
            default:
                ((MainActivity) this.target).checkForUpdates();
                return;
        }
    }
}
