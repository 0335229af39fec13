/*
 * Lets the user build a list of three-digit double-panna bets with stakes, check them against the
 * wallet, and post them to a betting service. onCreate reads the game details from the launching
 * intent, then sets up the views, the session spinner and the bet list. The add button validates
 * the input, normalises the digits with sortPanna and puts a BetModel at the front of the shared
 * betList, which the adapter shows and updateTotals sums. Submitting checks the wallet and opens a
 * confirm dialog; only its confirm button calls submitBidsToServer, which sends one request per
 * bet and passes each answer, through a BetBatch, to onBidResponse.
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class DoublePannaActivity extends BaseActivity {

    private TextView tvTitle, tvWalletBalance, tvTotalBids, tvTotalPoints;
    private EditText etPannaDigit, etPannaPoints;
    private Spinner spinnerGameType;
    private WalletManager walletManager;
    private SessionManager sessionManager;
    /**
     * betType falls back to "DOUBLE PANNA" when the intent carries no option name, and is sent as
     * the bet type of every request.
     */
    private String gameName, betType, openTime;
    private int gameId;
    /**
     * Newest bet first. The list is handed to PannaBetAdapter and ConfirmBidAdapter, so each
     * change here is followed by notifyDataSetChanged and updateTotals.
     */
    private List<BetModel> betList = new ArrayList<>();
    private PannaBetAdapter adapter;
    private RecyclerView rvPannaList;
    /**
     * When both flags are set, isStarline decides the URL, the parameters and game_type, because
     * it is tested first.
     */
    private boolean isGali = false;
    private boolean isStarline = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_double_panna);
        walletManager = new WalletManager(this);
        sessionManager = new SessionManager(this);

        gameName = getIntent().getStringExtra("game_name");
        gameId = getIntent().getIntExtra("game_id", 0);
        openTime = getIntent().getStringExtra("open_time");
        betType = getIntent().getStringExtra("option_name");
        if (betType == null) betType = "DOUBLE PANNA";
        isGali = getIntent().getBooleanExtra("is_gali", false);
        isStarline = getIntent().getBooleanExtra("is_starline", false);

        // initViews must run before setupSpinner and setupRecyclerView because they use the views
        // it finds, and setupSpinner needs openTime, which is read above.
        initViews();
        setupSpinner();
        setupRecyclerView();

        // Gali and starline games have no session choice: the selector is hidden and
        // addPannaToList records every bet as OPEN without reading the spinner.
        if (isGali || isStarline) {
            View typeSelector = findViewById(AppResources.id.typeSelector);
            typeSelector.setVisibility(View.GONE);
        }

        findViewById(AppResources.id.btnBack).setOnClickListener(this::onBackClicked);
        findViewById(AppResources.id.btnAddMore).setOnClickListener(this::onAddPannaClicked);
        findViewById(AppResources.id.btnSubmit).setOnClickListener(this::onSubmitClicked);
    }

    private void initViews() {
        tvTitle = findViewById(AppResources.id.tvTitle);
        tvWalletBalance = findViewById(AppResources.id.tvWalletBalance);
        tvTotalBids = findViewById(AppResources.id.tvTotalBids);
        tvTotalPoints = findViewById(AppResources.id.tvTotalPoints);
        etPannaDigit = findViewById(AppResources.id.etPannaDigit);
        etPannaPoints = findViewById(AppResources.id.etPannaPoints);
        spinnerGameType = findViewById(AppResources.id.spinnerGameType);
        rvPannaList = findViewById(AppResources.id.rvPannaList);

        if (gameName != null) {
            tvTitle.setText(getString(AppResources.string.double_panna_title_format, gameName));
        }
        // The balance shown here is read once at creation and refreshed only by the BetBatch
        // callback in submitBidsToServer.
        tvWalletBalance.setText(getString(AppResources.string.rupee_symbol) + walletManager.getWalletBalance());
    }

    private void setupSpinner() {
        List<String> types = new ArrayList<>();
        // OPEN is offered only while the open time is still ahead. For example, with an open time
        // of "10:30 AM" at 11:00 only CLOSE is listed. A missing or unparseable time keeps OPEN.
        if (!isTimePassed(openTime)) {
            types.add("OPEN");
        }
        types.add("CLOSE");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, types);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGameType.setAdapter(adapter);
    }

    /**
     * Parses a 12-hour time such as "09:15 PM" and asks whether the current moment is later than
     * that time today.
     */
    private boolean isTimePassed(String timeStr) {
        if (timeStr == null || timeStr.isEmpty()) return false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            Date date = sdf.parse(timeStr);
            Calendar now = Calendar.getInstance();
            Calendar openTime = Calendar.getInstance();
            openTime.setTime(date);
            // Moves the parsed hour and minute onto today's date with seconds at zero. "09:15 PM"
            // gives HOUR_OF_DAY 21 and minute 15, so the check is against 21:15:00 today.
            openTime.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                         openTime.get(Calendar.HOUR_OF_DAY), openTime.get(Calendar.MINUTE), 0);
            return now.after(openTime);
        } catch (Exception e) {
            // Any parse failure counts as not passed, so the OPEN session stays available.
            return false;
        }
    }

    void onBackClicked(View v) {
        finish();
    }

    void onAddPannaClicked(View v) {
        addPannaToList();
    }

    void onSubmitClicked(View v) {
        validateAndSubmit();
    }

    private void setupRecyclerView() {
        rvPannaList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PannaBetAdapter(betList, new CallbackRouter(3, this));
        rvPannaList.setAdapter(adapter);
    }

    /**
     * The position must be a valid index into betList. Totals are recomputed after the removal.
     */
    void removeBetAt(int position) {
        betList.remove(position);
        adapter.notifyDataSetChanged();
        updateTotals();
    }

    private void addPannaToList() {
        String digits = AppUtils.BidUtils.readText(etPannaDigit);
        String points = AppUtils.BidUtils.readText(etPannaPoints);
        String type = isGali || isStarline ? "OPEN" : spinnerGameType.getSelectedItem().toString();

        // Only the length is checked here: exactly three characters are required before the points
        // are looked at.
        if (digits.length() != 3) {
            Toast.makeText(this, getString(AppResources.string.enter_digits), Toast.LENGTH_SHORT).show();
            return;
        }
        if (points.isEmpty()) {
            Toast.makeText(this, getString(AppResources.string.enter_points), Toast.LENGTH_SHORT).show();
            return;
        }
        // Ten points is the smallest accepted stake per bet; a number too long for an int is
        // refused as invalid.
        int amount;
        try {
            amount = Integer.parseInt(points);
        } catch (NumberFormatException e) {
            Toast.makeText(this, getString(AppResources.string.err_invalid_amount), Toast.LENGTH_SHORT).show();
            return;
        }
        if (amount < 10) {
            Toast.makeText(this, getString(AppResources.string.min_points_required), Toast.LENGTH_SHORT).show();
            return;
        }

        // Sorting makes the order in which the digits were typed irrelevant, so "505" and "055"
        // are both stored as "550".
        String sorted = sortPanna(digits);
        // A double panna has exactly two equal adjacent digits once sorted
        boolean isDoublePanna = (sorted.charAt(0) == sorted.charAt(1) && sorted.charAt(1) != sorted.charAt(2))
                || (sorted.charAt(1) == sorted.charAt(2) && sorted.charAt(0) != sorted.charAt(1));

        // Exactly two equal digits are required. "550" passes, "123" has no pair and "777" has
        // three equal digits, so both are rejected with a toast.
        if (isDoublePanna) {
            // Points are stored as the raw string typed, after it has been checked to parse as 10
            // or more. The inputs are cleared only after a bet is added.
            betList.add(0, new BetModel(sorted, points, type));
            adapter.notifyDataSetChanged();
            updateTotals();
            etPannaDigit.setText("");
            etPannaPoints.setText("");
        } else {
            Toast.makeText(this, getString(AppResources.string.invalid_panna), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Zero is ranked as 10 so it sorts after nine. For example, "055" becomes 10,5,5, sorts to
     * 5,5,10 and is written back as "550". The input must have at least three characters.
     */
    private String sortPanna(String input) {
        int[] digits = new int[3];
        for (int i = 0; i < 3; i++) {
            digits[i] = Character.getNumericValue(input.charAt(i));
            if (digits[i] == 0) digits[i] = 10;
        }
        Arrays.sort(digits);
        StringBuilder sb = new StringBuilder();
        for (int d : digits) {
            sb.append(d == 10 ? "0" : d);
        }
        return sb.toString();
    }

    /**
     * Rebuilds both totals from the whole list, folding each bet through
     * AppUtils.BidUtils.addPoints, instead of adjusting a running sum.
     */
    private void updateTotals() {
        int total = 0;
        for (BetModel bm : betList) {
            total = AppUtils.BidUtils.addPoints(bm, total);
        }
        AppUtils.BidUtils.showCount(betList, tvTotalBids);
        tvTotalPoints.setText(String.valueOf(total));
    }

    private void validateAndSubmit() {
        if (betList.isEmpty()) {
            Toast.makeText(this, getString(AppResources.string.add_bids), Toast.LENGTH_SHORT).show();
            return;
        }
        // The total is read back from tvTotalPoints, so it depends on updateTotals having run
        // after the last change to betList.
        int total = Integer.parseInt(tvTotalPoints.getText().toString());
        // A total equal to the balance is allowed. Only a strictly larger total is refused.
        if (total > walletManager.getWalletBalance()) {
            Toast.makeText(this, getString(AppResources.string.insufficient_balance), Toast.LENGTH_SHORT).show();
            return;
        }
        showConfirmDialog();
    }

    /**
     * The dialog sums betList again on its own and shows the balance before and after. With a
     * balance of 500 and bids totalling 120 it shows 380. It does not change the wallet.
     */
    private void showConfirmDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AppResources.layout.dialog_bid_confirm);
        Window window = dialog.getWindow();
        AppUtils.BidUtils.setupDialogWindow(0, window, dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RecyclerView rvConfirmList = dialog.findViewById(AppResources.id.rvConfirmList);
        TextView tvBalanceBefore = dialog.findViewById(AppResources.id.tvDialogBalanceBefore);
        TextView tvBalanceAfter = dialog.findViewById(AppResources.id.tvDialogBalanceAfter);

        TextView tvGameName = dialog.findViewById(AppResources.id.tvDialogGameName);
        TextView tvTotalBids = dialog.findViewById(AppResources.id.tvDialogTotalBids);
        TextView tvTotalAmount = dialog.findViewById(AppResources.id.tvDialogTotalAmount);

        tvGameName.setText(gameName);
        AppUtils.BidUtils.showCount(betList, tvTotalBids);
        int total = 0;
        for (BetModel bm : betList) {
            total = AppUtils.BidUtils.addPoints(bm, total);
        }
        tvTotalAmount.setText(String.valueOf(total));

        int initialBalance = walletManager.getWalletBalance();
        tvBalanceBefore.setText(String.valueOf(initialBalance));
        tvBalanceAfter.setText(String.valueOf(initialBalance - total));

        rvConfirmList.setLayoutManager(new LinearLayoutManager(this));
        rvConfirmList.setAdapter(new ConfirmBidAdapter(betList));

        // Confirming does not close this dialog. It is passed on and closed only once
        // onBidResponse sees the whole batch placed.
        dialog.findViewById(AppResources.id.btnConfirmSubmit).setOnClickListener(v -> {
            submitBidsToServer(dialog);
        });
        dialog.findViewById(AppResources.id.btnCancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    void submitBidsToServer(Dialog dialog) {
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(AppResources.string.msg_placing_bids));
        pd.setCancelable(false);
        pd.show();

        // Starline is checked first, then gali; any other game uses the main bid endpoint.
        String url = isStarline ? "https://betting.example/api/place_starline_bid.php" : (isGali ? "https://betting.example/api/place_gali_disawar_bid.php" : "https://betting.example/api/place_bid.php");
        String mobile = sessionManager.getMobile();

        int totalAmount = 0;
        for (BetModel bm : betList) {
            totalAmount = AppUtils.BidUtils.addPoints(bm, totalAmount);
        }
        final int bidTotal = totalAmount;

        // Sends one POST per bet. The last answer to arrive closes the progress and confirm
        // dialogs, updates the wallet and finishes the activity once every bet is placed (see
        // BetBatch). Each failure reports its message.
        BetBatch batch = new BetBatch(betList, walletManager, pd, dialog, () -> {
            adapter.notifyDataSetChanged();
            updateTotals();
            tvWalletBalance.setText(getString(AppResources.string.rupee_symbol) + walletManager.getWalletBalance());
        });
        // Each request captures its own bet and its own BetBatch.Bid, so each answer is matched to
        // the bet that was sent.
        for (int i = 0; i < betList.size(); i++) {
            BetModel bet = betList.get(i);
            BetBatch.Bid bid = batch.bid(bet);

            // Success bodies go to onBidResponse. A network error marks just this bid as failed
            // and shows the error's message, falling back to the generic network text.
            StringRequest request = new StringRequest(Request.Method.POST, url,
                    response -> onBidResponse(bid, pd, dialog, bidTotal, response),
                    error -> {
                        bid.failed();
                        Toast.makeText(this, ApiError.message(error, getString(AppResources.string.network_error)), Toast.LENGTH_SHORT).show();
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Every bid carries the authorisation headers built by ApiHeaders.auth.
                    return ApiHeaders.auth(getApplicationContext());
                }

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", mobile);
                    params.put("game_id", String.valueOf(gameId));
                    params.put("game_name", gameName);
                    
                    // Starline sends the bet type under three keys, the stake under two, and the
                    // digits as "panna". Other games send the digits as bet_number.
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
                    
                    // The session is the bet's OPEN or CLOSE type in lower case, for example
                    // "open".
                    params.put("session", bet.getType().toLowerCase());
                    
                    // game_type is chosen in the same order as the URL, so the endpoint and the
                    // parameter always agree.
                    String gameType = isStarline ? "starline" : (isGali ? "gali" : "main");
                    params.put("game_type", gameType);
                    
                    return params;
                }
            };
            // Sets a 10-second timeout and no retry, so a bid is never sent twice.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // All requests are queued at once on the shared queue, so their answers can arrive in
            // any order.
            MainApplication.requestQueue(this).add(request);
        }
    }

    /**
     * A body counts as accepted when either "success" or "status" is true. The dialogs close, the
     * wallet is set and the activity finishes only when bid.placed returns true.
     */
    void onBidResponse(BetBatch.Bid bid, ProgressDialog pd, Dialog dialog, int bidTotal, String response) {
        try {
            JSONObject res = new JSONObject(response);
            if (res.optBoolean("success") || res.optBoolean("status")) {
                if (bid.placed(res)) {
                    pd.dismiss();
                    dialog.dismiss();
                    // Prioritize remaining_balance from API if available
                    walletManager.setBalance(bid.balance());
                    Toast.makeText(this, getString(AppResources.string.bids_placed_success), Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                // A refusal from the server marks this bid as failed and shows the server's own
                // "message", or the generic bid-failed text when there is none.
                bid.failed();
                Toast.makeText(this, res.optString("message", getString(AppResources.string.bid_failed)), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // A body that is not valid JSON, or any other exception while handling it, marks the
            // bid as failed with a response-error toast.
            bid.failed();
            Toast.makeText(this, getString(AppResources.string.response_error), Toast.LENGTH_SHORT).show();
        }
    }
}
