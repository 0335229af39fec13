package com.lorsato.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Casino extends BaseActivity {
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
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://app-server.example/api/get_casino_games.php", null, this::onGamesLoaded, this::onGamesError) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> hashMap = new HashMap<>();
                String apiToken = sessionManager.getApiToken();
                if (apiToken != null && !apiToken.isEmpty()) {
                    hashMap.put("Authorization", "Bearer " + apiToken);
                }
                return hashMap;
            }
        };
        MainApplication.requestQueue(this).add(jsonObjectRequest);
    }

    void onGamesLoaded(JSONObject response) {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        try {
            if (response.optBoolean("success")) {
                JSONArray data = response.getJSONArray("data");
                this.gameList.clear();
                this.allGameList.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    CasinoGameModel casinoGameModel = new CasinoGameModel(item.optInt("id", 0), item.optString("name", ""), item.optString("category", ""), item.optString("image", ""), item.optString("game_url", ""), item.optBoolean("is_live", false));
                    this.gameList.add(casinoGameModel);
                    this.allGameList.add(casinoGameModel);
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

    void onGamesError(VolleyError volleyError) {
        ProgressBar progressBar = this.progressBar;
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

    void onGameSelected(CasinoGameModel casinoGameModel) {
        String gameUrl = casinoGameModel.getGameUrl();
        if (gameUrl != null && !gameUrl.isEmpty()) {
            String apiToken = this.sessionManager.getApiToken();
            String mobile = this.sessionManager.getMobile();
            if (apiToken != null && !apiToken.isEmpty()) {
                gameUrl = gameUrl + (gameUrl.contains("?") ? "&" : "?") + "token=" + apiToken + "&mobile=" + mobile;
            }
            // The token itself is kept out of the log
            Log.d("CasinoDebug", "Opening URL: " + casinoGameModel.getGameUrl());
            Log.d("CasinoDebug", "Token present: " + (apiToken != null && !apiToken.isEmpty()));
            Log.d("CasinoDebug", "Mobile: " + mobile);
            Intent intent = new Intent(this, GameWebViewActivity.class);
            intent.putExtra("url", gameUrl);
            intent.putExtra("title", casinoGameModel.getName());
            startActivity(intent);
            return;
        }
        Toast.makeText(this, getString(AppResources.string.msg_coming_soon, casinoGameModel.getName()), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(AppResources.layout.activity_casino);
        this.walletManager = new WalletManager(this);
        this.sessionManager = new SessionManager(this);
        ((ImageView) findViewById(AppResources.id.ivBack)).setOnClickListener(this::onBackClicked);
        this.tvWalletBalance = (TextView) findViewById(AppResources.id.tvWalletBalance);
        this.progressBar = (ProgressBar) findViewById(AppResources.id.progressBar);
        updateWalletUI();
        this.tvCatAll = (TextView) findViewById(AppResources.id.tvCatAll);
        this.tvCatSlots = (TextView) findViewById(AppResources.id.tvCatSlots);
        this.tvCatRoulette = (TextView) findViewById(AppResources.id.tvCatRoulette);
        this.tvCatPoker = (TextView) findViewById(AppResources.id.tvCatPoker);
        this.tvCatAll.setOnClickListener(this::onAllCategoryClicked);
        this.tvCatSlots.setOnClickListener(this::onSlotsCategoryClicked);
        this.tvCatRoulette.setOnClickListener(this::onRouletteCategoryClicked);
        this.tvCatPoker.setOnClickListener(this::onPokerCategoryClicked);
        RecyclerView recyclerView = (RecyclerView) findViewById(AppResources.id.rvCasinoGames);
        this.rvCasinoGames = recyclerView;
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        this.gameList = new ArrayList<>();
        this.allGameList = new ArrayList<>();
        CasinoAdapter casinoAdapter = new CasinoAdapter(this, this.gameList, this::onGameSelected);
        this.adapter = casinoAdapter;
        this.rvCasinoGames.setAdapter(casinoAdapter);
        fetchGamesFromServer();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.walletManager.fetchAndUpdateBalance(this, this.sessionManager, this::refreshWalletUI);
        fetchGamesFromServer();
    }

    void refreshWalletUI() {
        updateWalletUI();
    }

    private void selectCategory(String category, TextView selectedView) {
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
            for (CasinoGameModel casinoGameModel : this.allGameList) {
                if (casinoGameModel.getCategory().toLowerCase().contains(category.toLowerCase())) {
                    this.gameList.add(casinoGameModel);
                }
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    private void updateWalletUI() {
        TextView textView = this.tvWalletBalance;
        if (textView != null) {
            textView.setText(getString(AppResources.string.wallet_balance_format, Integer.valueOf(this.walletManager.getWalletBalance())));
        }
    }
}
