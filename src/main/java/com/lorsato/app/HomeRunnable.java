package com.lorsato.app;

/**
 * Runs one static Home action chosen by an int code; codes 0, 1 and 2 are explicit, and any other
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
                Home.finishInitialLoading(this.home);
                return;
            case 1:
                Home.refreshWalletFromRefresh(this.home);
                return;
            case 2:
                Home.stopSwipeRefresh(this.home);
                return;
            default:
                Home.startAnimateText(this.home);
                return;
        }
    }
}
