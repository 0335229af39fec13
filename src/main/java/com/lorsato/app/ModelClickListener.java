/*
 * Click handler that pairs an untyped target with an untyped payload and casts both in onClick
 * according to mode. Modes 0, 1, 5, 7 and the default submit bids on a screen, and mode 3 confirms
 * on one, each with a Dialog as payload. Modes 2, 4 and 6 pass a list model and the view to an
 * adapter.
 */
package com.lorsato.app;

import android.app.Dialog;
import android.view.View;

public final class ModelClickListener implements View.OnClickListener {

    public final Object target;
    /**
     * A Dialog for the bid screens, or the tapped row's model for the adapters; its type must
     * match the mode, or the cast throws.
     */
    public final Object payload;
    public final int mode;

    public ModelClickListener(Object target, Object payload, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: ((DoublePannaActivity) target).submitBidsToServer((Dialog) payload); break;
            case 1: ((DoublePannaBulkActivity) target).submitBidsToServer((Dialog) payload); break;
            case 2: GameOptionAdapter.handleOptionClick((GameOptionAdapter) target, (GameOptionModel) payload, v); break;
            case 3: JodiBulkActivity.onConfirmClick((JodiBulkActivity) target, (Dialog) payload, v); break;
            case 4: ((LanguageAdapter) target).onItemClick((LanguageModel) payload, v); break;
            case 5: ((SinglePannaBulkActivity) target).submitBidsToServer((Dialog) payload); break;
            case 6: ((StarlineTimeAdapter) target).onPlayClick((StarlineTimeModel) payload, v); break;
            case 7: ((TriplePannaActivity) target).submitBidsToServer((Dialog) payload); break;
            // Any mode above 7, or a negative one, treats target as TriplePannaBulkActivity.
            default: ((TriplePannaBulkActivity) target).submitBidsToServer((Dialog) payload); break;
        }
    }
}
