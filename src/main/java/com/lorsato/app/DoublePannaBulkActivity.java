/*
 * Lets a user build a list of double panna bets by digit, review it and send it to the server.
 * Each digit button generates the nine matching pannas with the points typed in and pushes them
 * onto betList, which the RecyclerView adapter, the totals labels and the confirm dialog all read.
 * Submit checks the total against the stored wallet balance and opens the confirm dialog.
 * Confirming posts one request per bet; BetBatch tracks the answers, and onBidResponse closes the
 * screen once it reports the batch placed. The gali and starline flags pick the endpoint and
 * parameters and fix the session to open.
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
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DoublePannaBulkActivity extends BaseActivity {

    private TextView tvTitle, tvWalletBalance, tvTotalBids, tvTotalPoints;
    private EditText etBulkPoints;
    private RecyclerView rvPannaList;
    private Spinner spinnerGameType;

    /**
     * openTime decides whether the open session is offered; betType is sent with every bid and
     * defaults to DOUBLE PANNA BULK.
     */
    private String gameName, openTime, betType;
    private int gameId;
    private PannaBetAdapter adapter;
    /**
     * The one list shared with PannaBetAdapter and ConfirmBidAdapter, so any change to it must be
     * followed by notifyDataSetChanged and updateTotals to keep rows and totals matching.
     */
    private List<BetModel> betList = new ArrayList<>();
    private WalletManager walletManager;
    private SessionManager sessionManager;
    /**
     * Set from intent extras; when either is true the session selector is hidden and every bet
     * uses the open session.
     */
    private boolean isGali = false, isStarline = false;

    /**
     * Adds every double panna (one digit twice, one other digit once) whose digit sum
     * MOD 10 equals the given digit, each with the entered points.
     */
    void addDoublePannasForDigit(int digit) {
        // Points are stored as the entered text, not the parsed number. Text that is not an
        // integer, or too long for one, is refused as invalid.
        String pointsStr = AppUtils.BidUtils.readText(etBulkPoints);
        // Empty input stops before any bets are added.
        if (pointsStr.isEmpty()) {
            Toast.makeText(this, getString(AppResources.string.enter_points), Toast.LENGTH_SHORT).show();
            return;
        }
        int points;
        try {
            points = Integer.parseInt(pointsStr);
        } catch (NumberFormatException e) {
            Toast.makeText(this, getString(AppResources.string.err_invalid_amount), Toast.LENGTH_SHORT).show();
            return;
        }
        // Anything below 10, including zero and negative numbers, is refused.
        if (points < 10) {
            Toast.makeText(this, getString(AppResources.string.min_points_required), Toast.LENGTH_SHORT).show();
            return;
        }

        // Gali and starline bets always take the open session in upper case, matching the hidden
        // selector; otherwise the spinner's current choice is used, which can only be close once
        // the open time has passed.
        String selectedType = (isGali || isStarline) ? getString(AppResources.string.session_open).toUpperCase() : spinnerGameType.getSelectedItem().toString();

        // Inserting each panna at index 0 puts the newest bets at the top in reverse of the
        // generated order; pressing the same digit again adds the same nine pannas a second time.
        List<String> pannas = getDoublePannasForDigit(digit);
        for (String p : pannas) {
            betList.add(0, new BetModel(p, pointsStr, selectedType));
        }

        adapter.notifyDataSetChanged();
        updateTotals();
    }

    /**
     * Returns all 3-digit double pannas (format XXY) whose total sum ≡ targetDigit (mod 10).
     * Digit 0 is represented as 10 internally so that it sorts after 9 (e.g. 5, 5, 0 → "550").
     * The digits of each panna are sorted ascending before being formatted.
     */
    private List<String> getDoublePannasForDigit(int targetDigit) {
        List<String> results = new ArrayList<>();

        // Digit values 1-9, with 10 standing for 0
        int[] digits = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

        // Enumerate all (i, j) pairs with i != j to form XXY-style pannas (first two are the same digit)
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                // Skipping i == j drops triple pannas such as 555. For any target exactly one i
                // has 3 times its digit ≡ target (mod 10), and for every other i exactly one j
                // fits, so each digit yields nine distinct pannas; e.g. for target 1, the double
                // 7s would need j == i and are skipped.
                if (i == j) continue;
                int d1 = digits[i];
                int d2 = digits[i];
                int d3 = digits[j];
                // Using 10 for 0 leaves sum % 10 unchanged, since 10 ≡ 0; e.g. 0, 0, 1 gives 10 +
                // 10 + 1 = 21, 21 % 10 = 1, so "100" is a panna for digit 1.
                int sum = d1 + d2 + d3;
                if (sum % 10 == targetDigit) {
                    int[] arr = {d1, d2, d3};
                    java.util.Arrays.sort(arr);
                    StringBuilder sb = new StringBuilder();
                    for (int val : arr) {
                        // Map 10 → "0" for display
                        sb.append(val == 10 ? "0" : val);
                    }
                    results.add(sb.toString());
                }
            }
        }
        return results;
    }

    private void initViews() {
        tvTitle = findViewById(AppResources.id.tvTitle);
        tvWalletBalance = findViewById(AppResources.id.tvWalletBalance);
        tvTotalBids = findViewById(AppResources.id.tvTotalBids);
        tvTotalPoints = findViewById(AppResources.id.tvTotalPoints);
        etBulkPoints = findViewById(AppResources.id.etBulkPoints);
        spinnerGameType = findViewById(AppResources.id.spinnerGameType);
        rvPannaList = findViewById(AppResources.id.rvPannaList);

        if (gameName != null) {
            tvTitle.setText(getString(AppResources.string.dp_bulk_title_format, gameName));
        }
        tvWalletBalance.setText(getString(AppResources.string.rupee_symbol) + walletManager.getWalletBalance());
    }

    private void setupSpinner() {
        List<String> options = new ArrayList<>();
        // Open is offered only while today's open time has not passed; close is always added, so
        // the spinner is never empty.
        if (!isTimePassed(openTime)) {
            options.add(getString(AppResources.string.session_open).toUpperCase());
        }
        options.add(getString(AppResources.string.session_close).toUpperCase());
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, options);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGameType.setAdapter(spinnerAdapter);
    }

    private boolean isTimePassed(String timeStr) {
        if (timeStr == null || timeStr.isEmpty()) return false;
        try {
            // Parses times such as 02:30 PM, moves them onto today's date with seconds set to zero
            // and compares with now; e.g. 02:30 PM checked at 15:00 returns true. Null, empty or
            // unparseable input returns false, which leaves the open session available.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            Date timeDate = sdf.parse(timeStr);
            Calendar now = Calendar.getInstance();
            Calendar timeCal = Calendar.getInstance();
            timeCal.setTime(timeDate);
            timeCal.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE),
                    timeCal.get(Calendar.HOUR_OF_DAY), timeCal.get(Calendar.MINUTE), 0);
            return now.after(timeCal);
        } catch (Exception e) {
            return false;
        }
    }

    private void setupRecyclerView() {
        rvPannaList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets this same betList plus onRemoveBet as its remove callback, so removals
        // edit the list that the totals and submit read.
        adapter = new PannaBetAdapter(betList, this::onRemoveBet);
        rvPannaList.setAdapter(adapter);
    }

    /**
     * index is a position in betList; after removal the whole list is redrawn and the totals
     * rebuilt.
     */
    void onRemoveBet(int index) {
        betList.remove(index);
        adapter.notifyDataSetChanged();
        updateTotals();
    }

    private void setupDigitButtons() {
        int[] btnIds = {
                AppResources.id.btnBulk_0, AppResources.id.btnBulk_1, AppResources.id.btnBulk_2, AppResources.id.btnBulk_3, AppResources.id.btnBulk_4,
                AppResources.id.btnBulk_5, AppResources.id.btnBulk_6, AppResources.id.btnBulk_7, AppResources.id.btnBulk_8, AppResources.id.btnBulk_9
        };
        for (int i = 0; i < btnIds.length; i++) {
            // Button i adds pannas for digit i; the final copy gives each listener its own digit.
            final int digit = i;
            findViewById(btnIds[i]).setOnClickListener(v -> addDoublePannasForDigit(digit));
        }
    }

    private void updateTotals() {
        // Totals are rebuilt from betList every time rather than adjusted, each bet's points
        // folded in through AppUtils.BidUtils.addPoints.
        int total = 0;
        for (BetModel b : betList) {
            total = AppUtils.BidUtils.addPoints(b, total);
        }
        AppUtils.BidUtils.showCount(betList, tvTotalBids);
        tvTotalPoints.setText(String.valueOf(total));
    }

    void validateAndSubmit() {
        if (betList.isEmpty()) {
            Toast.makeText(this, getString(AppResources.string.add_bids), Toast.LENGTH_SHORT).show();
            return;
        }
        // The total is read back from the label that updateTotals writes, so it matches the
        // current list.
        int totalPoints = Integer.parseInt(tvTotalPoints.getText().toString());
        int balance = walletManager.getWalletBalance();

        // A total equal to the balance is allowed; only a larger one stops before the confirm
        // dialog.
        if (totalPoints > balance) {
            Toast.makeText(this, getString(AppResources.string.insufficient_balance), Toast.LENGTH_SHORT).show();
        } else showConfirmDialog();
    }

    private void showConfirmDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AppResources.layout.dialog_bid_confirm);
        AppUtils.BidUtils.setupDialogWindow(0, dialog.getWindow(), dialog, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        RecyclerView rvConfirm = dialog.findViewById(AppResources.id.rvConfirmList);
        TextView tvBalBefore = dialog.findViewById(AppResources.id.tvDialogBalanceBefore);
        TextView tvBalAfter = dialog.findViewById(AppResources.id.tvDialogBalanceAfter);

        TextView tvDialogGameName = dialog.findViewById(AppResources.id.tvDialogGameName);
        tvDialogGameName.setText(gameName);

        TextView tvDialogTotalBids = dialog.findViewById(AppResources.id.tvDialogTotalBids);
        AppUtils.BidUtils.showCount(betList, tvDialogTotalBids);

        // The dialog recomputes the total itself and shows the balance after as balance minus
        // total, e.g. 500 and 90 give 410.
        int total = 0;
        for (BetModel b : betList) {
            total = AppUtils.BidUtils.addPoints(b, total);
        }

        TextView tvDialogTotalAmount = dialog.findViewById(AppResources.id.tvDialogTotalAmount);
        tvDialogTotalAmount.setText(String.valueOf(total));

        int currentBal = walletManager.getWalletBalance();
        tvBalBefore.setText(String.valueOf(currentBal));
        tvBalAfter.setText(String.valueOf(currentBal - total));

        rvConfirm.setLayoutManager(new LinearLayoutManager(this));
        rvConfirm.setAdapter(new ConfirmBidAdapter(betList));

        // Confirm starts the upload and hands over this dialog so the response handling can
        // dismiss it.
        dialog.findViewById(AppResources.id.btnConfirmSubmit).setOnClickListener(v -> {
            submitBidsToServer(dialog);
        });

        dialog.findViewById(AppResources.id.btnCancel).setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    void submitBidsToServer(Dialog dialog) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(AppResources.string.msg_processing));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Starline takes precedence over gali when both flags are set; otherwise the main endpoint
        // is used.
        String apiUrl = isStarline ? "https://app-server.example/api/place_starline_bid.php" :
                (isGali ? "https://app-server.example/api/place_gali_disawar_bid.php" : "https://app-server.example/api/place_bid.php");
        // Read once here and captured by every request in the batch.
        String mobile = sessionManager.getMobile();

        // Calculate total ONCE before the loop
        int totalBatchAmount = 0;
        for (BetModel b : betList) {
            totalBatchAmount = AppUtils.BidUtils.addPoints(b, totalBatchAmount);
        }
        // Final reference for use inside inner classes
        final int finalTotalBatchAmount = totalBatchAmount;

        // Each bet is sent as its own POST on the app's request queue. The last answer to arrive
        // ends the submit (see BetBatch): every bet placed dismisses the dialogs and finishes.
        BetBatch batch = new BetBatch(betList, walletManager, progressDialog, dialog, () -> {
            // Callback handed to BetBatch: redraws the list and totals and rereads the stored
            // wallet balance into the header.
            adapter.notifyDataSetChanged();
            updateTotals();
            tvWalletBalance.setText(getString(AppResources.string.rupee_symbol) + walletManager.getWalletBalance());
        });
        for (int i = 0; i < betList.size(); i++) {
            final BetModel currentBet = betList.get(i); // Capture the bet for this index
            // Each bet gets its own BetBatch.Bid handle, which its success, failure and error
            // paths all report to.
            final BetBatch.Bid bid = batch.bid(currentBet);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, apiUrl,
                    response -> onBidResponse(bid, progressDialog, dialog, finalTotalBatchAmount, response),
                    error -> {
                        // A network error or timeout marks this bet failed and toasts the text
                        // from ApiError, falling back to the network error string.
                        bid.failed();
                        Toast.makeText(this, ApiError.message(error, getString(AppResources.string.network_error)), Toast.LENGTH_SHORT).show();
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    return ApiHeaders.auth(getApplicationContext());
                }

                @Override
                public Map<String, String> getParams() {
                    // Volley calls this when it builds the form body, so the values come from
                    // currentBet and the fields captured for this request.
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", mobile);
                    params.put("game_id", String.valueOf(gameId));
                    params.put("game_name", gameName);

                    // Starline sends the bet type under three keys, the points under two and the
                    // number as panna; other games send bet_type, bet_number and bet_amount.
                    if (isStarline) {
                        params.put("bet_type", betType);
                        params.put("bid_type", betType);
                        params.put("type", betType);
                        params.put("bet_amount", currentBet.getPoints());
                        params.put("points", currentBet.getPoints());
                        params.put("panna", currentBet.getDigit());
                    } else {
                        params.put("bet_type", betType);
                        params.put("bet_number", currentBet.getDigit());
                        params.put("bet_amount", currentBet.getPoints());
                    }

                    // The stored session label lowercased, e.g. OPEN becomes open.
                    params.put("session", currentBet.getType().toLowerCase());
                    // Follows the same precedence as the URL: starline, then gali, else main.
                    String gameType = "main";
                    if (isStarline) gameType = "starline";
                    else if (isGali) gameType = "gali";
                    params.put("game_type", gameType);
                    return params;
                }
            };
            // 10-second timeout and no retry, so a bid is never sent twice.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MainApplication.requestQueue(this).add(stringRequest);
        }
    }

    void onBidResponse(BetBatch.Bid bid, ProgressDialog progressDialog, Dialog dialog, int finalTotalBatchAmount, String response) {
        try {
            JSONObject obj = new JSONObject(response);
            // Either flag true counts as accepted; anything else, including both flags missing,
            // fails this bet.
            if (obj.optBoolean("success") || obj.optBoolean("status")) {
                // bid.placed decides whether this answer completes the batch; only then are both
                // dialogs closed, the balance stored from bid.balance() and the activity finished.
                if (bid.placed(obj)) {
                    progressDialog.dismiss();
                    dialog.dismiss();

                    // Calculate remaining balance
                    // If the server omits remaining_balance, the stored balance is
                    // reduced by the whole batch total, e.g. 500 − 90 = 410.
                    walletManager.setBalance(bid.balance());

                    Toast.makeText(this, getString(AppResources.string.bids_placed_success), Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                bid.failed();
                // Shows the server's message when present, else the default bid failure text.
                Toast.makeText(this, obj.optString("message", getString(AppResources.string.bid_failed)), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A body that is not JSON is treated as a failed bet.
            bid.failed();
            Toast.makeText(this, getString(AppResources.string.response_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_single_panna_bulk);
        // Managers and extras are set before initViews and setupSpinner, which read the wallet
        // balance, gameName and openTime.
        walletManager = new WalletManager(this);
        sessionManager = new SessionManager(this);

        gameName = getIntent().getStringExtra("game_name");
        // game_id is 0 when the extra is absent.
        gameId = getIntent().getIntExtra("game_id", 0);
        openTime = getIntent().getStringExtra("open_time");
        betType = getIntent().getStringExtra("option_name");
        if (betType == null) betType = "DOUBLE PANNA BULK";
        isGali = getIntent().getBooleanExtra("is_gali", false);
        isStarline = getIntent().getBooleanExtra("is_starline", false);

        initViews();
        setupSpinner();
        setupRecyclerView();
        setupDigitButtons();

        // Gali and starline hide the selector because their bets always use the open session.
        if (isGali || isStarline) findViewById(AppResources.id.typeSelector).setVisibility(View.GONE);

        findViewById(AppResources.id.btnBack).setOnClickListener(v -> finish());
        findViewById(AppResources.id.btnSubmit).setOnClickListener(v -> validateAndSubmit());
    }
}
