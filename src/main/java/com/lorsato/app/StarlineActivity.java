/*
 * Shows the Starline screen: the wallet balance, the payout rates for four bet kinds, and a list
 * of time slots with each slot's result and whether bids are open. Two separate GET requests go
 * through the app's shared Volley queue, and Volley delivers their callbacks on the main thread.
 * Those callbacks write into the rate views and into the slot list, which the adapter holds by
 * reference. The slot list is rebuilt on each successful response, so the list and adapter must
 * exist before any slot request is sent. Each resume re-reads the balance and reloads the slots.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StarlineActivity extends BaseActivity {

    /**
     * Holds the same list instance as the field below, so every change to that list must be
     * followed by a notify call on this adapter.
     */
    private StarlineTimeAdapter adapter;
    private List<StarlineTimeModel> list;
    private TextView tvWalletBalance;
    private ProgressBar progressBar;

    /**
     * Filled only by onRatesResponse. Any of them may be null if the layout lacks its id, so every
     * write is null-checked.
     */
    private TextView tvSingleDigitRate, tvDoublePannaRate, tvSinglePannaRate, tvTriplePannaRate;

    private WalletManager walletManager;
    private SessionManager sessionManager; // Used for token management

    private static final String API_URL = "https://app-server.example/api/get_starline.php";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_starline);

        walletManager = new WalletManager(this);
        sessionManager = new SessionManager(this); // Initialize manager
        tvWalletBalance = findViewById(AppResources.id.tvWalletBalance);
        progressBar = findViewById(AppResources.id.progressBar);

        tvSingleDigitRate = findViewById(AppResources.id.tvSingleDigitRate);
        tvDoublePannaRate = findViewById(AppResources.id.tvDoublePannaRate);
        tvSinglePannaRate = findViewById(AppResources.id.tvSinglePannaRate);
        tvTriplePannaRate = findViewById(AppResources.id.tvTriplePannaRate);

        updateBalanceUI();
        // The rate callback touches only the four rate views, so this request can go out before
        // the slot list exists. The slot fetch has to wait until the list and adapter are created
        // below.
        fetchRates();

        findViewById(AppResources.id.btnBack).setOnClickListener(v -> finish());
        findViewById(AppResources.id.btnHistory).setOnClickListener(v -> {
            startActivity(new Intent(StarlineActivity.this, StarlineBidHistoryActivity.class));
        });

        SwitchCompat switchNotifications = findViewById(AppResources.id.switchNotifications);
        // The switch is optional in the layout. Toggling it only shows a toast and stores nothing
        // here.
        if (switchNotifications != null) {
            switchNotifications.setOnCheckedChangeListener(this::onNotificationToggled);
        }

        RecyclerView rvTimeSlots = findViewById(AppResources.id.rvTimeSlots);
        rvTimeSlots.setLayoutManager(new LinearLayoutManager(this));
        list = new ArrayList<>();
        adapter = new StarlineTimeAdapter(this, list);
        rvTimeSlots.setAdapter(adapter);

        // Initial fetch
        fetchStarlineGames();
    }

    void onNotificationToggled(CompoundButton buttonView, boolean isChecked) {
        String msg = isChecked
                ? getString(AppResources.string.msg_notifications_on)
                : getString(AppResources.string.msg_notifications_off);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void fetchRates() {
        // Headers come from ApiHeaders.auth. The slot request instead builds its own Authorization
        // header.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                "https://app-server.example/api/get_game_rates.php", null,
                this::onRatesResponse,
                StarlineActivity::onRatesError) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiHeaders.auth(StarlineActivity.this);
            }
        };
        MainApplication.requestQueue(this).add(request);
    }

    /**
     * Fetches Starline games from API with Token Authentication.
     */
    private void fetchStarlineGames() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // INITIALIZING REQUEST WITH TOKEN HEADER
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, API_URL, null,
                this::onStarlineGamesResponse,
                this::onStarlineGamesError) {

            // Volley calls this when the request is sent, so the token is read at send time, not
            // when the request is built. With a null or empty token no Authorization header is
            // sent at all.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Get token from SessionManager
                String token = sessionManager.getApiToken();

                // Validate token before adding to header
                if (token != null && !token.isEmpty()) {
                    headers.put("Authorization", "Bearer " + token);
                }
                return headers;
            }
        };

        MainApplication.requestQueue(this).add(request);
    }

    /**
     * Acts only when "success" is true and reads the array at rates.starline. Each name is
     * lowercased and matched by substring in a fixed order. For example "Single Panna Rate"
     * becomes "single panna rate", hits the first branch and puts its display text in
     * tvSinglePannaRate. Items matching no branch are skipped, and a later item of the same kind
     * overwrites an earlier one. A missing key throws, and the catch leaves any rates already
     * written on screen.
     */
    void onRatesResponse(JSONObject response) {
        try {
            if (response.getBoolean("success")) {
                JSONArray arr = response.getJSONObject("rates").getJSONArray("starline");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject item = arr.getJSONObject(i);
                    String name = item.getString("name").toLowerCase();
                    String display = item.getString("display");

                    if (name.contains("single panna")) {
                        if (tvSinglePannaRate != null) tvSinglePannaRate.setText(display);
                    } else if (name.contains("double panna")) {
                        if (tvDoublePannaRate != null) tvDoublePannaRate.setText(display);
                    } else if (name.contains("triple panna")) {
                        if (tvTriplePannaRate != null) tvTriplePannaRate.setText(display);
                    } else if (name.contains("single digit")) {
                        if (tvSingleDigitRate != null) tvSingleDigitRate.setText(display);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors are ignored, so the rate views keep whatever text they had.
     */
    static void onRatesError(VolleyError error) {
        // Silent fail
    }

    void onStarlineGamesResponse(JSONObject response) {
        // Hidden first so the spinner goes away on every delivered response, whether it succeeds
        // or fails.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        try {
            // Either flag counts as success. When both are missing the server's message, or a
            // default error string, is toasted instead.
            boolean isSuccess = response.optBoolean("status", false) ||
                    response.optBoolean("success", false);

            if (isSuccess) {
                JSONArray data = response.getJSONArray("data");
                // Clearing happens only after "data" is found to be an array, so a response
                // without it leaves the current slots on screen.
                list.clear();

                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    String resultPanna = obj.optString("result_panna", "");
                    String resultDigit = obj.optString("result_digit", "");
                    String resultDisplay;

                    // The result text is built from panna and digit, and the literal string "null"
                    // counts as missing. Panna "123" with digit "6" gives "123 - 6". A missing
                    // panna with digit "6" gives "*** - 6". If both are missing, the wait message
                    // is shown instead.
                    if ((resultPanna.isEmpty() || resultPanna.equals("null")) &&
                            (resultDigit.isEmpty() || resultDigit.equals("null"))) {
                        resultDisplay = getString(AppResources.string.msg_wait_dots);
                    } else {
                        if (resultPanna.isEmpty() || resultPanna.equals("null")) resultPanna = "***";
                        if (resultDigit.isEmpty() || resultDigit.equals("null")) resultDigit = "-";
                        resultDisplay = resultPanna + " - " + resultDigit;
                    }

                    // A missing flag defaults to false, so such a slot shows as closed for
                    // bidding.
                    boolean isActive = obj.optBoolean("is_bid_active", false);

                    // getInt and getString throw when id or open_time is absent. The loop then
                    // stops, earlier items stay in the list, and the parse-error toast is shown.
                    list.add(new StarlineTimeModel(
                            obj.getInt("id"),
                            obj.getString("open_time"),
                            resultDisplay,
                            isActive
                    ));
                }
                adapter.notifyDataSetChanged();

                // An empty data array still counts as success, so the user is told there are no
                // slots rather than shown an error.
                if (list.isEmpty()) {
                    Toast.makeText(this, AppResources.string.msg_no_starline_slots, Toast.LENGTH_SHORT).show();
                }
            } else {
                String msg = response.optString("message", getString(AppResources.string.response_error));
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, AppResources.string.err_data_parse, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Leaves the current list as it is. The message comes from ApiError, with a check-internet
     * string as the fallback.
     */
    void onStarlineGamesError(VolleyError error) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        String msg = ApiError.message(error, getString(AppResources.string.err_network_check_internet));
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateBalanceUI();
        // Runs on every resume, so returning from the bid history screen re-reads the balance and
        // reloads the slots.
        fetchStarlineGames(); // Refresh data on every resume
    }

    /**
     * The null checks let this run before or after the views are bound. The balance is passed into
     * a format string resource.
     */
    private void updateBalanceUI() {
        if (tvWalletBalance != null && walletManager != null) {
            tvWalletBalance.setText(getString(AppResources.string.wallet_balance_format, walletManager.getWalletBalance()));
        }
    }
}
