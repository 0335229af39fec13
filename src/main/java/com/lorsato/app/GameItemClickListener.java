/*
 * Forwards a click on a game item to its adapter with the item's model and the clicked view:
 * action 0 calls handlePlayClick, and any other value calls handleChartClick.
 */
package com.lorsato.app;

import android.view.View;

public final class GameItemClickListener implements View.OnClickListener {
    public final int action;
    public final GameAdapter adapter;
    public final GameModel model;

    public GameItemClickListener(GameAdapter adapter, GameModel model, int action) {
        this.action = action;
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                adapter.handlePlayClick(model, v);
                return;
            default:
                adapter.handleChartClick(model, v);
        }
    }
}
