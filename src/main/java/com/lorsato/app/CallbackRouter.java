/*
 * Implements six callback interfaces so one class can be registered for window insets, language
 * picks, no-update notices, bet-row removal and Volley results across many screens. Each callback
 * downcasts the stored target and calls that screen's handler. The insets, removal and error
 * callbacks also switch on mode, while the language, no-update and success callbacks ignore it.
 * The target's class must match both the callback used and the mode, or the cast throws
 * ClassCastException.
 */
package com.lorsato.app;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;

// One listener shared by many screens; mode selects which screen's handler the target gets.
public final class CallbackRouter implements OnApplyWindowInsetsListener, LanguageAdapter.OnLanguageSelectedListener, UpdateChecker.OnNoUpdateListener, PannaBetAdapter.OnItemRemoveListener, Response.Listener, Response.ErrorListener {
    /**
     * Kept as Object because its class depends on the mode.
     */
    public final Object target;
    public final int mode;

    /**
     * Mode comes first, then target. The mode decides which handler on the target each callback
     * reaches.
     */
    public CallbackRouter(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // Mode 5 means the funds screen; every other mode is read as the my-bids screen.
        switch (this.mode) {
            case 5:
                return ((FundsActivity) this.target).onApplyInsets(view, insets);
            default:
                return ((MyBidsActivity) this.target).applyBottomInsets(view, insets);
        }
    }

    /**
     * Mode is ignored; the target must be the language-selection screen.
     */
    @Override
    public void onLanguageSelected(LanguageModel languageModel) {
        ((LanguageSelectionActivity) this.target).onLanguageSelected(languageModel);
    }

    /**
     * Mode is ignored; the target must be MainActivity.
     */
    @Override
    public void onNoUpdate() {
        ((MainActivity) this.target).onSplashDone();
    }

    @Override
    public void onRemove(int i) {
        // The row index passes through unchanged; some screens take it through a static method
        // with the activity as first argument. Modes absent here, such as 5 or 9, fall to the
        // default and are cast to TwoDigitPanelActivity.
        switch (this.mode) {
            case 1:
                ChoicePannaActivity.onBetRemoved((ChoicePannaActivity) this.target, i);
                return;
            case 2:
                ((DigitPanelActivity) this.target).removeBet(i);
                return;
            case 3:
                ((DoublePannaActivity) this.target).removeBetAt(i);
                return;
            case 4:
                ((DoublePannaBulkActivity) this.target).onRemoveBet(i);
                return;
            case 6:
                GroupJodiActivity.onRemoveBet((GroupJodiActivity) this.target, i);
                return;
            case 7:
                JodiBulkActivity.onRemoveBet((JodiBulkActivity) this.target, i);
                return;
            case 8:
                ((JodiDigitsActivity) this.target).removeBetAt(i);
                return;
            case 12:
                ((MotorActivity) this.target).onRemoveBet(i);
                return;
            case 14:
                ((OddEvenActivity) this.target).removeBet(i);
                return;
            case 15:
                PanelGroupActivity.onBetRemoved((PanelGroupActivity) this.target, i);
                return;
            case 16:
                ((RedBracketActivity) this.target).removeBetAt(i);
                return;
            case 17:
                ((SangamActivity) this.target).onBetRemoved(i);
                return;
            case 19:
                ((SinglePannaActivity) this.target).removeBet(i);
                return;
            case 20:
                ((SinglePannaBulkActivity) this.target).removeBet(i);
                return;
            case 21:
                ((SpDpTpActivity) this.target).removeBetAt(i);
                return;
            case 23:
                ((TriplePannaActivity) this.target).removeBetAt(i);
                return;
            case 24:
                ((TriplePannaBulkActivity) this.target).removeBetAt(i);
                return;
            default:
                ((TwoDigitPanelActivity) this.target).removeBetAt(i);
                return;
        }
    }

    /**
     * Every success, whatever the mode, goes to the add-fund screen as a String, so only routers
     * wrapping that screen can act as a Volley success listener.
     */
    @Override
    public void onResponse(Object response) {
        ((AddFundActivity) this.target).onPaymentInfoResponse((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Modes 10, 18 and 22 reach login, sign-up and Starline play. Any other mode hands the
        // target, cast to the no-update interface, to UpdateChecker's static error handler.
        switch (this.mode) {
            case 10:
                ((Login) this.target).onOtpError(error);
                return;
            case 18:
                ((SignUp) this.target).handleOtpError(error);
                return;
            case 22:
                ((StarlinePlayActivity) this.target).onBidError(error);
                return;
            default:
                UpdateChecker.onCheckError((UpdateChecker.OnNoUpdateListener) this.target, error);
                return;
        }
    }
}
