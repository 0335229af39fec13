package com.lorsato.app;

import android.widget.TextView;

public final class SwitchRunnable implements Runnable {
    public final int type;
    public final Object target;

    public SwitchRunnable(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ((Home.AnonymousClass1) this.target).runWalletUpdate();
                return;
            case 1:
                AutoPaymentActivity.updateTextView((TextView) this.target);
                return;
            case 2:
                Casino.refreshWalletUI((Casino) this.target);
                return;
            default:
                MainActivity.checkForUpdates((MainActivity) this.target);
                return;
        }
    }
}
