/*
 * Routes clicks to GuessNumberActivity by a mode fixed when the listener is built. Mode 0 finishes
 * the activity, and any other value, negative ones included, asks the activity to handle a guess.
 */
package com.lorsato.app;

import android.view.View;

/**
 * Click listener for GuessNumberActivity; the mode selects which handler runs.
 */
public final class GuessNumberClickListener implements View.OnClickListener {
    public final int mode;
    public final GuessNumberActivity activity;

    public GuessNumberClickListener(GuessNumberActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                activity.finish();
                break;
            default:
                activity.handleGetGuess();
                break;
        }
    }
}
