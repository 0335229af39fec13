/*
 * Click handler for the chat screen: mode 0 reaches the back handler, 1 the send handler, and any
 * other mode the attach handler, each with the clicked view.
 */
package com.lorsato.app;

import android.view.View;

public final class ChatsClickListener implements View.OnClickListener {
    public final ChatsActivity activity;
    public final int mode;

    public ChatsClickListener(ChatsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.activity.handleBackClick(view);
                break;
            case 1:
                this.activity.handleSendClick(view);
                break;
            // The default covers every mode from 2 upward and any negative value.
            default:
                this.activity.handleAttachClick(view);
                break;
        }
    }
}
