/*
 * Shows the bet types for one starline slot and places bids on it. onCreate reads the game name,
 * open time and id from the launching intent. If the slot time has already passed today, it hides
 * the options and shows a closed label. It then fills a two-column grid with four bet types and
 * hands the name, time and id on to GameOptionAdapter. placeBid checks the game id and the
 * session, then POSTs a JSON bid. onBidResponse stores the returned balance in WalletManager and
 * closes the screen. The balance text is refreshed on create, on resume and after a successful
 * bid.
 */
package com.lorsato.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class StarlinePlayActivity extends BaseActivity {

    private TextView tvWalletBalance;
    private WalletManager walletManager;
    private SessionManager sessionManager;

    /**
     * -1 marks a missing game_id extra, and placeBid refuses every bid while it holds.
     */
    private int gameId = -1;
    private String gameName = "STARLINE";
    private static final String BID_URL = "https://games.example/api/place_starline_bid.php";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_starline_play);

        walletManager = new WalletManager(this);
        sessionManager = new SessionManager(this);
        
        tvWalletBalance = findViewById(AppResources.id.tvWalletBalance);
        updateBalanceUI();
        
        // getStringExtra gives null when the extra is absent, which the check below turns back
        // into the default name.
        gameName = getIntent().getStringExtra("game_name");
        String openTime = getIntent().getStringExtra("open_time");
        gameId = getIntent().getIntExtra("game_id", -1);

        if (gameName == null) gameName = "STARLINE";

        TextView tvGameTitle = findViewById(AppResources.id.tvGameTitle);
        if (tvGameTitle != null) tvGameTitle.setText(gameName);

        findViewById(AppResources.id.btnBack).setOnClickListener(this::handleBackClick);

        // The closed label is added to the grid's parent once the grid is hidden. The grid still
        // receives its adapter below, so only its visibility changes.
        if (isTimePassed(openTime)) {
            findViewById(AppResources.id.rvOptions).setVisibility(View.GONE);
            TextView tvClosed = new TextView(this);
            tvClosed.setText(AppResources.string.label_game_closed_today);
            tvClosed.setTextColor(Color.RED);
            tvClosed.setGravity(Gravity.CENTER);
            tvClosed.setTextSize(18);
            ((ViewGroup) findViewById(AppResources.id.rvOptions).getParent()).addView(tvClosed);
        }

        View btnHistory = findViewById(AppResources.id.btnHistory);
        if (btnHistory != null) {
            btnHistory.setOnClickListener(this::openBidHistory);
        }

        TextView tvStatusInfo = findViewById(AppResources.id.tvStatusInfo);
        if (tvStatusInfo != null) {
            // Shows "--" in the slot-time text when no open_time extra was given.
            tvStatusInfo.setText(getString(AppResources.string.label_slot_time, openTime != null ? openTime : "--"));
        }

        RecyclerView rv = findViewById(AppResources.id.rvOptions);
        // Two columns, so the four options below form two rows.
        rv.setLayoutManager(new GridLayoutManager(this, 2));

        ArrayList<GameOptionModel> list = new ArrayList<>();

        list.add(new GameOptionModel(getString(AppResources.string.single_digit_label), "SINGLE DIGIT", AppResources.drawable.game_play, false));

        list.add(new GameOptionModel(getString(AppResources.string.single_panna_label), "SINGLE PANNA", AppResources.drawable.game_play, false));

        list.add(new GameOptionModel(getString(AppResources.string.double_panna_label), "DOUBLE PANNA", AppResources.drawable.game_play, false));

        list.add(new GameOptionModel(getString(AppResources.string.triple_panna_label), "TRIPLE PANNA", AppResources.drawable.game_play, false));

        // openTime fills two argument positions, and gameId carries the slot id into the adapter.
        rv.setAdapter(new GameOptionAdapter(this, list, gameName, openTime, openTime, false, true, gameId));
    }

    // Compares the current time with today's date at the slot's time
    private boolean isTimePassed(String openTime) {
        // A missing or empty time counts as not passed, so the options stay visible.
        if (openTime == null || openTime.isEmpty()) return false;
        try {
            // Expects 12-hour text such as "09:30 PM". Parsing time-only text yields that clock
            // time on the epoch date, so only its hour and minute are used.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            Date slotTime = sdf.parse(openTime);
            Calendar now = Calendar.getInstance();
            Calendar slotCal = Calendar.getInstance();
            slotCal.setTime(slotTime);
            // Copies the parsed hour and minute onto today's date with seconds at zero. For "09:30
            // PM" that gives 21:30:00 today, so at 21:29 this returns false and at 21:31 it
            // returns true.
            slotCal.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE),
                    slotCal.get(Calendar.HOUR_OF_DAY), slotCal.get(Calendar.MINUTE), 0);
            return now.after(slotCal);
        } catch (Exception e) {
            // Unparseable text also counts as not passed.
            return false;
        }
    }

    void handleBackClick(View v) {
        finish();
    }

    void openBidHistory(View v) {
        Intent intent = new Intent(this, StarlineBidHistoryActivity.class);
        startActivity(intent);
    }

    public void placeBid(String type, String digit, String panna, int amount) {
        // Stops before any network call when the intent carried no game_id.
        if (gameId == -1) {
            Toast.makeText(this, AppResources.string.err_game_id_not_found, Toast.LENGTH_SHORT).show();
            return;
        }

        String mobile = sessionManager.getMobile();
        if (mobile == null || mobile.isEmpty()) {
            Toast.makeText(this, AppResources.string.err_session_expired_login, Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            JSONObject payload = new JSONObject();
            payload.put("mobile", mobile);
            payload.put("game_id", gameId);
            payload.put("bid_type", type);
            payload.put("points", amount);
            // The digit and panna keys are only sent when non-empty. A bid that has only a digit
            // therefore sends no panna key.
            if (digit != null && !digit.isEmpty()) payload.put("digit", digit);
            if (panna != null && !panna.isEmpty()) payload.put("panna", panna);

            // The lambda captures amount so the success toast can show the points that were bid.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, BID_URL, payload,
                response -> onBidResponse(amount, response),
                this::onBidError) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    // The bearer token comes from the session each time headers are built.
                    headers.put("Authorization", "Bearer " + sessionManager.getApiToken());
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            // Volley's timeout with no retry, so a bid is never sent twice.
            request.setRetryPolicy(new DefaultRetryPolicy(2500, 0, 1f));

            MainApplication.requestQueue(this).add(request);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    void onBidResponse(int amount, JSONObject res) {
        try {
            // Either a true status or a true success flag counts as an accepted bid.
            if (res.optBoolean("status", false) || res.optBoolean("success", false)) {
                // A success reply without a data object throws here and ends in the parse-error
                // toast below.
                JSONObject data = res.getJSONObject("data");
                
                // Try to get remaining balance from response
                double balance = data.optDouble("remaining_balance", data.optDouble("wallet_balance", 0));
                walletManager.setBalance((int) balance);
                updateBalanceUI();

                Toast.makeText(this, getString(AppResources.string.msg_bid_placed_points, amount), Toast.LENGTH_SHORT).show();
                // The screen closes after the success toast, so another bid needs the screen to be
                // opened again.
                finish();
            } else {
                // Falls back to the generic bid-failed text when the reply has no message.
                String message = res.optString("message", getString(AppResources.string.bid_failed));
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(AppResources.string.err_parse_error_msg, e.getMessage()), Toast.LENGTH_SHORT).show();
        }
    }

    void onBidError(VolleyError e) {
        Toast.makeText(this, ApiError.message(e, getString(AppResources.string.err_network_check_internet)), Toast.LENGTH_SHORT).show();
    }

    private void updateBalanceUI() {
        if (tvWalletBalance != null && walletManager != null) {
            // Reads the stored balance from WalletManager, so the text shows what was last saved
            // locally.
            tvWalletBalance.setText(getString(AppResources.string.wallet_balance_format, walletManager.getWalletBalance()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the balance text each time the screen returns to the foreground, not only on
        // creation.
        updateBalanceUI();
    }
}
