package BidListeners;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The bid error listener under the name JodiBulkActivity and PanelGroupActivity use; the work is
 * done by listeners.BidErrorListener.
 */
public class BidErrorListener extends listeners.BidErrorListener {

    public BidErrorListener(Activity activity, boolean isLast, ProgressDialog progressDialog, int mode) {
        super(activity, isLast, progressDialog, mode);
    }
}
