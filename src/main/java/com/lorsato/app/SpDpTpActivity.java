/*
 * Builds SP, DP or TP panna bets for one target digit, lists them, checks the total against the
 * wallet, and posts each bet to a bid endpoint. onCreate reads the game from intent extras and
 * wires three buttons. addPannas fills the shared betList. validateAndSubmit checks the list and
 * balance, then opens the confirm dialog, whose confirm button leads to submitBidsToServer. That
 * method sends one request per bet, and each answer goes to onBidResponse or onBidSubmitError,
 * which report to one shared BetBatch. updateTotals must run after every change to betList,
 * because validateAndSubmit reads the points total it writes.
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
import android.widget.RadioButton;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class SpDpTpActivity extends BaseActivity {

    private TextView tvTitle, tvWalletBalance, tvTotalBids, tvTotalPoints;
    private EditText etDigit, etPoints;
    private Spinner spinnerGameType;
    private RadioButton rbSP, rbDP, rbTP;
    private RecyclerView rvBetList;

    /**
     * Shared by PannaBetAdapter, ConfirmBidAdapter and BetBatch, so it is changed in place and
     * never replaced; every change is followed by notifyDataSetChanged and updateTotals.
     */
    private List<BetModel> betList = new ArrayList<>();
    private PannaBetAdapter adapter;
    private WalletManager walletManager;
    private SessionManager sessionManager;

    private String gameName;
    private String optionName; // Option name sent as the bet type
    private int gameId;
    private String openTime, closeTime;
    /**
     * These two flags pick the request URL and parameter set in submitBidsToServer; when both are
     * set, the starline branch wins.
     */
    private boolean isGali = false;
    private boolean isStarline = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_sp_dp_tp);

        walletManager = new WalletManager(this);
        sessionManager = new SessionManager(this);

        gameName = getIntent().getStringExtra("game_name");
        optionName = getIntent().getStringExtra("option_name");
        // -1 is the value when the extra is absent, and it is still sent as game_id.
        gameId = getIntent().getIntExtra("game_id", -1);
        openTime = getIntent().getStringExtra("open_time");
        closeTime = getIntent().getStringExtra("close_time");
        isGali = getIntent().getBooleanExtra("is_gali", false);
        isStarline = getIntent().getBooleanExtra("is_starline", false);

        initViews();
        setupSpinner();
        setupRecyclerView();

        // For gali and starline the SP/DP/TP selector and session spinner are hidden, so addPannas
        // uses the OPEN label, and SP stays the choice because initViews checks it.
        if (isGali || isStarline) {
            findViewById(AppResources.id.typeSelector).setVisibility(View.GONE);
        }

        findViewById(AppResources.id.btnBack).setOnClickListener(v -> finish());
        findViewById(AppResources.id.btnAddMore).setOnClickListener(v -> addPannas());
        findViewById(AppResources.id.btnSubmit).setOnClickListener(v -> validateAndSubmit());
    }

    private void initViews() {
        tvTitle = findViewById(AppResources.id.tvTitle);
        tvWalletBalance = findViewById(AppResources.id.tvWalletBalance);
        tvTotalBids = findViewById(AppResources.id.tvTotalBids);
        tvTotalPoints = findViewById(AppResources.id.tvTotalPoints);
        etDigit = findViewById(AppResources.id.etDigit);
        etPoints = findViewById(AppResources.id.etPoints);
        spinnerGameType = findViewById(AppResources.id.spinnerGameType);
        rbSP = findViewById(AppResources.id.rbSP);
        rbDP = findViewById(AppResources.id.rbDP);
        rbTP = findViewById(AppResources.id.rbTP);
        rvBetList = findViewById(AppResources.id.rvBetList);

        if (gameName != null) tvTitle.setText(getString(AppResources.string.sp_dp_tp_title_format, gameName));
        updateWalletUI();
        // Checking SP here means one generation type is always selected, even when the selector is
        // hidden.
        rbSP.setChecked(true);
    }

    /**
     * Reads a time like "03:30 PM", moves it onto today's date and reports whether now is later.
     * With open time "11:00 AM" at 11:05 it returns true. A null or unparseable string returns
     * false, so OPEN stays available.
     */
    private boolean isTimePassed(String timeStr) {
        if (timeStr == null) return false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            Date target = sdf.parse(timeStr);
            Calendar calNow = Calendar.getInstance();
            Calendar calTarget = Calendar.getInstance();
            calTarget.setTime(target);
            // Only the hour and minute of the parsed time are kept. The date comes from now and
            // seconds are zeroed, so the check is to the minute of today.
            calTarget.set(calNow.get(Calendar.YEAR), calNow.get(Calendar.MONTH), calNow.get(Calendar.DAY_OF_MONTH), calTarget.get(Calendar.HOUR_OF_DAY), calTarget.get(Calendar.MINUTE), 0);
            return calNow.after(calTarget);
        } catch (Exception e) { return false; }
    }

    private void setupSpinner() {
        List<String> options = new ArrayList<>();
        // Once the open time has passed, only CLOSE is offered, so the spinner always has at least
        // one item.
        if (!isTimePassed(openTime)) options.add(getString(AppResources.string.label_open_caps));
        options.add(getString(AppResources.string.label_close_caps));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGameType.setAdapter(adapter);
    }

    private void setupRecyclerView() {
        rvBetList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter calls removeBetAt with the row position, which keeps the list and totals in
        // step.
        adapter = new PannaBetAdapter(betList, this::removeBetAt);
        rvBetList.setAdapter(adapter);
    }

    void addPannas() {
        String digitStr = AppUtils.BidUtils.readText(etDigit);
        String pointsStr = AppUtils.BidUtils.readText(etPoints);
        // This label becomes the lowercased session parameter of every panna added in this call.
        String type = isGali || isStarline ? getString(AppResources.string.label_open_caps) : spinnerGameType.getSelectedItem().toString();

        if (digitStr.isEmpty()) { Toast.makeText(this, getString(AppResources.string.err_enter_target_digit), Toast.LENGTH_SHORT).show(); return; }
        if (pointsStr.isEmpty()) { Toast.makeText(this, getString(AppResources.string.enter_points), Toast.LENGTH_SHORT).show(); return; }
        // The minimum is 10 points per panna. Every panna from one add shares this same points
        // string. A number too long for an int is refused the same way.
        if (!pointsStr.matches("\\d{1,9}") || Integer.parseInt(pointsStr) < 10) { Toast.makeText(this, getString(AppResources.string.err_min_bet_10), Toast.LENGTH_SHORT).show(); return; }

        // A target outside 0 to 9 matches no sum modulo 10, so it gives an empty list and the "no
        // combinations" toast.
        int targetDigit = Integer.parseInt(digitStr);
        List<String> generatedPannas = new ArrayList<>();

        if (rbSP.isChecked()) generatedPannas = getPannasByType(targetDigit, "SP");
        else if (rbDP.isChecked()) generatedPannas = getPannasByType(targetDigit, "DP");
        else if (rbTP.isChecked()) generatedPannas = getPannasByType(targetDigit, "TP");

        if (generatedPannas.isEmpty()) { Toast.makeText(this, getString(AppResources.string.err_no_combinations_found), Toast.LENGTH_SHORT).show(); return; }

        // Each panna is inserted at index 0, so the batch appears above earlier bets in reverse
        // generation order.
        for (String p : generatedPannas) betList.add(0, new BetModel(p, pointsStr, type));
        adapter.notifyDataSetChanged();
        updateTotals();
        etDigit.setText(""); etPoints.setText("");
        Toast.makeText(this, getString(AppResources.string.added_pannas_count, generatedPannas.size()), Toast.LENGTH_SHORT).show();
    }

    /**
     * Walks every triple with non-decreasing positions over 1 to 10, where 10 stands for digit 0
     * and so sorts after 9. Each triple whose sum ends in the target digit is kept if it fits the
     * type. For target 6: SP gives "123" and "150" (1+5+10=16), DP gives "114" and "600", and TP
     * gives "222".
     */
    private List<String> getPannasByType(int targetDigit, String type) {
        List<String> results = new ArrayList<>();
        int[] nums = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        for (int i = 0; i < 10; i++) {
            for (int j = i; j < 10; j++) {
                for (int k = j; k < 10; k++) {
                    int n1 = nums[i], n2 = nums[j], n3 = nums[k];
                    // For example, 4+10+10=24 matches target 4, and the DP rule n2 == n3 gives
                    // "400".
                    if ((n1 + n2 + n3) % 10 == targetDigit) {
                        // SP needs three different digits, DP exactly one repeated pair (equal
                        // values are adjacent because positions never decrease), and TP all three
                        // equal.
                        if (type.equals("SP") && (n1 != n2 && n2 != n3 && n1 != n3)) results.add(formatPanna(n1, n2, n3));
                        else if (type.equals("DP") && ((n1 == n2 && n2 != n3) || (n2 == n3 && n1 != n2))) results.add(formatPanna(n1, n2, n3));
                        else if (type.equals("TP") && (n1 == n2 && n2 == n3)) results.add(formatPanna(n1, n2, n3));
                    }
                }
            }
        }
        return results;
    }

    /**
     * Maps 10 back to "0" and joins the three digits, so (1,5,10) becomes "150".
     */
    private String formatPanna(int n1, int n2, int n3) {
        return (n1 == 10 ? "0" : n1) + "" + (n2 == 10 ? "0" : n2) + "" + (n3 == 10 ? "0" : n3);
    }

    void removeBetAt(int position) {
        betList.remove(position);
        adapter.notifyDataSetChanged();
        updateTotals();
    }

    /**
     * Writes the bet count and the summed points. validateAndSubmit later parses this points text,
     * so it must hold a plain integer.
     */
    private void updateTotals() {
        AppUtils.BidUtils.showCount(betList, tvTotalBids);
        int total = 0;
        for (BetModel bet : betList) {
            total = AppUtils.BidUtils.addPoints(bet, total);
        }
        tvTotalPoints.setText(String.valueOf(total));
    }

    private void updateWalletUI() { tvWalletBalance.setText(getString(AppResources.string.rupee_symbol) + walletManager.getWalletBalance()); }

    void validateAndSubmit() {
        if (betList.isEmpty()) { Toast.makeText(this, getString(AppResources.string.add_at_least_one_bid), Toast.LENGTH_SHORT).show(); return; }
        // The text is always a number here, because a non-empty list means updateTotals has run
        // since the last change.
        int totalPoints = Integer.parseInt(tvTotalPoints.getText().toString());
        if (totalPoints > walletManager.getWalletBalance()) { Toast.makeText(this, getString(AppResources.string.insufficient_balance), Toast.LENGTH_SHORT).show(); return; }
        showConfirmDialog();
    }

    private void showConfirmDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AppResources.layout.dialog_bid_confirm);
        AppUtils.BidUtils.setupDialogWindow(0, dialog.getWindow(), dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RecyclerView rvConfirm = dialog.findViewById(AppResources.id.rvConfirmList);
        TextView tvDialogTotalBids = dialog.findViewById(AppResources.id.tvDialogTotalBids);
        TextView tvDialogTotalAmount = dialog.findViewById(AppResources.id.tvDialogTotalAmount);
        TextView tvDialogBalanceBefore = dialog.findViewById(AppResources.id.tvDialogBalanceBefore);
        TextView tvDialogBalanceAfter = dialog.findViewById(AppResources.id.tvDialogBalanceAfter);
        TextView tvDialogGameName = dialog.findViewById(AppResources.id.tvDialogGameName);
        tvDialogGameName.setText(gameName);

        rvConfirm.setLayoutManager(new LinearLayoutManager(this));
        rvConfirm.setAdapter(new ConfirmBidAdapter(betList));

        int totalPts = 0;
        for (BetModel b : betList) {
            totalPts = AppUtils.BidUtils.addPoints(b, totalPts);
        }
        // Copied into a final local so the confirm button's lambda can capture it.
        final int betTotal = totalPts;

        // Captured once when the dialog is built. The confirm handler compares against this value,
        // not a fresh read.
        int beforeBalance = walletManager.getWalletBalance();

        tvDialogTotalBids.setText(String.valueOf(betList.size()));
        tvDialogTotalAmount.setText(String.valueOf(totalPts));
        tvDialogBalanceBefore.setText(String.valueOf(beforeBalance));
        // "Before" minus the total is shown as the balance after, e.g. 500 - 120 = 380.
        tvDialogBalanceAfter.setText(String.valueOf(beforeBalance - totalPts));

        // Confirming only starts submission. The dialog stays open until a placed answer dismisses
        // it.
        dialog.findViewById(AppResources.id.btnConfirmSubmit).setOnClickListener(v -> onConfirmClicked(beforeBalance, betTotal, dialog, v));
        dialog.findViewById(AppResources.id.btnCancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Repeats the balance check with the values captured when the dialog opened. On failure the
     * dialog stays open.
     */
    void onConfirmClicked(int beforeBalance, int betTotal, Dialog dialog, View v) {
        if (beforeBalance < betTotal) { Toast.makeText(this, getString(AppResources.string.insufficient_balance), Toast.LENGTH_SHORT).show(); }
        else submitBidsToServer(betTotal, dialog);
    }

    /**
     * Posts each bet in betList as its own form request to one URL chosen by game kind. The
     * progress dialog cannot be cancelled, so it stays up until a response handler dismisses it.
     */
    private void submitBidsToServer(int totalPoints, Dialog dialog) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(AppResources.string.msg_placing_bids));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Select the right API endpoint based on game type
        String url;
        if (isStarline) {
            url = "https://bids.example/api/place_starline_bid.php";
        } else if (isGali) {
            url = "https://bids.example/api/place_gali_disawar_bid.php";
        } else {
            url = "https://bids.example/api/place_bid.php";
        }

        // Read once before the loop, so every request in the batch carries the same mobile number.
        final String userMobile = sessionManager.getMobile();

        // Sends one POST per bet. The answer that arrives last, whichever bet it is for, closes
        // the progress dialog, and with every bet placed updates the balance and finishes (see
        // BetBatch).
        BetBatch batch = new BetBatch(betList, walletManager, progressDialog, dialog, () -> {
            adapter.notifyDataSetChanged();
            updateTotals();
            updateWalletUI();
        });
        for (int i = 0; i < betList.size(); i++) {
            BetModel bet = betList.get(i);
            // Each bet gets its own Bid handle from the shared batch, and that handle is what the
            // two response callbacks report into.
            final BetBatch.Bid bid = batch.bid(bet);

            StringRequest request = new StringRequest(Request.Method.POST, url,
                    response -> onBidResponse(bid, progressDialog, dialog, totalPoints, response),
                    error -> onBidSubmitError(bid, progressDialog, error)
            ) {

                @Override
                public Map<String, String> getHeaders() {
                    return ApiHeaders.auth(getApplicationContext());
                }
                @Override
                public Map<String, String> getParams() {
                    // Volley calls this when it builds the body. The captured bet belongs to this
                    // loop pass, so each request sends its own panna and points.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("mobile", userMobile);
                    params.put("game_id", String.valueOf(gameId));
                    params.put("game_name", gameName);

                    if (isStarline) {
                        // Starline API specific parameters
                        params.put("bet_type", optionName != null ? optionName : "SP DP TP");
                        params.put("bid_type", optionName != null ? optionName : "SP DP TP");
                        params.put("type", optionName != null ? optionName : "SP DP TP");
                        params.put("bet_amount", bet.getPoints());  // ✅ String hi rehne do
                        params.put("points", bet.getPoints());
                        params.put("panna", bet.getDigit());
                        params.put("game_type", "starline");
                    } else if (isGali) {
                        params.put("bet_type", optionName != null ? optionName : "SP DP TP");
                        params.put("bet_number", bet.getDigit());  // ✅ Direct number use kare
                        params.put("bet_amount", bet.getPoints());  // ✅ String hi rehne do
                        params.put("game_type", "gali");
                    } else {
                        params.put("bet_type", optionName != null ? optionName : "SP DP TP");
                        params.put("bet_number", bet.getDigit());  // ✅ Direct number use kare
                        params.put("bet_amount", bet.getPoints());  // ✅ String hi rehne do
                        params.put("game_type", "main");
                    }

                    // The session is the OPEN or CLOSE label chosen when the panna was added, in
                    // lower case.
                    params.put("session", bet.getType().toLowerCase());

                    return params;
                }
            };
            // Sets a 10 s timeout and no retry, so a bid is never sent twice.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MainApplication.requestQueue(this).add(request);
        }
    }
    /**
     * Handles one request's answer. It counts as a success when either "success" or "status" is
     * true. A success is passed to the Bid, and only when placed returns true does the screen
     * close and the wallet get the balance the batch reports.
     */
    void onBidResponse(BetBatch.Bid bid, ProgressDialog progressDialog, Dialog dialog, int totalPoints, String response) {
        try {
            JSONObject obj = new JSONObject(response);
            // optBoolean treats a missing key as false, so an answer with neither key is a
            // failure.
            boolean success = obj.optBoolean("success", false) || obj.optBoolean("status", false);
            if (success) {
                // A false result means the batch is still waiting, so nothing is dismissed and the
                // screen stays open.
                if (bid.placed(obj)) {
                    progressDialog.dismiss();
                    dialog.dismiss();
                    walletManager.setBalance(bid.balance());
                    Toast.makeText(this, getString(AppResources.string.bids_placed_success), Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                bid.failed();
                // Shows the server's message when there is one, otherwise the generic failure
                // text.
                Toast.makeText(this, obj.optString("message", getString(AppResources.string.bid_failed)), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // A parse error is reported for every request, as a bet not placed.
            bid.failed();
            Toast.makeText(this, getString(AppResources.string.response_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A network or HTTP error counts as a failed bid for this request. ApiError builds the shown
     * text, with the generic text given as the fallback.
     */
    private void onBidSubmitError(BetBatch.Bid bid, ProgressDialog progressDialog, VolleyError error) {
        bid.failed();
        Toast.makeText(this, ApiError.message(error, getString(AppResources.string.error_placing_bids)), Toast.LENGTH_SHORT).show();
    }
}
