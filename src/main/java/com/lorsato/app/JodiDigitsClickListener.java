/*
 * Forwards a click to the jodi digits screen by the type code given at construction: 0 runs back,
 * 1 runs add more, and any other value runs submit, so an unknown code acts as submit.
 */
package com.lorsato.app;

/**
 * JodiDigitsClickListener - routes clicks to JodiDigitsActivity by type.
 */
public final class JodiDigitsClickListener implements android.view.View.OnClickListener {

    public final int type;
    public final JodiDigitsActivity activity;

    public JodiDigitsClickListener(JodiDigitsActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(android.view.View v) {
        switch (type) {
            case 0:
                activity.onBackClick(v);
                break;
            case 1:
                activity.onAddMoreClick(v);
                break;
            default:
                activity.onSubmitClick(v);
                break;
        }
    }
}
