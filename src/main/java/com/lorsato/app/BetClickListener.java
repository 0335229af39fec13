/*
 * Click handler that forwards an int value to one of four targets chosen by mode. The three bulk
 * panna screens receive it in their add methods, and PannaBetAdapter receives it with the clicked
 * view in its remove handler.
 */
package com.lorsato.app;

import android.view.View;

public final class BetClickListener implements View.OnClickListener {

    public final Object target;
    public final int value;
    public final int mode;

    public BetClickListener(Object target, int value, int mode) {
        this.mode = mode;
        this.target = target;
        this.value = value;
    }

    @Override
    public void onClick(View v) {
        // Any mode other than 0, 1 or 2 falls to the default and casts target to
        // TriplePannaBulkActivity.
        switch (mode) {
            case 0:  ((DoublePannaBulkActivity) target).addDoublePannasForDigit(value); break;
            case 1:  PannaBetAdapter.onRemoveClicked((PannaBetAdapter) target, value, v); break;
            case 2:  ((SinglePannaBulkActivity) target).addPannasForDigit(value); break;
            default: ((TriplePannaBulkActivity) target).addTriplePannasForDigit(value); break;
        }
    }
}
