/*
 * Lets the user enter points against the ten single digits, validates them, shows a confirmation
 * of the bets and posts each bet to the server. SingleDigitAdapter keeps the typed amounts in a
 * map keyed by digit and reports totals back through onBetChanged, which fills the totals labels.
 * onSubmitClick validates that map, showConfirmDialog turns it into a list of BetModel, and
 * submitBidsToServer sends one request per bet, whose answers reach handleBidResponse or
 * handleBidError. Gali and starline games, chosen by intent extras, hide the open/close selector,
 * post to their own endpoints and always send the session "open".
 */
package com.lorsato.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorsato.app.R.id;
import com.lorsato.app.R.layout;
import com.lorsato.app.R.string;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import AppUtils.BidUtils;

public class SingleDigitActivity extends BaseActivity implements SingleDigitAdapter.OnBetChangeListener {

    private WalletManager walletManager;
    private RecyclerView rvDigits;
    private SingleDigitAdapter adapter;
    private TextView tvWalletBalance, tvTitle, tvTotalBids, tvTotalPoints;
    /**
     * Filled from the intent in onCreate; betType falls back to SINGLE DIGIT and goes out as the
     * bet type, and openTime decides whether OPEN is offered and allowed.
     */
    private String gameName, openTime, closeTime, betType;
    private Spinner spinnerGameType;
    /**
     * Set from intent extras; either one hides the type selector and skips the open-time check on
     * submit.
     */
    private boolean isGali = false, isStarline = false;
    private void initViews() {
        tvTitle = findViewById(id.tvTitle);
        tvWalletBalance = findViewById(id.tvWalletBalance);
        tvTotalBids = findViewById(id.tvTotalBids);
        tvTotalPoints = findViewById(id.tvTotalPoints);
        rvDigits = findViewById(id.rvDigits);
        spinnerGameType = findViewById(id.spinnerGameType);

        // Needs tvWalletBalance found above and walletManager, which onCreate creates before
        // calling initViews.
        updateBalanceUI();
    }
    /**
     * Parses a clock time such as "10:30 AM" and reports whether that time today is already behind
     * the current time, so at 11:00 the result is true.
     */
    private boolean isTimePassed(String timeStr) {
        // A missing or unparsable time counts as not passed, which keeps OPEN available.
        if (timeStr == null) return false;
        try {
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("hh:mm a", java.util.Locale.ENGLISH);
            java.util.Date time = sdf.parse(timeStr);
            
            java.util.Calendar cNow = java.util.Calendar.getInstance();
            java.util.Calendar cTime = java.util.Calendar.getInstance();
            cTime.setTime(time);
            // Moves the parsed clock time onto today's date with seconds zeroed; the bare parse
            // lands on 1 January 1970, which would always be in the past.
            cTime.set(cNow.get(java.util.Calendar.YEAR), cNow.get(java.util.Calendar.MONTH), cNow.get(java.util.Calendar.DATE),
                    cTime.get(java.util.Calendar.HOUR_OF_DAY), cTime.get(java.util.Calendar.MINUTE), 0);
            
            return cNow.after(cTime);
        } catch (Exception e) {
            return false;
        }
    }
    void onBackClick(View v) {
        finish();
    }
    /**
     * Checks run in order and stop at the first failure with a toast: at least one bid, every
     * amount a whole number of at least 10, total within the wallet balance, and for main games no
     * OPEN session after openTime. Only then is the confirmation dialog shown.
     */
    void onSubmitClick(View v) {
        Map<Integer, String> betMap = adapter.getBetMap();
        if (betMap.isEmpty()) {
            Toast.makeText(this, string.err_add_some_bids, Toast.LENGTH_SHORT).show();
            return;
        }
        // Values that are not whole numbers, or too long for an int, are rejected here.
        for (String amt : betMap.values()) {
            try {
                if (Integer.parseInt(amt) < 10) {
                    Toast.makeText(this, string.err_min_bet_10, Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (NumberFormatException e) {
                Toast.makeText(this, string.err_invalid_amount, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The total is read back from the label that onBetChanged fills; if it cannot be parsed it
        // stays 0 for the balance check.
        int totalPoints = 0;
        try {
            totalPoints = Integer.parseInt(tvTotalPoints.getText().toString());
        } catch (Exception ignored) {}

        if (totalPoints > walletManager.getWalletBalance()) {
            Toast.makeText(this, string.err_insufficient_balance, Toast.LENGTH_SHORT).show();
            return;
        }

        // Rejects OPEN at submit time as well, since the spinner's choices were fixed in
        // setupSpinner when the screen was created and openTime may have passed since.
        if (!isGali && !isStarline && spinnerGameType.getSelectedItem().toString().equals("OPEN") && isTimePassed(openTime)) {
            Toast.makeText(this, string.err_open_closed_select_close, Toast.LENGTH_LONG).show();
            return;
        }
        showConfirmDialog();
    }

    /**
     * Takes the clicked view only to fit a click handler's shape; the view is not used.
     */
    static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    void handleBidResponse(BetBatch.Bid bid, ProgressDialog pDialog, Dialog dialog, int totalBetAmount, String result) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            // Either a true "success" or a true "status" field counts as accepted, so
            // {"status":true} is enough.
            if (jsonObj.optBoolean("success") || jsonObj.optBoolean("status")) {
                // Only the last answer to arrive, with every bet placed, closes the dialogs,
                // updates the balance and finishes (see BetBatch).
                if (bid.placed(jsonObj)) {
                    pDialog.dismiss();
                    dialog.dismiss();
                    // Use remaining_balance from server if available, otherwise fallback to local calculation
                    // Fallback example: a balance of 500 and bets totalling 120 give 380.
                    walletManager.setBalance(bid.balance());
                    updateBalanceUI();
                    Toast.makeText(this, getString(string.bids_placed_success), Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                // Any other answer marks this bet failed and shows the server's message, or the
                // bid_failed text when the answer has none.
                bid.failed();
                Toast.makeText(this, jsonObj.optString("message", getString(R.string.bid_failed)), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // A body that is not valid JSON also marks the bet failed.
            bid.failed();
            Toast.makeText(this, getString(R.string.response_error), Toast.LENGTH_SHORT).show();
        }
    }
    private void handleBidError(BetBatch.Bid bid, ProgressDialog pDialog, VolleyError err) {
        // Every bet's error is shown.
        bid.failed();
        Toast.makeText(this, ApiError.message(err, getString(R.string.network_error)), Toast.LENGTH_SHORT).show();
    }
    /**
     * Intent extras are read before setupSpinner because the spinner's choices depend on openTime,
     * and before the selector is hidden for gali or starline games.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout.activity_single_digit);

        walletManager = new WalletManager(this);
        gameName = getIntent().getStringExtra("game_name");
        openTime = getIntent().getStringExtra("open_time");
        closeTime = getIntent().getStringExtra("close_time");
        betType = getIntent().getStringExtra("option_name");
        if (betType == null) betType = "SINGLE DIGIT";

        isGali = getIntent().getBooleanExtra("is_gali", false);
        isStarline = getIntent().getBooleanExtra("is_starline", false);

        initViews();
        setupSpinner();
        setupRecyclerView();

        // Without a game_name extra the title keeps its layout text.
        if (gameName != null) {
            tvTitle.setText(getString(string.game_title_placeholder, gameName, betType));
        }

        if (isGali || isStarline) {
            findViewById(id.typeSelector).setVisibility(View.GONE);
        }

        findViewById(id.btnBack).setOnClickListener(this::onBackClick);
        findViewById(id.btnSubmit).setOnClickListener(this::onSubmitClick);
    }

    private void setupRecyclerView() {
        // Two columns, so the ten digits fill five rows.
        rvDigits.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new SingleDigitAdapter(this);
        rvDigits.setAdapter(adapter);
    }

    private void setupSpinner() {
        List<String> types = new ArrayList<>();
        // OPEN is offered only while openTime has not passed; with "10:30 AM" and a screen opened
        // at 11:00, only CLOSE is listed.
        if (!isTimePassed(openTime)) {
            types.add("OPEN");
        }
        types.add("CLOSE");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, types);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGameType.setAdapter(adapter);
    }

    /**
     * Builds the confirmation from the adapter's map: one BetModel per digit, the bid count, the
     * total amount, and the balance before and after subtracting that total. Confirming hands the
     * list and total to submitBidsToServer; the dialog stays open until a response closes it or
     * the user cancels.
     */
    private void showConfirmDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout.dialog_bid_confirm);

        Window window = dialog.getWindow();
        BidUtils.setupDialogWindow(0, window, dialog, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView tvDialogGameName = dialog.findViewById(id.tvDialogGameName);
        RecyclerView rvConfirm = dialog.findViewById(id.rvConfirmList);
        TextView tvDialogTotalBids = dialog.findViewById(id.tvDialogTotalBids);
        TextView tvDialogTotalAmount = dialog.findViewById(id.tvDialogTotalAmount);
        TextView tvDialogBalanceBefore = dialog.findViewById(id.tvDialogBalanceBefore);
        TextView tvDialogBalanceAfter = dialog.findViewById(id.tvDialogBalanceAfter);

        tvDialogGameName.setText(gameName != null ? gameName : getString(R.string.bid_game_label));

        List<BetModel> bets = new ArrayList<>();
        Map<Integer, String> betMap = adapter.getBetMap();
        int totalBidsCount = 0;
        int totalBetAmount = 0;
        // The label shown per bet is the option_name extra for gali and starline games, otherwise
        // the spinner's OPEN or CLOSE.
        String session = isGali || isStarline ? getIntent().getStringExtra("option_name") : spinnerGameType.getSelectedItem().toString();

        for (Map.Entry<Integer, String> entry : betMap.entrySet()) {
            // Each value already passed the whole-number check in onSubmitClick before this dialog
            // is built.
            int amount = Integer.parseInt(entry.getValue());
            bets.add(new BetModel(String.valueOf(entry.getKey()), entry.getValue(), session));
            totalBetAmount += amount;
            totalBidsCount++;
        }

        rvConfirm.setLayoutManager(new LinearLayoutManager(this));
        rvConfirm.setAdapter(new ConfirmBidAdapter(bets));

        tvDialogTotalBids.setText(String.valueOf(totalBidsCount));
        tvDialogTotalAmount.setText(String.valueOf(totalBetAmount));
        
        int currentBal = walletManager.getWalletBalance();
        tvDialogBalanceBefore.setText(String.valueOf(currentBal));
        // Shows the expected balance only; with 300 in the wallet and 250 in bets it shows 50, and
        // the wallet is not changed here.
        tvDialogBalanceAfter.setText(String.valueOf(currentBal - totalBetAmount));

        // Copied to a final local so the click lambda can capture it.
        final int finalTotalBetAmount = totalBetAmount;
        dialog.findViewById(id.btnConfirmSubmit).setOnClickListener(v -> {
            submitBidsToServer(bets, finalTotalBetAmount, dialog);
        });

        dialog.findViewById(id.btnCancel).setOnClickListener(v -> dismissDialog(dialog, v));
        dialog.show();
    }

    /**
     * Shows a non-cancellable progress dialog, picks the endpoint by game kind, and queues one
     * POST per bet, all sharing one BetBatch that their callbacks report to.
     */
    private void submitBidsToServer(List<BetModel> bets, int totalBetAmount, Dialog dialog) {
        ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.msg_placing_bids));
        pDialog.setCancelable(false);
        pDialog.show();

        String url;
        if (isStarline) {
            url = "https://app-server.example/api/place_starline_bid.php";
        } else if (isGali) {
            url = "https://app-server.example/api/place_gali_disawar_bid.php";
        } else {
            url = "https://app-server.example/api/place_bid.php";
        }
        String mobile = new SessionManager(this).getMobile();
        // The spinner's "OPEN" or "CLOSE" is sent lower-cased; gali and starline games always send
        // "open".
        String session = isGali || isStarline ? "open" : spinnerGameType.getSelectedItem().toString().toLowerCase();

        // Each bet is sent as a separate POST on the app's request queue. After a failure, the
        // digits placed are cleared from the board.
        BetBatch batch = new BetBatch(bets, walletManager, pDialog, dialog, () -> {
            // Every digit on the board whose number is not in the bets list is dropped from the
            // adapter's map, then the list, totals and balance views are refreshed.
            List<String> left = new ArrayList<>();
            int points = 0;
            for (BetModel b : bets) {
                left.add(b.getNumber());
                points = BidUtils.addPoints(b, points);
            }
            adapter.getBetMap().keySet().removeIf(d -> !left.contains(String.valueOf(d)));
            adapter.notifyDataSetChanged();
            onBetChanged(bets.size(), points);
            updateBalanceUI();
        });
        for (int i = 0; i < bets.size(); i++) {
            BetModel bet = bets.get(i);
            // Each bet gets its own Bid from the shared batch, which both its success and error
            // callbacks report to.
            BetBatch.Bid bid = batch.bid(bet);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> handleBidResponse(bid, pDialog, dialog, totalBetAmount, response),
                    error -> handleBidError(bid, pDialog, error)) {

                @Override
                public Map<String, String> getHeaders() {
                    // Auth headers are built from the application context for every request.
                    return ApiHeaders.auth(getApplicationContext());
                }

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", mobile);
                    // A missing game_id extra is sent as 0.
                    params.put("game_id", String.valueOf(getIntent().getIntExtra("game_id", 0)));
                    params.put("game_name", gameName);

                    if (isStarline) {
                        params.put("bet_type", betType);
                        params.put("bid_type", betType);
                        params.put("type", betType);
                        params.put("bet_amount", bet.getAmount());
                        params.put("points", bet.getAmount());
                        // Numbers from this board are the keys 0 to 9, so they are one character
                        // long and go out as digit.
                        if (bet.getNumber().length() == 1) {
                            params.put("digit", bet.getNumber());
                        } else {
                            params.put("panna", bet.getNumber());
                        }
                    } else {
                        params.put("bet_type", betType);
                        params.put("bet_number", bet.getNumber());
                        params.put("bet_amount", bet.getAmount());
                    }

                    params.put("session", session); // open or close
                    // Tells the server which game kind the bid belongs to, matching the endpoint
                    // chosen above.
                    params.put("game_type", isStarline ? "starline" : (isGali ? "gali" : "main"));
                    return params;
                }
            };

            // The timeout is 10 s with no retry, so a bet is never sent twice.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
            MainApplication.requestQueue(this).add(stringRequest);
        }
    }

    /**
     * Shows the locally stored wallet balance in the header through the wallet_balance_format
     * string.
     */
    private void updateBalanceUI() {
        tvWalletBalance.setText(getString(string.wallet_balance_format, walletManager.getWalletBalance()));
    }

    /**
     * Called by the adapter after each edit and by the batch callback after a failure; the totals
     * label set here is what onSubmitClick later reads.
     */
    @Override
    public void onBetChanged(int totalBids, int totalPoints) {
        tvTotalBids.setText(String.valueOf(totalBids));
        tvTotalPoints.setText(String.valueOf(totalPoints));
    }
}
