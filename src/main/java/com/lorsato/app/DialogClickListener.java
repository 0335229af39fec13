/*
 * Confirm-button handler for bid dialogs. It carries the amount and index fixed when the dialog
 * was built and forwards them, with the dialog and clicked view, to the confirm method of the
 * screen that mode picks.
 */
package com.lorsato.app;

import android.app.Dialog;
import android.view.View;

public final class DialogClickListener implements View.OnClickListener {

    /**
     * Downcast per mode in onClick, so it must be an instance of the screen class that mode
     * selects.
     */
    public final BaseActivity activity;
    public final int amount;
    public final int index;
    public final Dialog dialog;
    /**
     * Modes 0 to 8 each name a screen. Any other value reaches the default branch and casts to
     * TwoDigitPanelActivity, so a mismatched pair throws ClassCastException on click.
     */
    public final int mode;

    public DialogClickListener(BaseActivity activity, int amount, int index, Dialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.amount = amount;
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Modes 0, 2 and 5 call static handlers that take the activity first; the rest call
        // instance methods with the same four arguments.
        switch (mode) {
            case 0:  ChoicePannaActivity.onConfirmClick((ChoicePannaActivity) activity, amount, index, dialog, v); break;
            case 1:  ((DigitPanelActivity) activity).onConfirmSubmit(amount, index, dialog, v); break;
            default: ((TwoDigitPanelActivity) activity).onConfirmClick(amount, index, dialog, v); break;
            case 2:  GroupJodiActivity.onConfirmClick((GroupJodiActivity) activity, amount, index, dialog, v); break;
            case 3:  ((MotorActivity) activity).onConfirmClick(amount, index, dialog, v); break;
            case 4:  ((OddEvenActivity) activity).onConfirmClick(amount, index, dialog, v); break;
            case 5:  PanelGroupActivity.onConfirmSubmitClicked((PanelGroupActivity) activity, amount, index, dialog, v); break;
            case 6:  ((RedBracketActivity) activity).onConfirmSubmitClick(amount, index, dialog, v); break;
            case 7:  ((SangamActivity) activity).confirmSubmit(amount, index, dialog, v); break;
            case 8:  ((SpDpTpActivity) activity).onConfirmClicked(amount, index, dialog, v); break;
        }
    }
}
