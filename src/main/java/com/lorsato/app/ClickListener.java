package com.lorsato.app;

import android.view.View;

/**
 * Routes a Home click by mode number, so each mode must match the number used where the listener
 * is created.
 */
public final class ClickListener implements View.OnClickListener {
    public final Home home;
    public final int mode;

    public ClickListener(Home home, int mode) {
        this.mode = mode;
        this.home = home;
    }

    @Override
    public final void onClick(View view) {
        // Modes 0 to 18 map one-to-one to Home actions.
        switch (mode) {
            case 0:
                Home.closeDrawer(home, view);
                break;
            case 1:
                Home.openDrawer(home, view);
                break;
            case 2:
                Home.openChats(home, view);
                break;
            case 3:
                Home.openWhatsapp(home, view);
                break;
            case 4:
                Home.dialPhone(home, view);
                break;
            case 5:
                Home.openFundsPage(home, view);
                break;
            case 6:
                Home.openStarline(home, view);
                break;
            case 7:
                Home.openCharts(home, view);
                break;
            case 8:
                Home.openGaliDisawar(home, view);
                break;
            case 9:
                Home.openMyBids(home, view);
                break;
            case 10:
                Home.openCasino(home, view);
                break;
            case 11:
                Home.showHomeToast(home, view);
                break;
            case 12:
                Home.openFunds(home, view);
                break;
            case 13:
                Home.openFundsFromDrawer(home, view);
                break;
            case 14:
                Home.closeDrawerAndOpenCasino(home, view);
                break;
            case 15:
                Home.openHowToPlay(home, view);
                break;
            case 16:
                Home.openGameRate(home, view);
                break;
            case 17:
                Home.openSettings(home, view);
                break;
            case 18:
                Home.shareApp(home, view);
                break;
            // Any other mode, including negative values, logs out from the drawer.
            default:
                Home.logoutFromDrawer(home, view);
                break;
        }
    }
}
