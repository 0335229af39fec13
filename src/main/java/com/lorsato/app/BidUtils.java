package com.lorsato.app;

import android.app.Dialog;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

/** Other names for the helpers of AppUtils.BidUtils. */
public class BidUtils {
    public static String readText(EditText editText) { return AppUtils.BidUtils.readText(editText); }
    public static String textOf(EditText editText) { return AppUtils.BidUtils.readText(editText); }
    public static String getTrimmedText(EditText editText) { return AppUtils.BidUtils.readText(editText); }
    public static int addBetAmount(BetModel bet, int total) { return AppUtils.BidUtils.addPoints(bet, total); }
    public static int addBetPoints(BetModel bet, int total) { return AppUtils.BidUtils.addPoints(bet, total); }
    public static int addPoints(BetModel bet, int total) { return AppUtils.BidUtils.addPoints(bet, total); }
    public static void showTotalBids(List<BetModel> bets, TextView textView) { AppUtils.BidUtils.showCount(bets, textView); }
    public static void showBidCount(List<BetModel> bets, TextView textView) { AppUtils.BidUtils.showCount(bets, textView); }
    public static void showCount(List<BetModel> bets, TextView textView) { AppUtils.BidUtils.showCount(bets, textView); }
    public static void updateBidCount(List<BetModel> bets, TextView textView) { AppUtils.BidUtils.showCount(bets, textView); }
    public static void setDialogLayout(int colour, Window window, Dialog dialog, int width, int height) { AppUtils.BidUtils.setupDialogWindow(colour, window, dialog, width, height); }
    public static void setupDialogWindow(int colour, Window window, Dialog dialog, int width, int height) { AppUtils.BidUtils.setupDialogWindow(colour, window, dialog, width, height); }
    public static void configureDialogWindow(int colour, Window window, Dialog dialog, int width, int height) { AppUtils.BidUtils.setupDialogWindow(colour, window, dialog, width, height); }

    /** The address with the mobile number appended. */
    public static String buildUrl(String prefix, String mobile) { return AppUtils.BidUtils.concat(prefix, "", mobile); }
}
