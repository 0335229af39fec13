/*
 * Routes a click to one Home method chosen by the integer mode fixed at construction, so a single
 * listener class can serve many buttons.
 */
package com.lorsato.app;

import android.view.View;

public final class ClickListener implements View.OnClickListener {
    public final Home home;
    public final int mode;

    public ClickListener(Home home, int mode) {
        this.mode = mode;
        this.home = home;
    }

    @Override
    public final void onClick(View view) {
        // Modes 5 and 12 both open the funds page. Any value outside 0 to 18, negatives included,
        // falls to the default branch and logs out from the drawer.
        switch (mode) {
            case 0:
                home.closeDrawer(view);
                break;
            case 1:
                home.openDrawer(view);
                break;
            case 2:
                home.openChats(view);
                break;
            case 3:
                home.openWhatsapp(view);
                break;
            case 4:
                home.dialPhone(view);
                break;
            case 5:
                home.openFundsPage(view);
                break;
            case 6:
                home.openStarline(view);
                break;
            case 7:
                home.openCharts(view);
                break;
            case 8:
                home.openGaliDisawar(view);
                break;
            case 9:
                home.openMyBids(view);
                break;
            case 10:
                home.openCasino(view);
                break;
            case 11:
                home.showHomeToast(view);
                break;
            case 12:
                home.openFundsPage(view);
                break;
            case 13:
                home.openFundsFromDrawer(view);
                break;
            case 14:
                home.closeDrawerAndOpenCasino(view);
                break;
            case 15:
                home.openHowToPlay(view);
                break;
            case 16:
                home.openGameRate(view);
                break;
            case 17:
                home.openSettings(view);
                break;
            case 18:
                home.shareApp(view);
                break;
            default:
                home.logoutFromDrawer(view);
                break;
        }
    }
}
