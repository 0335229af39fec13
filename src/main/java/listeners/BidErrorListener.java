package listeners;

import android.app.Activity;
import android.app.ProgressDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorsato.app.GroupJodiActivity;
import com.lorsato.app.JodiBulkActivity;
import com.lorsato.app.PanelGroupActivity;

/**
 * Error listener of one bid request. Mode picks the screen whose own error handler gets the error,
 * together with the last-request flag and progress dialog captured when the request was made.
 */
public class BidErrorListener implements Response.ErrorListener {

    public final Activity activity;
    public final boolean isLast;
    public final ProgressDialog progressDialog;
    public final int mode;

    public BidErrorListener(Activity activity, boolean isLast, ProgressDialog progressDialog, int mode) {
        this.activity = activity; this.isLast = isLast; this.progressDialog = progressDialog; this.mode = mode;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        switch (mode) {
            case 5: GroupJodiActivity.onSubmitError((GroupJodiActivity) activity, isLast, progressDialog, error); break;
            case 6: JodiBulkActivity.onBidError((JodiBulkActivity) activity, isLast, progressDialog, error); break;
            case 9: PanelGroupActivity.onBidError((PanelGroupActivity) activity, isLast, progressDialog, error); break;
        }
    }
}
