/*
 * Lets the user build a list of three-digit single panna bets, each with points and an OPEN or
 * CLOSE session, and then send them to the server. The add button checks the input and puts a
 * sorted panna at the top of betList. The submit button checks that list against the wallet
 * balance and opens a confirmation dialog. Confirming sends one POST per bet. A shared BetBatch
 * collects the answers, and its callback refreshes the list, totals and wallet views. betList is
 * the one list read by the on-screen adapter, the totals, the dialog and each request, so changes
 * to it must be followed by notifyDataSetChanged and updateTotals.
 */
package com.lorsato.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import AppUtils.BidUtils;

public class SinglePannaActivity extends BaseActivity {
    private String gameName, openTime, betType;
    private int gameId;
    private EditText etDigit, etPoints;
    private Spinner spinnerGameType;
    private RecyclerView rvPannaList;
    private PannaBetAdapter adapter;
    /**
     * Backing list for the on-screen adapter, kept newest first. Entries hold the sorted panna and
     * the points text exactly as typed.
     */
    private List<BetModel> betList = new ArrayList<>();
    private TextView tvTitle, tvWalletBalance, tvTotalBids, tvTotalPoints;
    private WalletManager walletManager;
    private SessionManager sessionManager;

    /**
     * Both flags come from the intent. They pick the endpoint and request fields, and they hide
     * the session selector.
     */
    private boolean isGali = false;
    private boolean isStarline = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_single_panna);

        walletManager = new WalletManager(this);
        sessionManager = new SessionManager(this);
        gameName = getIntent().getStringExtra("game_name");
        // A missing extra gives game id 0, which is still sent with every bid.
        gameId = getIntent().getIntExtra("game_id", 0);
        openTime = getIntent().getStringExtra("open_time");
        betType = getIntent().getStringExtra("option_name");
        if (betType == null) betType = "SINGLE PANNA";

        isGali = getIntent().getBooleanExtra("is_gali", false);
        isStarline = getIntent().getBooleanExtra("is_starline", false);

        // Order matters: initViews must bind spinnerGameType and rvPannaList before the spinner
        // and list setup use them. setupSpinner also needs openTime, which is read above.
        initViews();
        setupSpinner();
        setupRecyclerView();

        // Hide OPEN/CLOSE selector for Gali/Starline
        if (isGali || isStarline) {
            findViewById(AppResources.id.typeSelector).setVisibility(View.GONE);
        }

        findViewById(AppResources.id.btnBack).setOnClickListener(this::onBackClick);
        findViewById(AppResources.id.btnAddMore).setOnClickListener(this::onAddMoreClick);
        findViewById(AppResources.id.btnSubmit).setOnClickListener(this::onSubmitClick);
    }

    private void initViews() {
        tvTitle = findViewById(AppResources.id.tvTitle);
        tvWalletBalance = findViewById(AppResources.id.tvWalletBalance);
        tvTotalBids = findViewById(AppResources.id.tvTotalBids);
        tvTotalPoints = findViewById(AppResources.id.tvTotalPoints);
        etDigit = findViewById(AppResources.id.etPannaDigit);
        etPoints = findViewById(AppResources.id.etPannaPoints);
        spinnerGameType = findViewById(AppResources.id.spinnerGameType);
        rvPannaList = findViewById(AppResources.id.rvPannaList);

        // Without a game name the title keeps its layout text.
        if (gameName != null) {
            tvTitle.setText(getString(AppResources.string.single_panna_title_format, gameName));
        }
        updateWalletUI();
    }

    /**
     * OPEN is offered only while the open time has not passed, while CLOSE is always offered, so
     * the spinner never has an empty selection. For example, with openTime "11:30 AM" and a
     * current time of 12:00 PM, only CLOSE is listed.
     */
    private void setupSpinner() {
        List<String> options = new ArrayList<>();
        if (!isTimePassed(openTime)) {
            options.add(getString(AppResources.string.label_open_caps));
        }
        options.add(getString(AppResources.string.label_close_caps));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGameType.setAdapter(adapter);
    }

    /**
     * Reads a 12-hour "hh:mm a" time in English and compares it with the current moment on today's
     * date. A null, empty or unparseable time returns false, so the OPEN option stays available.
     */
    private boolean isTimePassed(String timeStr) {
        if (timeStr == null || timeStr.isEmpty()) return false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            Date marketTime = sdf.parse(timeStr);
            Calendar now = Calendar.getInstance();
            Calendar marketCal = Calendar.getInstance();
            marketCal.setTime(marketTime);
            // Moves the parsed hour and minute onto today's date with zero seconds. Because
            // after() is strict, exactly 11:30:00 still counts as not passed.
            marketCal.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 
                          marketCal.get(Calendar.HOUR_OF_DAY), marketCal.get(Calendar.MINUTE), 0);
            return now.after(marketCal);
        } catch (Exception e) { return false; }
    }

    private void setupRecyclerView() {
        rvPannaList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter calls removeBet with the position of the row to delete.
        adapter = new PannaBetAdapter(betList, this::removeBet);
        rvPannaList.setAdapter(adapter);
    }

    void onBackClick(View view) { finish(); }

    void onAddMoreClick(View view) { addBetToList(); }

    void onSubmitClick(View view) { validateAndSubmit(); }

    private void addBetToList() {
        String digit = BidUtils.readText(etDigit);
        String points = BidUtils.readText(etPoints);
        // Gali and Starline bets are always OPEN because their selector is hidden. Otherwise the
        // spinner choice is used, which always exists because CLOSE is always listed.
        String type = (isGali || isStarline) ? getString(AppResources.string.label_open_caps) : spinnerGameType.getSelectedItem().toString();

        if (digit.length() != 3) { etDigit.setError(getString(AppResources.string.err_enter_3_digits)); return; }
        if (points.isEmpty()) { etPoints.setError(getString(AppResources.string.enter_points)); return; }
        // Bets below 10 points are refused. The empty check above must run first, or parsing an
        // empty string would throw; a number too long for an int is refused as invalid.
        int amount; try { amount = Integer.parseInt(points); } catch (NumberFormatException e) { etPoints.setError(getString(AppResources.string.err_invalid_amount)); return; }
        if (amount < 10) { Toast.makeText(this, getString(AppResources.string.err_min_bet_10), Toast.LENGTH_SHORT).show(); return; }

        // A single panna needs three different digits. For example, "121" sorts to "112", its
        // first two characters match, and it is refused.
        String sorted = sortPanna(digit);
        if (sorted.charAt(0) == sorted.charAt(1) || sorted.charAt(1) == sorted.charAt(2) || sorted.charAt(0) == sorted.charAt(2)) {
            etDigit.setError(getString(AppResources.string.err_invalid_single_panna));
            return;
        }

        // Stores the points as typed rather than the parsed amount, so "010" stays "010".
        // Inserting at index 0 puts the newest bet on top.
        betList.add(0, new BetModel(sorted, points, type));
        adapter.notifyDataSetChanged();
        updateTotals();
        etDigit.setText(""); etPoints.setText(""); etDigit.requestFocus();
    }

    /**
     * Zero is mapped to 10 so it sorts after nine. For example, "905" becomes 9,10,5, sorts to
     * 5,9,10, and is written as "590". The caller has already checked that there are three
     * characters.
     */
    private String sortPanna(String p) {
        int[] d = new int[3];
        for (int i = 0; i < 3; i++) {
            d[i] = Character.getNumericValue(p.charAt(i));
            if (d[i] == 0) d[i] = 10;
        }
        Arrays.sort(d);
        StringBuilder sb = new StringBuilder();
        for (int i : d) sb.append(i == 10 ? "0" : i);
        return sb.toString();
    }

    /**
     * Drops the row and recomputes the totals, which validateAndSubmit later reads back.
     */
    void removeBet(int pos) {
        betList.remove(pos);
        adapter.notifyDataSetChanged();
        updateTotals();
    }

    private void validateAndSubmit() {
        if (betList.isEmpty()) { Toast.makeText(this, getString(AppResources.string.add_at_least_one_bid), Toast.LENGTH_SHORT).show(); return; }
        // The total is parsed back from the label that updateTotals keeps in step with betList. It
        // is only correct if every list change calls updateTotals.
        int total = Integer.parseInt(tvTotalPoints.getText().toString());
        if (total > walletManager.getWalletBalance()) { Toast.makeText(this, getString(AppResources.string.insufficient_balance), Toast.LENGTH_SHORT).show(); return; }
        showConfirmDialog();
    }

    private void showConfirmDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AppResources.layout.dialog_bid_confirm);
        BidUtils.setupDialogWindow(Color.TRANSPARENT, dialog.getWindow(), dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RecyclerView rv = dialog.findViewById(AppResources.id.rvConfirmList);
        TextView tvBefore = dialog.findViewById(AppResources.id.tvDialogBalanceBefore);
        TextView tvAfter = dialog.findViewById(AppResources.id.tvDialogBalanceAfter);
        ((TextView)dialog.findViewById(AppResources.id.tvDialogGameName)).setText(gameName);
        BidUtils.showCount(betList, dialog.findViewById(AppResources.id.tvDialogTotalBids));

        // Recomputed from betList here rather than taken from the label. The final copy below lets
        // the confirm lambda capture it.
        int total = 0;
        for(BetModel b : betList) total = BidUtils.addPoints(b, total);
        ((TextView)dialog.findViewById(AppResources.id.tvDialogTotalAmount)).setText(String.valueOf(total));

        int balance = walletManager.getWalletBalance();
        tvBefore.setText(String.valueOf(balance));
        // Shows the balance expected after all bids, based on the locally stored wallet value.
        tvAfter.setText(String.valueOf(balance - total));

        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(new ConfirmBidAdapter(betList));

        final int confirmTotal = total;
        dialog.findViewById(AppResources.id.btnConfirmSubmit).setOnClickListener(v -> onConfirmClick(confirmTotal, dialog, v));
        dialog.findViewById(AppResources.id.btnCancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    void onConfirmClick(int total, Dialog dialog, View view) {
        submitBidsToServer(total, dialog);
    }

    private void submitBidsToServer(final int total, final Dialog dialog) {
        // Not cancelable, so it blocks the screen until the response handling dismisses it.
        ProgressDialog pDialog = new ProgressDialog(this); pDialog.setMessage(getString(AppResources.string.msg_placing_bids)); pDialog.setCancelable(false); pDialog.show();
        
        // If both flags are set, Starline wins because it is checked first.
        String url;
        if (isStarline) url = "https://bets.example/api/place_starline_bid.php";
        else if (isGali) url = "https://bets.example/api/place_gali_disawar_bid.php";
        else url = "https://bets.example/api/place_bid.php";

        // Read once and captured by every request in this batch.
        String mobile = sessionManager.getMobile();

        // Every bet is sent as its own request, all issued together. The last answer to arrive
        // ends the submit (see BetBatch).
        BetBatch batch = new BetBatch(betList, walletManager, pDialog, dialog, () -> { adapter.notifyDataSetChanged(); updateTotals(); updateWalletUI(); });
        for (int i = 0; i < betList.size(); i++) {
            BetModel bet = betList.get(i);
            // Each bet gets its own handle from the shared batch, which the response and error
            // callbacks report back to.
            BetBatch.Bid bid = batch.bid(bet);

            Request<String> request = new StringRequest(Request.Method.POST, url,
                    response -> onBidResponse(bid, pDialog, dialog, total, response),
                    error -> onBidError(bid, pDialog, error)) {
                @Override public Map<String, String> getHeaders() {
                    return ApiHeaders.auth(getApplicationContext());
                }
                // Builds the POST body when the request is sent. Starline sends the bet type under
                // three keys, the amount under two, and the number as "panna". Other games send it
                // as "bet_number".
                @Override public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", mobile);
                    params.put("game_id", String.valueOf(gameId));
                    params.put("game_name", gameName);
                    
                    if (isStarline) {
                        params.put("bet_type", betType);
                        params.put("bid_type", betType);
                        params.put("type", betType);
                        params.put("bet_amount", bet.getPoints());
                        params.put("points", bet.getPoints());
                        params.put("panna", bet.getDigit());
                    } else {
                        params.put("bet_type", betType);
                        params.put("bet_number", bet.getDigit());
                        params.put("bet_amount", bet.getPoints());
                    }
                    
                    // The session is the stored OPEN/CLOSE label, lowercased.
                    params.put("session", bet.getType().toLowerCase());
                    params.put("game_type", isStarline ? "starline" : (isGali ? "gali" : "main"));
                    return params;
                }
            };
            // Each request has a 10 second timeout and no retry: a bid is not sent twice.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // All requests go onto the application-wide Volley queue and run concurrently.
            MainApplication.requestQueue(this).add(request);
        }
    }

    /**
     * The success branch runs only when bid.placed returns true for this answer. It then closes
     * both dialogs, stores the balance the bid reports and ends the activity.
     */
    void onBidResponse(BetBatch.Bid bid, ProgressDialog pDialog, Dialog dialog, int total, String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A response counts as failed only when neither "success" nor "status" is true. A
            // failure toast appears for every failing bet.
            if (!json.optBoolean("success") && !json.optBoolean("status")) {
                bid.failed();
                Toast.makeText(this, json.optString("message", getString(AppResources.string.bid_failed)), Toast.LENGTH_SHORT).show();
            } else if (bid.placed(json)) {
                pDialog.dismiss();
                dialog.dismiss();
                walletManager.setBalance(bid.balance());
                Toast.makeText(this, getString(AppResources.string.bids_placed_success), Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (Exception e) {
            // An unreadable response counts as a bet not placed.
            bid.failed();
            Toast.makeText(this, getString(AppResources.string.response_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks this bet as failed in the batch and shows the error's message, falling back to a
     * generic network text.
     */
    private void onBidError(BetBatch.Bid bid, ProgressDialog pDialog, VolleyError error) {
        bid.failed();
        Toast.makeText(this, ApiError.message(error, getString(AppResources.string.network_error)), Toast.LENGTH_SHORT).show();
    }

    /**
     * Sums the points through BidUtils and writes the count and total labels. validateAndSubmit
     * parses the total label.
     */
    private void updateTotals() { int t = 0; for(BetModel b : betList) t = BidUtils.addPoints(b, t); BidUtils.showCount(betList, tvTotalBids); tvTotalPoints.setText(String.valueOf(t)); }
    /**
     * Shows the locally stored wallet balance after the rupee symbol. It is refreshed at start-up
     * and by the batch callback.
     */
    private void updateWalletUI() { tvWalletBalance.setText(getString(AppResources.string.rupee_symbol) + walletManager.getWalletBalance()); }
}
