package AppUtils;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsato.app.BetModel;

import java.util.List;

/** Shared helpers of the bet and form screens. */
public class BidUtils {

    /** The field's text with surrounding spaces removed. */
    public static String readText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /** A running total plus the bet's points. */
    public static int addPoints(BetModel bet, int total) {
        return total + Integer.parseInt(bet.getPoints());
    }

    /** Shows the number of bets in the list. */
    public static void showCount(List<BetModel> bets, TextView textView) {
        textView.setText(String.valueOf(bets.size()));
    }

    /** Gives the dialog's window a plain colour background and the given width and height. */
    public static void setupDialogWindow(int colour, Window window, Dialog dialog, int width, int height) {
        window.setBackgroundDrawable(new ColorDrawable(colour));
        dialog.getWindow().setLayout(width, height);
    }
}
