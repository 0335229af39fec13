/*
 * Lets one listener class serve back buttons and a few action buttons on many screens. onClick
 * casts the stored target to the type its mode implies and calls that screen's instance or static
 * handler with the clicked view. A target of another class makes the cast throw
 * ClassCastException. Mode 4 differs in that its target is an adapter ViewHolder rather than an
 * activity.
 */
package com.lorsato.app;

import android.view.View;

/**
 * Click counterpart of CallbackRouter: mode picks both the expected target type and the
 * handler.
 */
public final class MultiClickRouter implements View.OnClickListener {
    /**
     * Typed as Object because each mode expects a different class.
     */
    public final Object target;
    public final int mode;

    public MultiClickRouter(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ((AutoPaymentActivity) this.target).handleBackClick(view);
                return;
            case 1:
                ((ChartsActivity) this.target).handleBackClick(view);
                return;
            case 2:
                ((DepositHistoryActivity) this.target).closeScreen(view);
                return;
            case 3:
                GaliDisawarPlayActivity.onBackClick((GaliDisawarPlayActivity) this.target, view);
                return;
            case 4:
                GameAdapter.clickPlayButton((GameAdapter.ViewHolder) this.target, view);
                return;
            case 5:
                GamePlayActivity.onBackClicked((GamePlayActivity) this.target, view);
                return;
            case 6:
                GameRateActivity.onBackClicked((GameRateActivity) this.target, view);
                return;
            case 7:
                GameWebViewActivity.onBackClicked((GameWebViewActivity) this.target, view);
                return;
            case 8:
                HowToPlayActivity.onBackClick((HowToPlayActivity) this.target, view);
                return;
            case 9:
                ((Login) this.target).onGetOtpClick(view);
                return;
            case 10:
                ((SettingsActivity) this.target).exitScreen(view);
                return;
            case 11:
                ((SignUp) this.target).submitSignup(view);
                return;
            // Every mode outside 0 to 11 ends here and needs a WithdrawHistoryActivity target.
            default:
                WithdrawHistoryActivity.dispatchBackClick((WithdrawHistoryActivity) this.target, view);
                return;
        }
    }
}
