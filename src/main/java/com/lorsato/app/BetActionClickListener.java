/*
 * Turns a click into a call on one of three screens, picked by the type code fixed at
 * construction, and passes along the stored index, the stored target view or dialog, and the
 * clicked view.
 */
package com.lorsato.app;

/**
 * BetActionClickListener - routes clicks to JodiDigitsActivity, SingleBulkActivity
 * or SinglePannaActivity by type.
 */
public final class BetActionClickListener implements android.view.View.OnClickListener {

    public final int type;
    public final BaseActivity activity;
    public final int index;
    public final android.view.KeyEvent.Callback target;

    public BetActionClickListener(BaseActivity activity, int index, android.view.KeyEvent.Callback target,
            int type) {
        this.type = type;
        this.activity = activity;
        this.index = index;
        this.target = target;
    }

    @Override
    public final void onClick(android.view.View v) {
        // The casts depend on type: 0 needs a JodiDigitsActivity and a Dialog, 1 needs a
        // SingleBulkActivity and a TextView, and any other value needs a SinglePannaActivity and a
        // Dialog; a mismatch throws ClassCastException.
        switch (type) {
            case 0:
                ((JodiDigitsActivity) activity).onConfirmClick(index,
                        (android.app.Dialog) target, v);
                break;
            case 1:
                ((SingleBulkActivity) activity).onDigitClick(index,
                        (android.widget.TextView) target, v);
                break;
            default:
                ((SinglePannaActivity) activity).onConfirmClick(index, 
                        (android.app.Dialog) target, v);
                break;
        }
    }
}
