package com.lorsato.app;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel/dismiss handler. It holds only the Dialog and casts nothing, so any mode is type-safe;
 * mode just picks which activity's static helper runs.
 */
public final class DialogButtonClickListener implements View.OnClickListener {

    public final Dialog dialog;
    public final int mode;

    public DialogButtonClickListener(Dialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:  ChoicePannaActivity.onCancelClick(dialog, v); break;
            case 1:  DigitPanelActivity.dismissDialog(dialog, v); break;
            case 10: RedBracketActivity.dismissDialog(dialog, v); break;
            case 11: SangamActivity.dismissDialog(dialog, v); break;
            case 12: SingleBulkActivity.dismissDialog(dialog, v); break;
            case 13: SingleDigitActivity.dismissDialog(dialog, v); break;
            case 14: SinglePannaActivity.dismissDialog(dialog, v); break;
            case 15: SinglePannaBulkActivity.forwardDismissConfirm(dialog, v); break;
            case 16: SpDpTpActivity.dismissDialog(dialog, v); break;
            case 17: TriplePannaActivity.onCancelClick(dialog, v); break;
            case 18: TriplePannaBulkActivity.dismissDialog(dialog, v); break;
            // Modes 19 and above, and negatives, land here. Numbering differs from
            // ActivityResponseListener (MotorActivity is 7 here), so mode codes are not
            // interchangeable between these classes.
            default: TwoDigitPanelActivity.onCancelClick(dialog, v); break;
            case 2: DoublePannaActivity.dismissDialog(dialog, v); break;
            case 3: DoublePannaBulkActivity.onDialogDismissClick(dialog, v); break;
            case 4: GroupJodiActivity.dismissDialog(dialog, v); break;
            case 5: JodiBulkActivity.dismissDialogClick(dialog, v); break;
            case 6: JodiDigitsActivity.dismissOnClick(dialog, v); break;
            case 7: MotorActivity.dismissDialog(dialog, v); break;
            case 8: OddEvenActivity.dismissDialog(dialog, v); break;
            case 9: PanelGroupActivity.dismissDialogClick(dialog, v); break;
        }
    }
}
