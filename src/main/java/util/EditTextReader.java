package util;

import android.app.Dialog;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsato.app.BetModel;

import java.util.List;

import AppUtils.BidUtils;

/** Other names for the helpers of AppUtils.BidUtils. */
public class EditTextReader {
    public static String readText(EditText editText) { return BidUtils.readText(editText); }
    public static int sumAmount(BetModel bet, int total) { return BidUtils.addPoints(bet, total); }
    public static void setupDialogWindow(int colour, Window window, Dialog dialog, int width, int height) { BidUtils.setupDialogWindow(colour, window, dialog, width, height); }
    public static void updateBidCount(List<BetModel> bets, TextView textView) { BidUtils.showCount(bets, textView); }
}
