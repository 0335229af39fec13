/*
 * Screen for building a list of motor bets from typed digits and placing them. addMotorBids checks
 * the digits and points, expands the digits into three-digit pannas with generateMotorPannas and
 * prepends them to betList, which the adapter shows from the same list. validateAndSubmit checks
 * the wallet, showConfirmDialog lists the bets and totals, and submitBidsToServer posts one
 * request per bet to an endpoint chosen by the starline and gali flags. Once every reply is in,
 * either the wallet is debited and the screen closes, or only the placed bets are dropped and
 * debited.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import AppUtils.BidUtils;

public class MotorActivity extends BaseActivity {

    private TextView tvTitle, tvWalletBalance, tvTotalBids, tvTotalPoints;
    private EditText etDigits, etPoints;
    private Spinner spinnerGameType;
    private RecyclerView rvBetList;
    private WalletManager walletManager;
    private PannaBetAdapter adapter;
    /**
     * This same list instance is handed to PannaBetAdapter, so every change to it must be followed
     * by a notify call and updateTotals.
     */
    private List<BetModel> betList = new ArrayList<>();
    // The bets of the current submit that the server has placed.
    private final List<BetModel> placedBets = new ArrayList<>();
    private String gameName, optionName, openTime, closeTime;
    private int gameId;
    private boolean isGali = false;
    private boolean isStarline = false;

    private SessionManager sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motor);

        walletManager = new WalletManager(this);
        sessionManager = new SessionManager(this);

        gameName = getIntent().getStringExtra("game_name");
        optionName = getIntent().getStringExtra("option_name");
        gameId = getIntent().getIntExtra("game_id", -1);
        openTime = getIntent().getStringExtra("open_time");
        closeTime = getIntent().getStringExtra("close_time");
        isGali = getIntent().getBooleanExtra("is_gali", false);
        isStarline = getIntent().getBooleanExtra("is_starline", false);

        initViews();
        setupSpinner();
        setupRecyclerView();

        // With the selector hidden, addMotorBids always uses OPEN as the session for gali and
        // starline.
        if (isGali || isStarline) {
            findViewById(R.id.typeSelector).setVisibility(View.GONE);
        }

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        
        findViewById(R.id.btnAddMore).setOnClickListener(v -> addMotorBids());
        
        // "Submit" button par click karne se direct logic chalegi
        findViewById(R.id.btnSubmit).setOnClickListener(v -> validateAndSubmit());
    }

    private void initViews() {
        tvTitle = findViewById(R.id.tvTitle);
        tvWalletBalance = findViewById(R.id.tvWalletBalance);
        tvTotalBids = findViewById(R.id.tvTotalBids);
        tvTotalPoints = findViewById(R.id.tvTotalPoints);
        etDigits = findViewById(R.id.etDigits);
        etPoints = findViewById(R.id.etPoints);
        spinnerGameType = findViewById(R.id.spinnerGameType);
        rvBetList = findViewById(R.id.rvBetList);

        if (gameName != null) tvTitle.setText(gameName + ", " + optionName);
        updateWalletUI();
    }

    /**
     * OPEN is offered only while the open time has not passed or cannot be read, and CLOSE is
     * always the last item. The labels are upper-cased here and lower-cased again when sent.
     */
    private void setupSpinner() {
        List<String> types = new ArrayList<>();
        if (!isTimePassed(openTime)) {
            types.add(getString(R.string.session_open).toUpperCase());
        }
        types.add(getString(R.string.session_close).toUpperCase());
        
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, types);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGameType.setAdapter(adapter);
    }

    /**
     * Returns whether now is after today's occurrence of a "hh:mm a" time. Only the parsed hour
     * and minute are moved onto today's date with seconds at zero, so "09:30 PM" becomes 21:30:00
     * today. Null, empty or unparseable input gives false.
     */
    private boolean isTimePassed(String timeStr) {
        if (timeStr == null || timeStr.isEmpty()) return false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            Date date = sdf.parse(timeStr);
            Calendar now = Calendar.getInstance();
            Calendar gameTime = Calendar.getInstance();
            gameTime.setTime(date);
            gameTime.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 
                         gameTime.get(Calendar.HOUR_OF_DAY), gameTime.get(Calendar.MINUTE), 0);
            return now.after(gameTime);
        } catch (Exception e) {
            return false;
        }
    }

    private void setupRecyclerView() {
        rvBetList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PannaBetAdapter(betList, this::onRemoveBet);
        rvBetList.setAdapter(adapter);
    }

    /**
     * position is the adapter row, which is also the betList index because the adapter shows this
     * list.
     */
    void onRemoveBet(int position) {
        betList.remove(position);
        adapter.notifyDataSetChanged();
        updateTotals();
    }

    void addMotorBids() {
        String digits = BidUtils.readText(etDigits);
        String pointsStr = BidUtils.readText(etPoints);
        // If the spinner has no selected item, the session falls back to OPEN.
        String sessionType = (isGali || isStarline) ? getString(R.string.session_open).toUpperCase() : (spinnerGameType.getSelectedItem() != null ? spinnerGameType.getSelectedItem().toString() : getString(R.string.session_open).toUpperCase());

        if (digits.isEmpty()) {
            Toast.makeText(this, getString(R.string.err_enter_digits), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!digits.matches("[0-9]+")) {
            Toast.makeText(this, getString(R.string.err_numbers_only), Toast.LENGTH_SHORT).show();
            return;
        }

        // DP mode is picked when the option name contains "DP" in any case, and it decides both
        // the minimum digit count and the panna shape.
        boolean isMotorDP = optionName != null && optionName.toUpperCase().contains("DP");

        // Rule 1: SP Motor requires at least 3 unique digits
        Set<Character> uniqueDigits = new LinkedHashSet<>();
        // The minimums below count distinct digits, so "1123" counts as three.
        for (char c : digits.toCharArray()) uniqueDigits.add(c);

        if (!isMotorDP && uniqueDigits.size() < 3) {
            Toast.makeText(this, getString(R.string.err_sp_motor_min_digits), Toast.LENGTH_SHORT).show();
            return;
        }

        // Rule 1b: DP Motor requires at least 2 unique digits
        if (isMotorDP && uniqueDigits.size() < 2) {
            Toast.makeText(this, getString(R.string.err_dp_motor_min_digits), Toast.LENGTH_SHORT).show();
            return;
        }

        if (pointsStr.isEmpty()) {
            Toast.makeText(this, getString(R.string.enter_points), Toast.LENGTH_SHORT).show();
            return;
        }

        // Text too large for an int, such as "99999999999", fails parsing and shows the
        // invalid-amount message.
        int points;
        try {
            points = Integer.parseInt(pointsStr);
        } catch (NumberFormatException e) {
            Toast.makeText(this, getString(R.string.err_invalid_amount), Toast.LENGTH_SHORT).show();
            return;
        }

        if (points < 10) {
            Toast.makeText(this, getString(R.string.min_points_required), Toast.LENGTH_SHORT).show();
            return;
        }

        List<String> generatedPannas = generateMotorPannas(digits, isMotorDP);
        if (generatedPannas.isEmpty()) {
            Toast.makeText(this, getString(R.string.err_no_valid_panna), Toast.LENGTH_SHORT).show();
            return;
        }

        // Each panna goes to the head of the list, so a batch shows in reverse order above earlier
        // bets: 123, 124, 134, 234 appear with 234 first. Repeats of earlier bets are not checked.
        for (String p : generatedPannas) {
            betList.add(0, new BetModel(p, String.valueOf(points), sessionType));
        }

        adapter.notifyDataSetChanged();
        updateTotals();
        
        etDigits.setText("");
        etPoints.setText("");
        
        Toast.makeText(this, getString(R.string.added_bids_count, generatedPannas.size()), Toast.LENGTH_SHORT).show();
    }

    private List<String> generateMotorPannas(String digits, boolean isMotorDP) {
        Set<String> pannas = new LinkedHashSet<>();
        List<Integer> digitList = new ArrayList<>();
        Set<Character> seenDigits = new LinkedHashSet<>();
        
        // Keeps only the first occurrence of each digit, in typed order; that order decides the
        // digit order in every panna.
        for (char c : digits.toCharArray()) {
            if (Character.isDigit(c) && !seenDigits.contains(c)) {
                seenDigits.add(c);
                digitList.add(Character.getNumericValue(c));
            }
        }

        if (isMotorDP) {
            // DP Motor: d1 d1 d2 (no sorting)
            for (int i = 0; i < digitList.size(); i++) {
                // DP: d1 d1 d2 for each ordered pair of different digits, so "123" gives 112, 113,
                // 221, 223, 331, 332, that is n(n-1) pannas for n distinct digits.
                int d1 = digitList.get(i);
                for (int j = 0; j < digitList.size(); j++) {
                    if (i == j) continue;
                    int d2 = digitList.get(j);
                    pannas.add(formatPannaNoSort(d1, d1, d2));
                }
            }
        } else {
            // SP Motor: Combinations of 3 unique digits (no sorting)
            for (int i = 0; i < digitList.size(); i++) {
                // SP: each three-digit combination in typed order, unsorted, so "1234" gives 123,
                // 124, 134, 234 and "321" gives only 321. Ten distinct digits give 120 pannas.
                for (int j = i + 1; j < digitList.size(); j++) {
                    for (int k = j + 1; k < digitList.size(); k++) {
                        pannas.add(formatPannaNoSort(digitList.get(i), digitList.get(j), digitList.get(k)));
                    }
                }
            }
        }
        // The LinkedHashSet keeps generation order and drops any repeated panna.
        return new ArrayList<>(pannas);
    }

    /**
     * String concatenation keeps a leading zero, so digits 0, 1, 2 give "012", not 12.
     */
    private String formatPannaNoSort(int d1, int d2, int d3) {
        return "" + d1 + d2 + d3;
    }

    /**
     * The total is accumulated with BidUtils.addPoints. onConfirmClick checks the balance again,
     * against the values captured when the dialog was built.
     */
    void validateAndSubmit() {
        if (betList.isEmpty()) {
            Toast.makeText(this, getString(R.string.add_at_least_one_bid), Toast.LENGTH_SHORT).show();
            return;
        }
        int total = 0;
        for (BetModel b : betList) total = BidUtils.addPoints(b, total);
        if (walletManager.getWalletBalance() < total) {
            Toast.makeText(this, getString(R.string.insufficient_balance), Toast.LENGTH_SHORT).show();
            return;
        }
        showConfirmDialog();
    }

    /**
     * For example, a balance of 500 and a total of 120 show 500 before and 380 after. Bids are
     * sent only from the dialog's confirm button.
     */
    private void showConfirmDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_bid_confirm);
        BidUtils.setupDialogWindow(0, dialog.getWindow(), dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RecyclerView rvConfirmList = dialog.findViewById(R.id.rvConfirmList);
        TextView tvTotalBids = dialog.findViewById(R.id.tvDialogTotalBids);
        TextView tvTotalAmount = dialog.findViewById(R.id.tvDialogTotalAmount);
        TextView tvBalanceBefore = dialog.findViewById(R.id.tvDialogBalanceBefore);
        TextView tvBalanceAfter = dialog.findViewById(R.id.tvDialogBalanceAfter);
        TextView tvGameName = dialog.findViewById(R.id.tvDialogGameName);

        tvGameName.setText(gameName + " - " + optionName);
        rvConfirmList.setLayoutManager(new LinearLayoutManager(this));
        rvConfirmList.setAdapter(new ConfirmBidAdapter(betList));

        int total = 0;
        for (BetModel b : betList) total = BidUtils.addPoints(b, total);
        int currentBal = walletManager.getWalletBalance();
        // Copied to a final local so the click lambda can capture it.
        final int betTotal = total;

        tvTotalBids.setText(String.valueOf(betList.size()));
        tvTotalAmount.setText(String.valueOf(total));
        tvBalanceBefore.setText(getString(R.string.rupee_symbol) + currentBal);
        tvBalanceAfter.setText(getString(R.string.rupee_symbol) + (currentBal - total));

        dialog.findViewById(R.id.btnConfirmSubmit).setOnClickListener(v -> onConfirmClick(currentBal, betTotal, dialog, v));

        dialog.findViewById(R.id.btnCancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * currentBal and betTotal are the values captured when the dialog opened; they are not read
     * again here.
     */
    void onConfirmClick(int currentBal, int betTotal, Dialog dialog, View v) {
        if (currentBal < betTotal) {
            Toast.makeText(this, getString(R.string.insufficient_balance), Toast.LENGTH_SHORT).show();
        } else {
            dialog.dismiss();
            submitBidsToServer(betTotal);
        }
    }

    /**
     * Sends one request per bet. Every completion, success or error, bumps answeredCount, and the
     * last one closes the progress dialog. When every reply reports success the local wallet is
     * debited by the total. Otherwise only the placed bets leave the list and the wallet (see
     * dropPlacedBets), so a new submit does not send them twice.
     */
    private void submitBidsToServer(int total) {
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.msg_placing_bids));
        pd.setCancelable(false);
        pd.show();

        String url = isStarline ? "https://bets.example/api/place_starline_bid.php" : (isGali ? "https://bets.example/api/place_gali_disawar_bid.php" : "https://bets.example/api/place_bid.php");
        String mobile = sessionManager.getMobile();
        // One-element arrays let every request's lambdas share and update the counters, because
        // captured locals must be effectively final. Volley delivers the callbacks on the main
        // thread, so the updates happen one at a time.
        final int[] answeredCount = {0};
        final boolean[] hasError = {false};
        // Cleared so that placedBets holds only the successes of this submit.
        placedBets.clear();

        for (int i = 0; i < betList.size(); i++) {
            BetModel item = betList.get(i);
            StringRequest request = new StringRequest(Request.Method.POST, url,
                    response -> {
                        answeredCount[0]++;
                        try {
                            JSONObject obj = new JSONObject(response);
                            boolean success = obj.optBoolean("success", false);
                            String status = obj.optString("status", "");
                            
                            // A reply counts as placed if "success" is true or "status" equals
                            // "success" in any case. Anything else marks an error, and so does
                            // text that is not JSON.
                            if (!success && !"success".equalsIgnoreCase(status)) {
                                hasError[0] = true;
                            } else {
                                placedBets.add(item);
                            }
                        } catch (JSONException e) {
                            hasError[0] = true;
                        }

                        // Completion is when the replies counted, successes and errors together,
                        // reach the number of bets in the list.
                        if (answeredCount[0] == betList.size()) {
                            pd.dismiss();
                            if (!hasError[0]) {
                                walletManager.setBalance(walletManager.getWalletBalance() - total);
                                updateWalletUI();
                                Toast.makeText(this, getString(R.string.bids_placed_success), Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                // For example, with bets of 10, 20 and 30 where the 20 fails, the
                                // 10 and 30 leave the list and 40 is debited, so the 20 bet stays
                                // for another submit.
                                dropPlacedBets();
                                Toast.makeText(this, getString(R.string.err_some_bids_failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    error -> onSubmitError(answeredCount, hasError, pd, error)) {
                @Override
                public Map<String, String> getHeaders() { return ApiHeaders.auth(getApplicationContext()); }
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", mobile);
                    params.put("game_id", String.valueOf(gameId));
                    params.put("game_name", gameName);
                    
                    // Starline sends the option name under three keys and the points under two,
                    // with the digits as "panna". Gali and main send "bet_number" and differ only
                    // in game_type.
                    if (isStarline) {
                        params.put("bid_type", optionName);
                        params.put("bet_type", optionName);
                        params.put("type", optionName);
                        params.put("bet_amount", item.getPoints());
                        params.put("points", item.getPoints());
                        params.put("panna", item.getDigit());
                        params.put("game_type", "starline");
                    } else if (isGali) {
                        params.put("bet_type", optionName);
                        params.put("bet_number", item.getDigit());
                        params.put("bet_amount", item.getPoints());
                        params.put("game_type", "gali");
                    } else {
                        params.put("bet_type", optionName);
                        params.put("bet_number", item.getDigit());
                        params.put("bet_amount", item.getPoints());
                        params.put("game_type", "main");
                    }
                    // The spinner label is sent lower-cased, so "OPEN" becomes "open".
                    params.put("session", item.getType().toLowerCase());
                    return params;
                }
            };
            // 10 s timeout with no retry, so a bid is never sent twice.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MainApplication.requestQueue(this).add(request);
        }
    }

    /**
     * Each failed request counts as one reply and as an error. If it is the last reply, it closes
     * the progress dialog, drops the placed bets and shows the ApiError message, or network_error
     * as the fallback.
     */
    void onSubmitError(int[] answeredCount, boolean[] hasError, ProgressDialog pd, VolleyError error) {
        answeredCount[0]++;
        hasError[0] = true;
        if (answeredCount[0] == betList.size()) {
            pd.dismiss();
            dropPlacedBets();
            Toast.makeText(this, ApiError.message(error, getString(R.string.network_error)), Toast.LENGTH_SHORT).show();
        }
    }

    /** After a submit with failures: the placed bets leave the list and their points the wallet. */
    private void dropPlacedBets() {
        // Uses the same helper as the submit total, so the wallet drops by exactly the points of
        // the bets removed from the list.
        int placed = 0;
        for (BetModel b : placedBets) placed = BidUtils.addPoints(b, placed);
        betList.removeAll(placedBets);
        walletManager.setBalance(walletManager.getWalletBalance() - placed);
        adapter.notifyDataSetChanged();
        updateTotals();
        updateWalletUI();
    }

    /**
     * Points that do not parse as an int add nothing to the total. The bid count is shown through
     * BidUtils.showCount.
     */
    private void updateTotals() {
        BidUtils.showCount(betList, tvTotalBids);
        int total = 0;
        for (BetModel b : betList) {
            try { total += Integer.parseInt(b.getPoints()); } catch (NumberFormatException e) {}
        }
        tvTotalPoints.setText(String.valueOf(total));
    }

    private void updateWalletUI() { tvWalletBalance.setText(getString(R.string.rupee_symbol) + walletManager.getWalletBalance()); }
}
