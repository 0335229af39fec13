package listeners;

import android.app.Activity;
import android.app.ProgressDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorsato.app.BetBatch;
import com.lorsato.app.GroupJodiActivity;
import com.lorsato.app.JodiBulkActivity;
import com.lorsato.app.PanelGroupActivity;

/**
 * Error listener of one bid request. Mode picks the screen whose own error handler gets the error,
 * together with the bet's answer handle and progress dialog captured when the request was made.
 */
public class BidErrorListener implements Response.ErrorListener {

    public final Activity activity;
    public final BetBatch.Bid bid;
    public final ProgressDialog progressDialog;
    public final int mode;

    public BidErrorListener(Activity activity, BetBatch.Bid bid, ProgressDialog progressDialog, int mode) {
        this.activity = activity; this.bid = bid; this.progressDialog = progressDialog; this.mode = mode;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        switch (mode) {
            case 5: GroupJodiActivity.onSubmitError((GroupJodiActivity) activity, bid, progressDialog, error); break;
            case 6: JodiBulkActivity.onBidError((JodiBulkActivity) activity, bid, progressDialog, error); break;
            case 9: PanelGroupActivity.onBidError((PanelGroupActivity) activity, bid, progressDialog, error); break;
        }
    }
}
