package AppUtils;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsato.app.BetModel;

import java.util.List;

/**
 * Shared helpers of the bet and form screens. Each job has one body here; the other names, here
 * and in the other helper classes, hand on to it.
 */
public class BidUtils {

    /** The field's text with surrounding spaces removed. */
    public static String readText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static String text(EditText editText) { return readText(editText); }
    public static String textOf(EditText editText) { return readText(editText); }
    public static String getText(EditText editText) { return readText(editText); }

    /** A running total plus the bet's points. */
    public static int addPoints(BetModel bet, int total) {
        return total + Integer.parseInt(bet.getPoints());
    }

    public static int addAmount(BetModel bet, int total) { return addPoints(bet, total); }
    public static int addBetAmount(BetModel bet, int total) { return addPoints(bet, total); }
    public static int sumPoints(BetModel bet, int total) { return addPoints(bet, total); }

    /** Shows the number of bets in the list. */
    public static void showCount(List<BetModel> bets, TextView textView) {
        textView.setText(String.valueOf(bets.size()));
    }

    public static void showTotalBids(List<BetModel> bets, TextView textView) { showCount(bets, textView); }
    public static void showBidCount(List<BetModel> bets, TextView textView) { showCount(bets, textView); }
    public static void updateBidCount(List<BetModel> bets, TextView textView) { showCount(bets, textView); }
    public static void updateCount(List<BetModel> bets, TextView textView) { showCount(bets, textView); }

    /** Gives the dialog's window a plain colour background and the given width and height. */
    public static void setupDialogWindow(int colour, Window window, Dialog dialog, int width, int height) {
        window.setBackgroundDrawable(new ColorDrawable(colour));
        dialog.getWindow().setLayout(width, height);
    }

    public static void styleDialogWindow(int colour, Window window, Dialog dialog, int width, int height) { setupDialogWindow(colour, window, dialog, width, height); }
    public static void setWindowLayout(int colour, Window window, Dialog dialog, int width, int height) { setupDialogWindow(colour, window, dialog, width, height); }

    /** The three parts joined in order. */
    public static String concat(String first, String middle, String last) {
        return first + middle + last;
    }

    public static String combine(String first, String separator, String last) { return concat(first, separator, last); }
    public static String buildMessage(StringBuilder start, String middle, String last) { return concat(start.toString(), middle, last); }
}
