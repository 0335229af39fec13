/*
 * Lets the user pick a digit and an OPEN or CLOSE session, enter points, and add one bet for every
 * three-digit panna whose digit sum ends in that digit. validateAndSubmit checks the total against
 * the wallet, showConfirmDialog shows a summary, and confirming leads to submitBidsToServer, which
 * sends one POST per bet and passes each reply through a BetBatch.Bid. betList is shared by the
 * list adapter, the confirm adapter and the batch, and the totals are always recomputed from it.
 */
package com.lorsato.app;

import android.app.Dialog;
import android.app.ProgressDialog;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import AppUtils.BidUtils;

public class DigitPanelActivity extends BaseActivity {

    private TextView tvTitle, tvWalletBalance, tvTotalBids, tvTotalPoints;
    private EditText etPoints;
    private Spinner spinnerDigit, spinnerType;
    private RecyclerView rvBetList;
    private PannaBetAdapter adapter;

    /**
     * Newest bets sit at index 0. The same list object goes to every adapter and to BetBatch, so
     * it is changed in place, never replaced.
     */
    private List<BetModel> betList = new ArrayList<>();
    private WalletManager walletManager;
    private String gameName, optionName;
    /**
     * Stays -1 when the intent carries no game_id. That value is still sent as the game_id
     * parameter.
     */
    private int gameId;

    private SessionManager sessionManager;

    /**
     * Must run after walletManager is created, because updateWalletUI reads it.
     */
    private void initViews() {
        tvTitle = findViewById(AppResources.id.tvTitle);
        tvWalletBalance = findViewById(AppResources.id.tvWalletBalance);
        tvTotalBids = findViewById(AppResources.id.tvTotalBids);
        tvTotalPoints = findViewById(AppResources.id.tvTotalPoints);
        etPoints = findViewById(AppResources.id.etPoints);
        spinnerDigit = findViewById(AppResources.id.spinnerDigit);
        spinnerType = findViewById(AppResources.id.spinnerType);
        rvBetList = findViewById(AppResources.id.rvBetList);

        // With no game name, the title keeps its layout text.
        if (gameName != null)
            tvTitle.setText(getString(AppResources.string.digit_panel_title_format, gameName));
        updateWalletUI();
    }

    private void setupSpinners() {
        // These strings are later turned into numbers by Integer.parseInt in
        // generateAllPannasForDigit, so they must stay single digits.
        String[] digits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        ArrayAdapter<String> digitAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, digits);
        digitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDigit.setAdapter(digitAdapter);

        // Each label is sent lower-cased as the session parameter, as "open" or "close".
        String[] types = {"OPEN", "CLOSE"};
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, types);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerType.setAdapter(typeAdapter);
    }

    private void setupRecyclerView() {
        rvBetList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reports a row position to removeBet, which indexes betList directly.
        adapter = new PannaBetAdapter(betList, this::removeBet);
        rvBetList.setAdapter(adapter);
    }

    void addDigitPanel() {
        String selectedDigit = spinnerDigit.getSelectedItem().toString();
        String selectedType = spinnerType.getSelectedItem().toString();
        String pointsStr = BidUtils.readText(etPoints);

        // The minimum stake is 10 points per bet. The same rule is checked again for every bet
        // before submit. A number too long for an int is refused too.
        if (!pointsStr.matches("\\d{1,9}") || Integer.parseInt(pointsStr) < 10) {
            Toast.makeText(this, getString(AppResources.string.min_points_required), Toast.LENGTH_SHORT).show();
            return;
        }

        // Every panna for the digit becomes a bet with the same points. Pressing Add twice for one
        // digit adds the whole set twice, because nothing merges repeats across presses.
        List<String> pannaList = generateAllPannasForDigit(selectedDigit);

        for (String panna : pannaList) {
            // Inserting at 0 puts the newest set on top, in reverse of the generated order.
            betList.add(0, new BetModel(panna, pointsStr, selectedType));
        }

        adapter.notifyDataSetChanged();
        updateTotals();

        // Clears the points field only after the bets are added. An input that fails validation
        // keeps its text.
        etPoints.setText("");
    }

    /**
     * Walks all 1000 ordered triples, keeps those whose sum modulo 10 equals the digit, normalises
     * each through formatPanna, then drops repeats. For digit 1, the triples (1,2,8) and (8,1,2)
     * both give "128" and are kept once.
     */
    private List<String> generateAllPannasForDigit(String digitStr) {
        int digit = Integer.parseInt(digitStr);
        ArrayList<String> results = new ArrayList<>();

        for (int i = 0; i <= 9; i++) {
            for (int j = 0; j <= 9; j++) {
                for (int k = 0; k <= 9; k++) {
                    // Only the last digit of the sum counts. For example, 9+9+3 = 21 gives 1.
                    int digitSum = (i + j + k) % 10;
                    if (digitSum == digit) {
                        results.add(formatPanna(i, j, k));
                    }
                }
            }
        }
        // Remove duplicate pannas
        List<String> uniqueResults = new ArrayList<>();
        // Keeps the first occurrence in loop order, so the output order is stable between calls.
        for (String r : results) {
            if (!uniqueResults.contains(r)) uniqueResults.add(r);
        }
        return uniqueResults;
    }

    /**
     * Example: (0,5,2) becomes 10,5,2, sorts to 2,5,10 and returns "250", while (0,0,1) returns
     * "100". Reordered triples therefore give one string.
     */
    private String formatPanna(int a, int b, int c) {
        // Zero is sorted as 10 so that it comes after nine
        Integer[] nums = new Integer[3];
        nums[0] = (a == 0) ? 10 : a;
        nums[1] = (b == 0) ? 10 : b;
        nums[2] = (c == 0) ? 10 : c;
        Arrays.sort(nums);
        String s0 = (nums[0] == 10) ? "0" : nums[0] + "";
        String s1 = (nums[1] == 10) ? "0" : nums[1] + "";
        String s2 = (nums[2] == 10) ? "0" : nums[2] + "";
        return s0 + s1 + s2;
    }

    /**
     * Rebuilds both totals from the whole list on every call, so any add or remove stays
     * consistent.
     */
    private void updateTotals() {
        BidUtils.showCount(betList, tvTotalBids);
        int totalPoints = 0;
        for(BetModel b : betList) {
            totalPoints = BidUtils.addPoints(b, totalPoints);
        }
        tvTotalPoints.setText(String.valueOf(totalPoints));
    }

    /**
     * The position must be a current index in betList. After removing, the totals are recomputed.
     */
    void removeBet(int pos) {
        betList.remove(pos);
        adapter.notifyDataSetChanged();
        updateTotals();
    }

    /**
     * Reads the stored balance each time, so it shows whatever WalletManager last saved.
     */
    private void updateWalletUI() {
        tvWalletBalance.setText(getString(AppResources.string.rupee_symbol) + walletManager.getWalletBalance());
    }

    void validateAndSubmit() {
        if (betList.isEmpty()) {
            Toast.makeText(this, getString(AppResources.string.add_at_least_one_bid), Toast.LENGTH_SHORT).show();
            return;
        }

        int totalAmount = 0;
        for (BetModel bet : betList) {
            // Parsing succeeds for bets added here, because their points passed the 1–9 digit
            // check in addDigitPanel.
            int pts = Integer.parseInt(bet.getPoints());
            if (pts < 10) {
                 Toast.makeText(this, getString(AppResources.string.min_points_required), Toast.LENGTH_SHORT).show();
                 return;
            }
            totalAmount += pts;
        }

        // Compares against the locally stored balance, not a fresh server value.
        if (totalAmount > walletManager.getWalletBalance()) {
            Toast.makeText(this, getString(AppResources.string.insufficient_balance), Toast.LENGTH_SHORT).show();
            return;
        }

        showConfirmDialog();
    }

    /**
     * Closes the confirm dialog for the Cancel button. The parameter list matches the
     * click-listener lambda.
     */
    static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void showConfirmDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AppResources.layout.dialog_bid_confirm);
        BidUtils.setupDialogWindow(0, dialog.getWindow(), dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RecyclerView rv = dialog.findViewById(AppResources.id.rvConfirmList);
        TextView tvBids = dialog.findViewById(AppResources.id.tvDialogTotalBids);
        TextView tvAmt = dialog.findViewById(AppResources.id.tvDialogTotalAmount);
        TextView tvBefore = dialog.findViewById(AppResources.id.tvDialogBalanceBefore);
        TextView tvAfter = dialog.findViewById(AppResources.id.tvDialogBalanceAfter);
        TextView tvGame = dialog.findViewById(AppResources.id.tvDialogGameName);

        tvGame.setText(gameName);
        rv.setLayoutManager(new LinearLayoutManager(this));

        // Shares betList, so the dialog lists exactly the bets that will be sent.
        ConfirmBidAdapter confirmAdapter = new ConfirmBidAdapter(betList);
        rv.setAdapter(confirmAdapter);

        int totalPointsInDialog = 0;
        for (BetModel bet : betList) {
            totalPointsInDialog = BidUtils.addPoints(bet, totalPointsInDialog);
        }
        // This balance is read once, shown as the balance before, and passed to the confirm
        // handler. The balance after is simply that balance minus the total, for example 500 − 220
        // = 280.
        int currentWallet = walletManager.getWalletBalance();
        tvBids.setText(String.valueOf(betList.size()));
        tvAmt.setText(String.valueOf(totalPointsInDialog));
        tvBefore.setText(String.valueOf(currentWallet));
        tvAfter.setText(String.valueOf(currentWallet - totalPointsInDialog));

        // The running total is reassigned inside the loop, so this final copy is what the lambda
        // may capture.
        final int totalBidPoints = totalPointsInDialog;
        dialog.findViewById(AppResources.id.btnConfirmSubmit).setOnClickListener(v -> onConfirmSubmit(currentWallet, totalBidPoints, dialog, v));
        dialog.findViewById(AppResources.id.btnCancel).setOnClickListener(v -> dismissDialog(dialog, v));

        dialog.show();
    }

    void onConfirmSubmit(int currentWallet, int totalPointsInDialog, Dialog dialog, View view) {
        // Checks the values captured when the dialog opened, not a newly read balance.
        if (currentWallet < totalPointsInDialog) {
            Toast.makeText(this, getString(AppResources.string.insufficient_balance), Toast.LENGTH_SHORT).show();
        } else {
            submitBidsToServer(totalPointsInDialog, dialog);
        }
    }

    void finishScreen(View view) {
        finish();
    }

    private void submitBidsToServer(int totalAmount, Dialog dialog) {
        // Not cancellable, so the user cannot leave mid-submit. It is dismissed on a successful
        // result.
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(AppResources.string.msg_placing_bids));
        pd.setCancelable(false);
        pd.show();

        String mobile = sessionManager.getMobile();

        // Sends one POST per bet on the app's queue. Every response is inspected; the last to
        // arrive ends the submit (see BetBatch).
        BetBatch batch = new BetBatch(betList, walletManager, pd, dialog, () -> {
            // Refreshes the list, totals and wallet text when BetBatch runs this callback.
            adapter.notifyDataSetChanged();
            updateTotals();
            updateWalletUI();
        });
        // Each iteration has its own bet and bid, which getParams and the handlers capture. Volley
        // calls these later, so every request still sends and reports its own bet.
        for (int i = 0; i < betList.size(); i++) {
            BetModel bet = betList.get(i);
            final BetBatch.Bid bid = batch.bid(bet);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://betting-api.example/api/place_bid.php",
                    response -> onBidResponse(bid, pd, dialog, totalAmount, response),
                    error -> onBidError(bid, pd, error)) {
                @Override
                public Map<String, String> getParams() {
                    // Volley form-encodes these pairs as the POST body.
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", mobile);
                    params.put("game_id", String.valueOf(gameId));
                    params.put("game_name", gameName);
                    params.put("bet_type", optionName);
                    params.put("bet_number", bet.getDigit());
                    params.put("bet_amount", bet.getPoints());
                    params.put("session", bet.getType().toLowerCase());
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    return ApiHeaders.auth(getApplicationContext());
                }
            };

            // Uses a 10000 ms timeout with no retry, so a bid is never sent twice.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MainApplication.requestQueue(this).add(stringRequest);
        }
    }

    void onBidResponse(BetBatch.Bid bid, ProgressDialog pd, Dialog dialog, int totalAmount, String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A reply counts as a failure only when neither "success" nor "status" is true.
            if (!json.optBoolean("success") && !json.optBoolean("status")) {
                bid.failed();
                Toast.makeText(this, json.optString("message", getString(AppResources.string.bid_failed)), Toast.LENGTH_SHORT).show();
            } else if (bid.placed(json)) {
                pd.dismiss();
                dialog.dismiss();
                // Stores the server's remaining balance, or the stored balance less the points
                // placed.
                walletManager.setBalance(bid.balance());
                Toast.makeText(this, getString(AppResources.string.bids_placed_success), Toast.LENGTH_LONG).show();
                // Closes the screen after success, leaving betList behind with the activity.
                finish();
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON counts as a failed bid.
            bid.failed();
            Toast.makeText(this, getString(AppResources.string.response_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void onBidError(BetBatch.Bid bid, ProgressDialog pd, VolleyError error) {
        // A network error or timeout counts as a failure for this bid only. The other requests
        // continue.
        bid.failed();
        Toast.makeText(this, ApiError.message(error, getString(AppResources.string.error_placing_bids)), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_digit_panel);

        // Both managers are created before initViews, which reads the wallet.
        walletManager = new WalletManager(this);
        sessionManager = new SessionManager(this);
        gameName = getIntent().getStringExtra("game_name");
        optionName = getIntent().getStringExtra("option_name");
        // Defaults the bet_type sent to the server when the intent gives no option name.
        if (optionName == null) optionName = "DIGIT PANEL";
        gameId = getIntent().getIntExtra("game_id", -1);

        initViews();
        setupSpinners();
        setupRecyclerView();

        findViewById(AppResources.id.btnBack).setOnClickListener(this::finishScreen);
        findViewById(AppResources.id.btnAddMore).setOnClickListener(v -> addDigitPanel());
        findViewById(AppResources.id.btnSubmit).setOnClickListener(v -> validateAndSubmit());
    }
}
