/*
 * Click handler for dialog cancel buttons: depending on mode, it either dismisses the dialog
 * directly or defers to a screen's static cancel method, which gets the dialog and the clicked
 * view.
 */
package com.lorsato.app;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel/dismiss handler. It holds only the Dialog and casts nothing, so any mode is type-safe;
 * mode just picks which screen's cancel action runs.
 */
public final class DialogButtonClickListener implements View.OnClickListener {

    public final Dialog dialog;
    /**
     * Modes 0, 1, 4, 5, 9, 11 and 13 go to screen helpers, and 2, 3, 6, 7, 8, 10, 12 and 14 to 18
     * dismiss directly. Any other value, such as 19 or -1, reaches
     * TwoDigitPanelActivity.onCancelClick.
     */
    public final int mode;

    public DialogButtonClickListener(Dialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Case labels match by value, so the default placed mid-switch still runs only for modes
        // not listed.
        switch (mode) {
            case 0:  ChoicePannaActivity.onCancelClick(dialog, v); break;
            case 1:  DigitPanelActivity.dismissDialog(dialog, v); break;
            case 10: dialog.dismiss(); break;
            case 11: SangamActivity.closeDialog(dialog, v); break;
            case 12: dialog.dismiss(); break;
            case 13: SingleDigitActivity.dismissDialog(dialog, v); break;
            case 14: dialog.dismiss(); break;
            case 15: dialog.dismiss(); break;
            case 16: dialog.dismiss(); break;
            case 17: dialog.dismiss(); break;
            case 18: dialog.dismiss(); break;
            default: TwoDigitPanelActivity.onCancelClick(dialog, v); break;
            case 2: dialog.dismiss(); break;
            case 3: dialog.dismiss(); break;
            case 4: GroupJodiActivity.dismissDialog(dialog, v); break;
            case 5: JodiBulkActivity.onCancelClick(dialog, v); break;
            case 6: dialog.dismiss(); break;
            case 7: dialog.dismiss(); break;
            case 8: dialog.dismiss(); break;
            case 9: PanelGroupActivity.onCancelClicked(dialog, v); break;
        }
    }
}
