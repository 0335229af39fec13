/*
 * Forwards a click to the bulk jodi screen's static handlers: type 0 goes to the back handler and
 * every other type value goes to submit, with the activity fixed at construction.
 */
package com.lorsato.app;

/**
 * JodiBulkClickListener - routes clicks to JodiBulkActivity by type.
 */
public final class JodiBulkClickListener implements android.view.View.OnClickListener {

    public final int type;
    public final JodiBulkActivity activity;

    public JodiBulkClickListener(JodiBulkActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(android.view.View v) {
        switch (type) {
            case 0:
                JodiBulkActivity.onBackClick(activity, v);
                break;
            default:
                JodiBulkActivity.onSubmitClick(activity, v);
                break;
        }
    }
}
