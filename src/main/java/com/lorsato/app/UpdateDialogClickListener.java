/*
 * Dispatches a dialog button press by action. For 0 the target is cast to Activity and passed to
 * UpdateChecker.openUnknownSourcesSettings; any other value casts it to OnNoUpdateListener for
 * onLaterClicked. The target's type must match, or the cast throws.
 */
package com.lorsato.app;

import android.app.Activity;
import android.content.DialogInterface;

public final class UpdateDialogClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final Object target;

    public UpdateDialogClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                UpdateChecker.openUnknownSourcesSettings((Activity) target, dialog, which);
                break;
            default:
                UpdateChecker.onLaterClicked((UpdateChecker.OnNoUpdateListener) target, dialog, which);
                break;
        }
    }
}
