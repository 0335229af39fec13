package com.lorsato.app;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Plays one casino game: loads the url extra in a WebView under the title extra.
 */
public class GameWebViewActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_game_web_view);

        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(AppResources.id.tvTitle)).setText(title != null ? title : "");
        findViewById(AppResources.id.btnBack).setOnClickListener(new MultiClickRouter(7, this));

        WebView webView = findViewById(AppResources.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links inside the game stay in this view instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (url != null) webView.loadUrl(url);
    }

    public static void onBackClicked(GameWebViewActivity activity, View view) { activity.finish(); }
}
