/*
 * Shows the Gali/Disawar markets as a list, together with the wallet balance and the current
 * single and jodi rates, both fetched from the server. onCreate finds the views, shows the
 * balance, sends the rates request, attaches the click and switch listeners, builds one empty game
 * list shared with the adapter, and then sends the games request. onResume refreshes the balance
 * and sends the games request again. Because Android calls onResume right after onCreate, two
 * games requests go out on first launch. Network replies reach the private handlers through the
 * public static forwarding methods at the end of the class.
 */
package com.lorsato.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GaliDisawarActivity extends BaseActivity {
    private GameAdapter adapter;
    /**
     * The adapter is given this same list instance, so handlers must clear and refill it in place
     * and never reassign the field.
     */
    private List<GameModel> gameList;
    private ProgressBar progressBar;
    private RecyclerView rvMarkets;
    private TextView tvHarufRate, tvJodiRate;
    private TextView tvWalletBalance;
    private WalletManager walletManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_gali_disawar);

        // Each view field is checked for null before use further down, so a layout that lacks one
        // of these ids only skips that part of the screen.
        this.walletManager = new WalletManager(this);
        this.tvWalletBalance = findViewById(AppResources.id.tvWalletBalance);
        this.progressBar = findViewById(AppResources.id.progressBar);
        this.rvMarkets = findViewById(AppResources.id.rvGaliMarkets);
        this.tvJodiRate = findViewById(AppResources.id.tvJodiRate);
        this.tvHarufRate = findViewById(AppResources.id.tvHarufRate);

        // The balance comes from WalletManager and is shown before any request is sent; the rates
        // request then runs on its own and does not wait for anything else.
        updateBalanceUI();
        fetchRates();

        findViewById(AppResources.id.btnBack).setOnClickListener(new GaliDisawarClickListener(this, 0));
        findViewById(AppResources.id.btnHistory).setOnClickListener(new GaliDisawarClickListener(this, 1));

        SwitchCompat notificationSwitch = findViewById(AppResources.id.switchNotifications);
        // findViewById returns null when the layout has no view with this id, so the toggle is
        // optional.
        if (notificationSwitch != null) {
            notificationSwitch.setOnCheckedChangeListener(new CompoundButtonListener(this, 0));
        }

        // The adapter is attached before fetchGaliGames runs, so the response handler always finds
        // a list and adapter in place.
        this.rvMarkets.setLayoutManager(new LinearLayoutManager(this));
        this.gameList = new ArrayList<>();
        this.adapter = new GameAdapter(this.gameList, this);
        this.rvMarkets.setAdapter(this.adapter);

        fetchGaliGames();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both refreshes run each time the screen returns to the front, for example after the
        // history or play screens are closed.
        updateBalanceUI();
        fetchGaliGames();
    }

    private void updateBalanceUI() {
        if (this.tvWalletBalance != null && this.walletManager != null) {
            this.tvWalletBalance.setText(getString(AppResources.string.wallet_balance_format, this.walletManager.getWalletBalance()));
        }
    }

    private void fetchRates() {
        // A GET with no body; the anonymous subclass adds the auth headers from ApiHeaders on each
        // send.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "https://app-server.example/api/get_game_rates.php", null, new GaliDisawarListener(this, 2), new MultiCallbackHandler(25)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiHeaders.auth(GaliDisawarActivity.this);
            }
        };
        MainApplication.requestQueue(this).add(request);
    }

    private void processRates(JSONObject response) {
        try {
            // When success is false nothing changes, and the rate labels keep the text from the
            // layout.
            if (response.getBoolean("success")) {
                JSONArray galiRates = response.getJSONObject("rates").getJSONArray("gali");
                for (int i = 0; i < galiRates.length(); i++) {
                    JSONObject rateObj = galiRates.getJSONObject(i);
                    // Names are lowercased, so "Single Digit" and "SINGLE" both match; if several
                    // entries match one label, the last one in the array wins.
                    String name = rateObj.getString("name").toLowerCase();
                    String display = rateObj.getString("display");
                    // "single" is tested first, so a name containing both words sets only the
                    // haruf label.
                    if (name.contains("single")) {
                        if (this.tvHarufRate != null) {
                            this.tvHarufRate.setText(display);
                        }
                    } else if (name.contains("jodi") && this.tvJodiRate != null) {
                        this.tvJodiRate.setText(display);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchGaliGames() {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.VISIBLE);
        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, "https://app-server.example/api/get_gali_disawar.php", null, new GaliDisawarListener(this, 0), new GaliDisawarListener(this, 1)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiHeaders.auth(GaliDisawarActivity.this);
            }
        };
        MainApplication.requestQueue(this).add(jsonRequest);
    }

    private void processGames(JSONObject response) {
        // The spinner is hidden before parsing, so it disappears even when the reply is bad or
        // throws.
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }
        try {
            // Either a status or a success flag set to true counts as a good reply.
            if (response.optBoolean("status", false) || response.optBoolean("success", false)) {
                JSONArray dataArray = response.getJSONArray("data");
                // The list is cleared only after "data" has been found; if that key is missing,
                // getJSONArray throws first and the old rows stay on screen.
                this.gameList.clear();

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject gameObj = dataArray.getJSONObject(i);

                    // Missing fields take fixed defaults, such as id 0 and times "00:00", so one
                    // incomplete entry does not abort the whole list.
                    int id = gameObj.optInt("id", 0);
                    String name = gameObj.optString("name", "N/A");
                    String openTime = gameObj.optString("open_time", "00:00");
                    String closeTime = gameObj.optString("close_time", "00:00");

                    boolean isBidActive = gameObj.optBoolean("is_bid_active", false);
                    // The status text comes only from is_bid_active, which is false when the key
                    // is absent.
                    String status = isBidActive ? "RUNNING FOR TODAY" : "CLOSED FOR TODAY";

                    String resDigit = gameObj.optString("result_digit", "--");
                    // A missing result gives the default "--", which becomes "**"; an empty string
                    // also becomes "**"; a value such as "45" is kept as it is.
                    if (resDigit.equals("--") || resDigit.isEmpty()) {
                        resDigit = "**";
                    }

                    GameModel model = new GameModel(id, name, resDigit, status, openTime, closeTime, isBidActive);
                    this.gameList.add(model);
                }
                this.adapter.notifyDataSetChanged();
                // The toast shows only when the server sends an empty array, and only after the
                // adapter has been told about the cleared list.
                if (this.gameList.isEmpty()) {
                    Toast.makeText(this, getString(AppResources.string.no_data_found), Toast.LENGTH_SHORT).show();
                }
            } else {
                // The server's own message is shown when present; otherwise a fixed English text
                // is used.
                String msg = response.optString("message", "Error loading games");
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(AppResources.string.parse_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A failed rates request is dropped without any sign to the user, and the labels keep their
     * layout text.
     */
    private static void ignoreRatesError(VolleyError volleyError) {
    }

    /**
     * The spinner is hidden here as well as in processGames, because only one of the two runs for
     * each request.
     */
    private void showGamesError(VolleyError volleyError) {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }
        // ApiError builds the text from the Volley error and falls back to the network_error
        // string.
        Toast.makeText(this, ApiError.message(volleyError, getString(AppResources.string.network_error)), Toast.LENGTH_SHORT).show();
    }

    private void goBack(View v) {
        finish();
    }

    private void openHistory(View v) {
        startActivity(new Intent(this, GaliDisawarBidHistoryActivity.class));
    }

    /**
     * The toggle only shows a toast here and stores nothing.
     */
    private void onNotificationToggled(CompoundButton buttonView, boolean isChecked) {
        Toast.makeText(this, "Notifications " + (isChecked ? "ON" : "OFF"), Toast.LENGTH_SHORT).show();
    }

    /**
     * These public static methods take the activity as their first argument, so listener objects
     * outside this class can reach the private handlers above.
     */
    public static void onBackClick(GaliDisawarActivity activity, View view) { activity.goBack(view); }
    public static void onHistoryClick(GaliDisawarActivity activity, View view) { activity.openHistory(view); }
    public static void onRatesResponse(GaliDisawarActivity activity, JSONObject response) { activity.processRates(response); }
    public static void onRatesError(VolleyError volleyError) { ignoreRatesError(volleyError); }
    public static void onGamesResponse(GaliDisawarActivity activity, JSONObject response) { activity.processGames(response); }
    public static void onGamesError(GaliDisawarActivity activity, VolleyError volleyError) { activity.showGamesError(volleyError); }
    public static void handleNotificationToggle(GaliDisawarActivity activity, CompoundButton buttonView, boolean isChecked) { activity.onNotificationToggled(buttonView, isChecked); }
}
