package util;

import android.widget.EditText;

import AppUtils.BidUtils;

/** Other names for the helpers of AppUtils.BidUtils. */
public class TextHelper {
    public static String textOf(EditText editText) { return BidUtils.readText(editText); }
    public static String concat(String first, String last) { return BidUtils.concat(first, "", last); }
}
