package com.lorsato.app;

import android.app.Dialog;
import android.view.View;

/**
 * Target and payload are untyped and mode decides both casts. Modes 2, 4 and 6 expect an adapter
 * plus its model item; the rest expect an activity plus a Dialog.
 */
public final class ModelClickListener implements View.OnClickListener {

    public final Object target;
    public final Object payload;
    public final int mode;

    public ModelClickListener(Object target, Object payload, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onClick(View v) {
        // A mismatched mode throws ClassCastException only when clicked, not at construction.
        // Values 8 and up, and negatives, reach TriplePannaBulkActivity.
        switch (mode) {
            case 0: DoublePannaActivity.onConfirmClicked((DoublePannaActivity) target, (Dialog) payload, v); break;
            case 1: DoublePannaBulkActivity.onConfirmClick((DoublePannaBulkActivity) target, (Dialog) payload, v); break;
            case 2: GameOptionAdapter.handleOptionClick((GameOptionAdapter) target, (GameOptionModel) payload, v); break;
            case 3: JodiBulkActivity.confirmSubmitClick((JodiBulkActivity) target, (Dialog) payload, v); break;
            case 4: LanguageAdapter.onItemClick((LanguageAdapter) target, (LanguageModel) payload, v); break;
            case 5: SinglePannaBulkActivity.forwardConfirmSubmit((SinglePannaBulkActivity) target, (Dialog) payload, v); break;
            case 6: StarlineTimeAdapter.onPlayClick((StarlineTimeAdapter) target, (StarlineTimeModel) payload, v); break;
            case 7: TriplePannaActivity.onConfirmClick((TriplePannaActivity) target, (Dialog) payload, v); break;
            default: TriplePannaBulkActivity.onConfirmSubmitClick((TriplePannaBulkActivity) target, (Dialog) payload, v); break;
        }
    }
}
