package BidListeners;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lorsato.app.BetBatch;

/**
 * The bid error listener under the name JodiBulkActivity and PanelGroupActivity use; the work is
 * done by listeners.BidErrorListener.
 */
public class BidErrorListener extends listeners.BidErrorListener {

    public BidErrorListener(Activity activity, BetBatch.Bid bid, ProgressDialog progressDialog, int mode) {
        super(activity, bid, progressDialog, mode);
    }
}
