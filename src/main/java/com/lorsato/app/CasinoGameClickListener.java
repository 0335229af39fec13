/*
 * Click handler for one casino game item; it reports the bound model to the adapter's listener
 * field.
 */
package com.lorsato.app;

import android.view.View;

public final class CasinoGameClickListener implements View.OnClickListener {
    public final CasinoAdapter adapter;
    public final CasinoGameModel model;
    public final int mode;

    public CasinoGameClickListener(CasinoAdapter adapter, CasinoGameModel model, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public final void onClick(View view) {
        // Both branches behave alike, so the mode does not change the result. The null check means
        // a click arriving before a listener is assigned is simply dropped.
        switch (this.mode) {
            case 0:
                if (this.adapter.listener != null) this.adapter.listener.onGameClick(this.model);
                return;
            default:
                if (this.adapter.listener != null) this.adapter.listener.onGameClick(this.model);
                return;
        }
    }
}
