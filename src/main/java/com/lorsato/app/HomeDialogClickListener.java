/*
 * Click listener that only dismisses the dialog it belongs to, whichever button was pressed.
 */
package com.lorsato.app;

import android.content.DialogInterface;

public final class HomeDialogClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
