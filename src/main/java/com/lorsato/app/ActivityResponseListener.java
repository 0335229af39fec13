/*
 * Routes a Volley success reply to the bid screen that sent the request. Each instance is built
 * with the sending activity, the bid, both dialogs, a list position and a mode integer. All of
 * them are final, so the reply is handled with the state captured when the request was made.
 * onResponse switches on mode, casts the activity to the class that mode stands for and hands it
 * the reply as a String. The caller must pair each mode with a matching activity type, or the cast
 * throws ClassCastException when the reply arrives.
 */
package com.lorsato.app;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.android.volley.Response;

/**
 * Success listener shared by all bid screens. Mode selects which activity's handler gets the
 * reply, together with the bet's answer handle, dialogs and position captured when the request was made.
 */
public final class ActivityResponseListener implements Response.Listener {

    /**
     * Declared as the common base type; onResponse downcasts it per mode, so its runtime class
     * must match the mode given to the constructor.
     */
    public final BaseActivity activity;
    public final BetBatch.Bid bid;
    public final ProgressDialog progressDialog;
    public final Dialog dialog;
    /**
     * Passed through unchanged to the handler; nothing in this class reads it.
     */
    public final int position;
    /**
     * Values 0 to 17 each name a screen. Any other value, negatives included, reaches the default
     * branch, so mode 18 or -1 both treat the activity as TwoDigitPanelActivity.
     */
    public final int mode;

    public ActivityResponseListener(BaseActivity activity, BetBatch.Bid bid, ProgressDialog progressDialog, Dialog dialog, int position, int mode) {
        this.activity = activity; this.bid = bid; this.progressDialog = progressDialog; this.dialog = dialog; this.position = position; this.mode = mode;
    }

    /**
     * The reply is cast to String, so the request that registers this listener must deliver a
     * String and not a parsed JSON object.
     */
    @Override
    public void onResponse(Object response) {
        // The default label sits before cases 2 to 9, but Java matches case labels by value, so
        // only modes with no case of their own reach it.
        switch (mode) {
            case 0:
                // Modes 0, 4, 5 and 8 call static handlers that take the activity as their first
                // argument; the others call instance methods with the same five values.
                ChoicePannaActivity.onBidPlaced((ChoicePannaActivity) activity, bid, progressDialog, dialog, position, (String) response);
                break;
            case 1:
                ((DigitPanelActivity) activity).onBidResponse(bid, progressDialog, dialog, position, (String) response);
                break;
            case 10:
                ((SangamActivity) activity).handleBidResponse(bid, progressDialog, dialog, position, (String) response);
                break;
            case 11:
                ((SingleBulkActivity) activity).onBidsResponse(bid, progressDialog, dialog, position, (String) response);
                break;
            case 12:
                ((SingleDigitActivity) activity).handleBidResponse(bid, progressDialog, dialog, position, (String) response);
                break;
            case 13:
                ((SinglePannaActivity) activity).onBidResponse(bid, progressDialog, dialog, position, (String) response);
                break;
            case 14:
                ((SinglePannaBulkActivity) activity).onBidResponse(bid, progressDialog, dialog, position, (String) response);
                break;
            case 15:
                ((SpDpTpActivity) activity).onBidResponse(bid, progressDialog, dialog, position, (String) response);
                break;
            case 16:
                ((TriplePannaActivity) activity).onBidResponse(bid, progressDialog, dialog, position, (String) response);
                break;
            case 17:
                ((TriplePannaBulkActivity) activity).onBidResponse(bid, progressDialog, dialog, position, (String) response);
                break;
            default:
                ((TwoDigitPanelActivity) activity).onBidResponse(bid, progressDialog, dialog, position, (String) response);
                break;
            case 2:
                ((DoublePannaActivity) activity).onBidResponse(bid, progressDialog, dialog, position, (String) response);
                break;
            case 3:
                ((DoublePannaBulkActivity) activity).onBidResponse(bid, progressDialog, dialog, position, (String) response);
                break;
            case 4:
                GroupJodiActivity.onSubmitResponse((GroupJodiActivity) activity, bid, progressDialog, dialog, position, (String) response);
                break;
            case 5:
                JodiBulkActivity.onBidResponse((JodiBulkActivity) activity, bid, progressDialog, dialog, position, (String) response);
                break;
            case 6:
                ((JodiDigitsActivity) activity).handleBidsResponse(bid, progressDialog, dialog, position, (String) response);
                break;
            case 7:
                ((OddEvenActivity) activity).onBidResponse(bid, progressDialog, dialog, position, (String) response);
                break;
            case 8:
                PanelGroupActivity.onBidResponse((PanelGroupActivity) activity, bid, progressDialog, dialog, position, (String) response);
                break;
            case 9:
                ((RedBracketActivity) activity).onBidResponse(bid, progressDialog, dialog, position, (String) response);
                break;
        }
    }
}
