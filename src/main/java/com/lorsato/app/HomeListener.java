package com.lorsato.app;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * One object serves as the refresh, insets and response listener for Home. Each callback is
 * forwarded to a Home method.
 */
public final class HomeListener implements SwipeRefreshLayout.OnRefreshListener, OnApplyWindowInsetsListener, Response.Listener {
    public final Home home;

    public HomeListener(Home home) {
        this.home = home;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        return this.home.applyBottomInsets(view, windowInsetsCompat);
    }

    @Override
    public final void onRefresh() {
        this.home.refreshData();
    }

    @Override
    public final void onResponse(Object obj) {
        // The response must be a JSONObject; other response types make this cast throw.
        this.home.handleGamesResponse((JSONObject) obj);
    }
}
