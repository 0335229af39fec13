/*
 * Shows casino games in a two-column grid, loaded from the server on create and again on every
 * resume. The full result is kept in allGameList, and the category tabs rebuild the shown gameList
 * from it; the adapter holds gameList itself, so each change is made in place and followed by
 * notifyDataSetChanged. Picking a game opens GameWebViewActivity with the game URL, plus token and
 * mobile when a token exists. The wallet label shows WalletManager's balance and is refreshed
 * after each resume fetch.
 */
package com.lorsato.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Casino extends BaseActivity {
    /**
     * gameList is the filtered list the adapter displays; allGameList is the unfiltered server
     * result that filters are rebuilt from.
     */
    private CasinoAdapter adapter;
    private List<CasinoGameModel> allGameList;
    private List<CasinoGameModel> gameList;
    private ProgressBar progressBar;
    private RecyclerView rvCasinoGames;
    private SessionManager sessionManager;
    private TextView tvCatAll;
    private TextView tvCatPoker;
    private TextView tvCatRoulette;
    private TextView tvCatSlots;
    private TextView tvWalletBalance;
    private WalletManager walletManager;

    private void fetchGamesFromServer() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://app-server.example/api/get_casino_games.php", null, this::onGamesLoaded, this::onGamesError) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                String apiToken = sessionManager.getApiToken();
                // The Authorization header is added only for a non-empty token; otherwise the
                // request goes out with no headers.
                if (apiToken != null && !apiToken.isEmpty()) {
                    headers.put("Authorization", "Bearer " + apiToken);
                }
                return headers;
            }
        };
        MainApplication.requestQueue(this).add(jsonObjectRequest);
    }

    void onGamesLoaded(JSONObject response) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        try {
            // When success is false nothing changes, so the lists keep whatever a previous load
            // put there.
            if (response.optBoolean("success")) {
                JSONArray data = response.getJSONArray("data");
                // Both lists are cleared first because onCreate and onResume each fetch, and
                // appending again would duplicate every game.
                this.gameList.clear();
                this.allGameList.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    // Missing keys fall back to defaults: id 0, empty strings, and is_live false.
                    CasinoGameModel game = new CasinoGameModel(item.optInt("id", 0), item.optString("name", ""), item.optString("category", ""), item.optString("image", ""), item.optString("game_url", ""), item.optBoolean("is_live", false));
                    this.gameList.add(game);
                    this.allGameList.add(game);
                }
                this.adapter.notifyDataSetChanged();
                if (this.gameList.isEmpty()) {
                    Toast.makeText(this, AppResources.string.msg_no_games_found, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(AppResources.string.msg_error_format, e.getMessage()), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the spinner and shows ApiError's message, falling back to the network_error string.
     */
    void onGamesError(VolleyError volleyError) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        Toast.makeText(this, ApiError.message(volleyError, getString(AppResources.string.network_error)), Toast.LENGTH_SHORT).show();
    }

    void onBackClicked(View view) {
        finish();
    }

    void onAllCategoryClicked(View view) {
        selectCategory("All", this.tvCatAll);
    }

    void onSlotsCategoryClicked(View view) {
        selectCategory("Slots", this.tvCatSlots);
    }

    void onRouletteCategoryClicked(View view) {
        selectCategory("Roulette", this.tvCatRoulette);
    }

    void onPokerCategoryClicked(View view) {
        selectCategory("Poker", this.tvCatPoker);
    }

    void onGameSelected(CasinoGameModel game) {
        String gameUrl = game.getGameUrl();
        if (gameUrl != null && !gameUrl.isEmpty()) {
            String apiToken = this.sessionManager.getApiToken();
            String mobile = this.sessionManager.getMobile();
            if (apiToken != null && !apiToken.isEmpty()) {
                gameUrl = gameUrl + (gameUrl.contains("?") ? "&" : "?") + "token=" + apiToken + "&mobile=" + mobile;
            }
            // The token itself is kept out of the log
            Log.d("CasinoDebug", "Opening URL: " + game.getGameUrl());
            Log.d("CasinoDebug", "Token present: " + (apiToken != null && !apiToken.isEmpty()));
            Log.d("CasinoDebug", "Mobile: " + mobile);
            Intent intent = new Intent(this, GameWebViewActivity.class);
            intent.putExtra("url", gameUrl);
            intent.putExtra("title", game.getName());
            startActivity(intent);
            return;
        }
        // A game with no URL only shows a coming-soon toast naming the game.
        Toast.makeText(this, getString(AppResources.string.msg_coming_soon, game.getName()), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(AppResources.layout.activity_casino);
        this.walletManager = new WalletManager(this);
        this.sessionManager = new SessionManager(this);
        findViewById(AppResources.id.ivBack).setOnClickListener(this::onBackClicked);
        this.tvWalletBalance = findViewById(AppResources.id.tvWalletBalance);
        this.progressBar = findViewById(AppResources.id.progressBar);
        // Shows whatever balance WalletManager holds before the resume fetch updates it.
        updateWalletUI();
        this.tvCatAll = findViewById(AppResources.id.tvCatAll);
        this.tvCatSlots = findViewById(AppResources.id.tvCatSlots);
        this.tvCatRoulette = findViewById(AppResources.id.tvCatRoulette);
        this.tvCatPoker = findViewById(AppResources.id.tvCatPoker);
        this.tvCatAll.setOnClickListener(this::onAllCategoryClicked);
        this.tvCatSlots.setOnClickListener(this::onSlotsCategoryClicked);
        this.tvCatRoulette.setOnClickListener(this::onRouletteCategoryClicked);
        this.tvCatPoker.setOnClickListener(this::onPokerCategoryClicked);
        this.rvCasinoGames = findViewById(AppResources.id.rvCasinoGames);
        this.rvCasinoGames.setLayoutManager(new GridLayoutManager(this, 2));
        this.gameList = new ArrayList<>();
        this.allGameList = new ArrayList<>();
        // The adapter receives gameList itself, so in-place edits plus notifyDataSetChanged update
        // the grid.
        this.adapter = new CasinoAdapter(this, this.gameList, this::onGameSelected);
        this.rvCasinoGames.setAdapter(this.adapter);
        fetchGamesFromServer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The callback runs after the balance fetch, redrawing the label with the new value.
        this.walletManager.fetchAndUpdateBalance(this, this.sessionManager, this::refreshWalletUI);
        fetchGamesFromServer();
    }

    void refreshWalletUI() {
        updateWalletUI();
    }

    private void selectCategory(String category, TextView selectedView) {
        // All four tabs are reset to grey before the chosen one is highlighted, so only one tab
        // looks selected.
        for (TextView categoryView : new TextView[]{this.tvCatAll, this.tvCatSlots, this.tvCatRoulette, this.tvCatPoker}) {
            categoryView.setBackgroundResource(AppResources.drawable.wallet_bg);
            categoryView.setTextColor(Color.GRAY);
        }
        selectedView.setBackgroundResource(AppResources.drawable.button_primary_bg);
        selectedView.setTextColor(Color.WHITE);
        this.gameList.clear();
        if (category.equalsIgnoreCase("All")) {
            this.gameList.addAll(this.allGameList);
        } else {
            for (CasinoGameModel game : this.allGameList) {
                // Case-insensitive substring match on the category: tab "Slots" matches "Video
                // Slots", but a game categorised "Slot" is not shown.
                if (game.getCategory().toLowerCase().contains(category.toLowerCase())) {
                    this.gameList.add(game);
                }
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    private void updateWalletUI() {
        if (this.tvWalletBalance != null) {
            this.tvWalletBalance.setText(getString(AppResources.string.wallet_balance_format, this.walletManager.getWalletBalance()));
        }
    }
}
