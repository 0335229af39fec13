package com.lorsato.app;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;

// One listener shared by many screens; mode selects which screen's handler the target gets.
public final class CallbackRouter implements OnApplyWindowInsetsListener, LanguageAdapter.OnLanguageSelectedListener, UpdateChecker.OnNoUpdateListener, PannaBetAdapter.OnItemRemoveListener, Response.Listener, Response.ErrorListener {
    /**
     * Held as Object so one class can serve every screen. Each callback casts it to the type its
     * mode expects, so a mismatched mode and target throw ClassCastException only when that
     * callback fires.
     */
    public final Object target;
    public final int mode;

    /**
     * Mode comes first, then target. The mode decides which static handler on the target's class
     * each callback reaches.
     */
    public CallbackRouter(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // Only mode 5 goes to FundsActivity. Every other mode, including those meant for other
        // callbacks, falls through to MyBidsActivity.
        switch (this.mode) {
            case 5:
                return FundsActivity.onApplyInsets((FundsActivity) this.target, view, windowInsetsCompat);
            default:
                return MyBidsActivity.applyBottomInsets((MyBidsActivity) this.target, view, windowInsetsCompat);
        }
    }

    @Override
    public void onLanguageSelected(LanguageModel languageModel) {
        // Ignores mode, so any instance registered as a language listener must wrap a
        // LanguageSelectionActivity.
        LanguageSelectionActivity.onLanguageSelected((LanguageSelectionActivity) this.target, languageModel);
    }

    @Override
    public void onNoUpdate() {
        // Ignores mode, so the target must be a MainActivity.
        MainActivity.onSplashDone((MainActivity) this.target);
    }

    @Override
    public void onRemove(int i) {
        // Any mode without its own case, such as 0, 5, 9 or 13, reaches the default branch, so its
        // target must be a TwoDigitPanelActivity. The position i is passed on unchanged.
        switch (this.mode) {
            case 1:
                ChoicePannaActivity.onBetRemoved((ChoicePannaActivity) this.target, i);
                return;
            case 2:
                DigitPanelActivity.removeBetAt((DigitPanelActivity) this.target, i);
                return;
            case 3:
                DoublePannaActivity.removeBetAt((DoublePannaActivity) this.target, i);
                return;
            case 4:
                DoublePannaBulkActivity.onRemoveBet((DoublePannaBulkActivity) this.target, i);
                return;
            case 6:
                GroupJodiActivity.onRemoveBet((GroupJodiActivity) this.target, i);
                return;
            case 7:
                JodiBulkActivity.removeBetAt((JodiBulkActivity) this.target, i);
                return;
            case 8:
                JodiDigitsActivity.removeBetAt((JodiDigitsActivity) this.target, i);
                return;
            case 12:
                MotorActivity.onRemoveBet((MotorActivity) this.target, i);
                return;
            case 14:
                OddEvenActivity.removeBet((OddEvenActivity) this.target, i);
                return;
            case 15:
                PanelGroupActivity.removeBetAt((PanelGroupActivity) this.target, i);
                return;
            case 16:
                RedBracketActivity.removeBetAt((RedBracketActivity) this.target, i);
                return;
            case 17:
                SangamActivity.onBetRemoved((SangamActivity) this.target, i);
                return;
            case 19:
                SinglePannaActivity.removeBet((SinglePannaActivity) this.target, i);
                return;
            case 20:
                SinglePannaBulkActivity.forwardRemoveBet((SinglePannaBulkActivity) this.target, i);
                return;
            case 21:
                SpDpTpActivity.removeBetAt((SpDpTpActivity) this.target, i);
                return;
            case 23:
                TriplePannaActivity.onRemoveBet((TriplePannaActivity) this.target, i);
                return;
            case 24:
                TriplePannaBulkActivity.removeBetAt((TriplePannaBulkActivity) this.target, i);
                return;
            default:
                TwoDigitPanelActivity.removeBetAt((TwoDigitPanelActivity) this.target, i);
                return;
        }
    }

    @Override
    public void onResponse(Object obj) {
        // Ignores mode. The target must be an AddFundActivity and the response a String.
        AddFundActivity.onPaymentInfoResponse((AddFundActivity) this.target, (String) obj);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Only 10, 18 and 22 have cases. Any other mode hands the error to UpdateChecker, with the
        // target cast to its listener interface.
        switch (this.mode) {
            case 10:
                Login.onOtpError((Login) this.target, volleyError);
                return;
            case 18:
                SignUp.onOtpError((SignUp) this.target, volleyError);
                return;
            case 22:
                StarlinePlayActivity.onBidError((StarlinePlayActivity) this.target, volleyError);
                return;
            default:
                UpdateChecker.onCheckError((UpdateChecker.OnNoUpdateListener) this.target, volleyError);
                return;
        }
    }
}
