/*
 * Collects triple panna bets (three equal digits, at least 10 points each) into a list, confirms
 * them in a dialog and posts them to a betting server. onCreate reads the game and the market
 * flags from the launching Intent. Those flags decide whether the session spinner is shown, which
 * endpoint is used and which request fields are sent. Adding and removing bets change the shared
 * betList, then refresh the adapter and the totals. Submit checks the list and the shown total
 * against the wallet balance before the confirm dialog, whose confirm button sends one request per
 * bet; onBidResponse closes the screen once a bid reports the batch placed.
 */
package com.lorsato.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TriplePannaActivity extends BaseActivity {

    private TextView tvTitle, tvWalletBalance, tvTotalBids, tvTotalPoints;
    private EditText etPannaDigit, etPannaPoints;
    private Spinner spinnerGameType;
    private RecyclerView rvPannaList;

    private String gameName, betType;
    /**
     * Defaults to 0 when the Intent carries no game_id, and is sent as-is in every request.
     */
    private int gameId;
    /**
     * Expected as a 12-hour time such as "09:30 PM"; only isTimePassed reads it, to decide whether
     * OPEN is offered.
     */
    private String openTime;
    /**
     * When this or isStarline is set, the session selector is hidden and every bet is recorded as
     * OPEN.
     */
    private boolean isGali = false;
    private boolean isStarline = false;
    /**
     * Newest bet at index 0. The list is shared by PannaBetAdapter, the confirm dialog's
     * ConfirmBidAdapter and the submit loop, so each change must be followed by
     * notifyDataSetChanged and updateTotals.
     */
    private List<BetModel> betList = new ArrayList<>();
    private PannaBetAdapter adapter;
    private WalletManager walletManager;
    private SessionManager sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_triple_panna);

        walletManager = new WalletManager(this);
        sessionManager = new SessionManager(this);

        Intent intent = getIntent();
        gameName = intent.getStringExtra("game_name");
        gameId = intent.getIntExtra("game_id", 0);
        openTime = intent.getStringExtra("open_time");
        betType = intent.getStringExtra("option_name");
        // A missing option_name falls back to this label, which is used in the title and sent as
        // bet_type.
        if (betType == null) {
            betType = "TRIPLE PANNA";
        }
        isGali = intent.getBooleanExtra("is_gali", false);
        isStarline = intent.getBooleanExtra("is_starline", false);

        initViews();
        setupSpinner();
        setupRecyclerView();

        // addPannaToList never reads the spinner for these markets, so hiding it only removes a
        // control that would have no effect.
        if (isGali || isStarline) {
            findViewById(R.id.typeSelector).setVisibility(View.GONE);
        }

        findViewById(R.id.btnBack).setOnClickListener(v -> goBack(v));
        findViewById(R.id.btnAddMore).setOnClickListener(v -> this.handleAddClick(v));
        findViewById(R.id.btnSubmit).setOnClickListener(v -> this.handleValidateClick(v));
    }

    private void initViews() {
        tvTitle = findViewById(R.id.tvTitle);
        tvWalletBalance = findViewById(R.id.tvWalletBalance);
        tvTotalBids = findViewById(R.id.tvTotalBids);
        tvTotalPoints = findViewById(R.id.tvTotalPoints);
        etPannaDigit = findViewById(R.id.etPannaDigit);
        etPannaPoints = findViewById(R.id.etPannaPoints);
        spinnerGameType = findViewById(R.id.spinnerGameType);
        rvPannaList = findViewById(R.id.rvPannaList);

        // With no game name, the title keeps the text from the layout.
        if (gameName != null) {
            tvTitle.setText(getString(R.string.game_title_placeholder, gameName, betType));
        }
        tvWalletBalance.setText(getString(R.string.wallet_balance_format,
                walletManager.getWalletBalance()));
    }

    private void setupSpinner() {
        List<String> options = new ArrayList<>();
        // Once the open time has passed, only CLOSE is offered. For example, an open time of
        // "10:00 AM" at 11:30 leaves a single CLOSE entry. A missing or unparseable time keeps
        // both entries.
        boolean isPassed = isTimePassed(openTime);

        if (!isPassed) {
            options.add("OPEN");
        }
        options.add("CLOSE");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGameType.setAdapter(adapter);
    }

    private boolean isTimePassed(String timeStr) {
        if (timeStr == null || timeStr.isEmpty()) {
            return false;
        }
        try {
            // The pattern parses only the hour, minute and AM/PM, so the result falls on the
            // formatter's base date. The set call below moves that time to today: "09:30 PM"
            // becomes 21:30 today, and at 21:45 the method returns true.
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("hh:mm a", java.util.Locale.ENGLISH);
            java.util.Date openTime = sdf.parse(timeStr);
            java.util.Calendar now = java.util.Calendar.getInstance();
            java.util.Calendar openCal = java.util.Calendar.getInstance();
            openCal.setTime(openTime);

            openCal.set(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH),
                    now.get(java.util.Calendar.DAY_OF_MONTH),
                    openCal.get(java.util.Calendar.HOUR_OF_DAY), openCal.get(java.util.Calendar.MINUTE), 0);

            return now.after(openCal);
        } catch (Exception e) {
            return false;
        }
    }

    private void setupRecyclerView() {
        rvPannaList.setLayoutManager(new LinearLayoutManager(this));
        // The row's remove action passes its adapter position straight to removeBetAt.
        adapter = new PannaBetAdapter(betList, position -> removeBetAt(position));
        rvPannaList.setAdapter(adapter);
    }

    private void addPannaToList() {
        String digit = AppUtils.BidUtils.readText(etPannaDigit);
        String points = AppUtils.BidUtils.readText(etPannaPoints);
        String type = (isGali || isStarline) ? "OPEN" : spinnerGameType.getSelectedItem().toString();

        // This length check comes first so that charAt(0..2) in the triple check below is always
        // in range.
        if (digit.length() != 3) {
            Toast.makeText(this, R.string.err_enter_3_digit_panna, Toast.LENGTH_SHORT).show();
            return;
        }

        // An empty amount, or one too long for an int, is rejected before parseInt is reached;
        // the minimum stake is 10 points.
        if (!points.matches("\\d{1,9}") || Integer.parseInt(points) < 10) {
            Toast.makeText(this, R.string.err_min_10_points, Toast.LENGTH_SHORT).show();
            return;
        }

        // Validate triple panna (all same digits)
        if (!(digit.charAt(0) == digit.charAt(1) && digit.charAt(1) == digit.charAt(2))) {
            Toast.makeText(this, R.string.err_invalid_triple_panna, Toast.LENGTH_SHORT).show();
            return;
        }

        // Inserting at the front puts the newest bet at the top of the list.
        betList.add(0, new BetModel(digit, points, type));
        adapter.notifyDataSetChanged();
        updateTotals();

        // The inputs are cleared only after a bet is accepted, so rejected input stays in place
        // for editing.
        etPannaDigit.setText("");
        etPannaPoints.setText("");
    }

    /**
     * The total is rebuilt from the whole list on each call, so adds and removals cannot leave it
     * out of step.
     */
    private void updateTotals() {
        int total = 0;
        for (BetModel bet : betList)
            total = AppUtils.BidUtils.addPoints(bet, total);
        AppUtils.BidUtils.showCount(betList, tvTotalBids);
        tvTotalPoints.setText(String.valueOf(total));
    }

    private void validateAndSubmit() {
        if (betList.isEmpty()) {
            Toast.makeText(this, R.string.add_bids, Toast.LENGTH_SHORT).show();
            return;
        }
        // The label that updateTotals keeps in sync is read back here. Bets of 50 and 20 show 70,
        // which is rejected when the balance is 60.
        if (Integer.parseInt(tvTotalPoints.getText().toString()) > walletManager.getWalletBalance()) {
            Toast.makeText(this, R.string.err_insufficient_balance, Toast.LENGTH_SHORT).show();
            return;
        }
        showConfirmDialog();
    }

    private void showConfirmDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_bid_confirm);

        Window window = dialog.getWindow();
        // The dialog window is sized to the full screen width and to the height of its content.
        AppUtils.BidUtils.setupDialogWindow(0, window, dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RecyclerView rvConfirmList = dialog.findViewById(R.id.rvConfirmList);
        TextView tvBalanceBefore = dialog.findViewById(R.id.tvDialogBalanceBefore);
        TextView tvBalanceAfter = dialog.findViewById(R.id.tvDialogBalanceAfter);

        ((TextView) dialog.findViewById(R.id.tvDialogGameName)).setText(gameName);
        TextView dialogTotalBids = dialog.findViewById(R.id.tvDialogTotalBids);
        AppUtils.BidUtils.showCount(betList, dialogTotalBids);
        // The total is summed again from betList. With a balance of 500 and bets totalling 70, the
        // dialog shows 500 before and 430 after, before any request is sent.
        int totalAmount = 0;
        for (BetModel bet : betList)
            totalAmount = AppUtils.BidUtils.addPoints(bet, totalAmount);

        ((TextView) dialog.findViewById(R.id.tvDialogTotalAmount)).setText(String.valueOf(totalAmount));

        int currentBalance = walletManager.getWalletBalance();
        tvBalanceBefore.setText(String.valueOf(currentBalance));
        tvBalanceAfter.setText(String.valueOf(currentBalance - totalAmount));

        rvConfirmList.setLayoutManager(new LinearLayoutManager(this));
        rvConfirmList.setAdapter(new ConfirmBidAdapter(betList));

        // The dialog is handed on so that the response handler can dismiss it. Cancel only closes
        // the dialog and keeps betList unchanged.
        dialog.findViewById(R.id.btnConfirmSubmit).setOnClickListener(v -> submitBidsToServer(dialog));
        dialog.findViewById(R.id.btnCancel).setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    void submitBidsToServer(Dialog dialog) {
        // The progress dialog cannot be cancelled, so the user cannot leave the screen while
        // requests are pending.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.msg_placing_bids));
        pd.setCancelable(false);
        pd.show();

        String url;
        // Starline is checked first, so if both flags are set the starline endpoint is used.
        if (isStarline) {
            url = "https://bets.example/api/place_starline_bid.php";
        } else if (isGali) {
            url = "https://bets.example/api/place_gali_disawar_bid.php";
        } else {
            url = "https://bets.example/api/place_bid.php";
        }
        String mobile = sessionManager.getMobile();
        int totalAmount = 0;
        for (BetModel bet : betList)
            totalAmount = AppUtils.BidUtils.addPoints(bet, totalAmount);
        // A lambda can only capture an effectively final local, so the summed total is copied
        // here.
        final int finalTotal = totalAmount;

        // Each bet is sent as its own POST, and all are queued without waiting for earlier
        // replies. The last answer to arrive ends the submit (see BetBatch): with every bet
        // placed it dismisses the progress dialog, updates the wallet and closes the screen.
        BetBatch batch = new BetBatch(betList, walletManager, pd, dialog, () -> {
            adapter.notifyDataSetChanged();
            updateTotals();
            tvWalletBalance.setText(getString(R.string.wallet_balance_format, walletManager.getWalletBalance()));
        });
        for (int i = 0; i < betList.size(); i++) {
            // Each request keeps its own bet, so getParams reads the fields of that bet alone.
            final BetModel bet = betList.get(i);
            final BetBatch.Bid bid = batch.bid(bet);

            StringRequest req = new StringRequest(Request.Method.POST,
                    url,
                    response -> onBidResponse(bid, pd, dialog, finalTotal, response),
                    error -> {
                        // A network error counts as a bet not placed. The toast shows the message
                        // from ApiError, or network_error as a fallback.
                        bid.failed();
                        Toast.makeText(this,
                                ApiError.message(error, getString(R.string.network_error)),
                                Toast.LENGTH_SHORT).show();
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Auth headers are built when Volley prepares each request.
                    return ApiHeaders.auth(getApplicationContext());
                }

                @Override
                public Map<String, String> getParams() {
                    // Volley calls this to build the form body. mobile and the game fields are the
                    // same in every request of the batch.
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", mobile);
                    params.put("game_id", String.valueOf(gameId));
                    params.put("game_name", gameName);
                    if (isStarline) {
                        // Starline: use bet_type/bet_amount/panna format
                        params.put("bet_type", betType);
                        params.put("bid_type", betType);
                        params.put("type", betType);       // extra alias
                        params.put("bet_amount", bet.getPoints());
                        params.put("points", bet.getPoints()); // extra alias
                        params.put("panna", bet.getDigit());   // full 3-digit panna
                    } else {
                        // Other markets: bet_number carries the panna
                        params.put("bet_type", betType);
                        params.put("bet_number", bet.getDigit());
                        params.put("bet_amount", bet.getPoints());
                    }
                    // The spinner values are uppercase, so "CLOSE" is sent as "close".
                    params.put("session", bet.getType().toLowerCase()); // "open" or "close"
                    // For example, a gali market sends "gali" and a regular market sends "main".
                    params.put("game_type", isStarline ? "starline" : (isGali ? "gali" : "main"));
                    return params;
                }
            };
            // Each attempt waits up to 10 seconds, with no retry: a bid is never sent twice.
            req.setRetryPolicy(new DefaultRetryPolicy(10000,
                    0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MainApplication.requestQueue(this).add(req);
        }
    }

    void onBidResponse(BetBatch.Bid bid, ProgressDialog pd, Dialog dialog, int finalTotal, String response) {
        try {
            JSONObject res = new JSONObject(response);
            // Either flag being true counts as success; a missing key reads as false.
            boolean ok = res.optBoolean("success") || res.optBoolean("status");
            if (ok) {
                // Only when placed returns true are the dialogs dismissed and the wallet set from
                // the server balance carried by this bid.
                if (bid.placed(res)) {
                    pd.dismiss();
                    dialog.dismiss();
                    walletManager.setBalance(bid.balance());
                    Toast.makeText(this, R.string.bids_placed_success, Toast.LENGTH_LONG)
                            .show();
                    // Closing the screen drops betList, so the same bets cannot be submitted again
                    // from it.
                    finish();
                }
            } else {
                // A rejection shows its server message for any bet; the last
                // answer dismisses the progress dialog.
                bid.failed();
                Toast.makeText(this,
                        res.optString("message", getString(R.string.bid_failed)),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // A parse failure is reported for any bet, as a bet not placed.
            bid.failed();
            Toast.makeText(this, getString(R.string.err_parse_error_msg, e.getMessage()),
                    Toast.LENGTH_SHORT).show();
        }
    }

    void goBack(View v) {
        this.finish();
    }

    void handleAddClick(View v) {
        this.addPannaToList();
    }

    void handleValidateClick(View v) {
        this.validateAndSubmit();
    }

    /**
     * The position comes from the adapter callback. Later bets shift down by one, so the full
     * refresh redraws them at their new positions.
     */
    void removeBetAt(final int position) {
        this.betList.remove(position);
        this.adapter.notifyDataSetChanged();
        this.updateTotals();
    }

}
