package com.lorsato.app;

/**
 * Runs one Home action chosen by an int code; codes 0, 1 and 2 are explicit, and any other
 * code animates text.
 */
public final class HomeRunnable implements Runnable {
    public final int action;
    public final Home home;

    public HomeRunnable(Home home, int action) {
        this.action = action;
        this.home = home;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.home.finishInitialLoading();
                return;
            case 1:
                this.home.refreshWalletFromRefresh();
                return;
            case 2:
                this.home.stopSwipeRefresh();
                return;
            default:
                this.home.startAnimateText();
                return;
        }
    }
}
