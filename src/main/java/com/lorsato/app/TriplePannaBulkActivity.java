/*
 * Lets a user build a list of triple-panna bets for one game, review them and submit them. Each
 * digit button adds the one triple panna whose digit sum ends in that digit, at the entered
 * points, tagged with a session; betList is shared by the on-screen adapter, the totals and the
 * confirm dialog. Submit checks that the list is non-empty and that the total fits the wallet,
 * asks for confirmation, then posts every bet separately and lets BetBatch decide when the batch
 * is done. Gali and starline games hide the session selector, always use the open session and have
 * their own endpoint and parameters.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import AppUtils.BidUtils;

public class TriplePannaBulkActivity extends BaseActivity {

    private TextView tvTitle, tvWalletBalance, tvTotalBids, tvTotalPoints;
    private Spinner spinnerGameType;
    private RecyclerView rvPannaList;
    private EditText etBulkPoints;

    private WalletManager walletManager;
    private SessionManager sessionManager;
    private String gameName;
    private int gameId;
    private String openTime;

    /**
     * Newest bets sit at index 0. The screen adapter, the confirm dialog's adapter and BetBatch
     * all read this one list, so it must only change on the main thread, followed by
     * notifyDataSetChanged.
     */
    private List<BetModel> betList = new ArrayList<>();
    private PannaBetAdapter adapter;
    private String betType;
    private boolean isGali = false;
    private boolean isStarline = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_panna_bulk);

        walletManager = new WalletManager(this);
        sessionManager = new SessionManager(this);
        gameName = getIntent().getStringExtra("game_name");
        gameId = getIntent().getIntExtra("game_id", 0);
        openTime = getIntent().getStringExtra("open_time");
        betType = getIntent().getStringExtra("option_name");
        // Without an option_name extra, bet_type is sent as the bulk label string. A missing
        // game_id is sent as 0.
        if (betType == null) betType = getString(R.string.tp_bulk);
        isGali = getIntent().getBooleanExtra("is_gali", false);
        isStarline = getIntent().getBooleanExtra("is_starline", false);

        initViews();
        setupSpinner();
        setupRecyclerView();
        setupDigitButtons();

        // These games always bid on the open session (see addTriplePannasForDigit), so there is
        // nothing to choose.
        if (isGali || isStarline) {
            findViewById(R.id.typeSelector).setVisibility(View.GONE);
        }

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnSubmit).setOnClickListener(v -> validateAndSubmit());
    }

    private void initViews() {
        tvTitle = findViewById(R.id.tvTitle);
        tvWalletBalance = findViewById(R.id.tvWalletBalance);
        tvTotalBids = findViewById(R.id.tvTotalBids);
        tvTotalPoints = findViewById(R.id.tvTotalPoints);
        etBulkPoints = findViewById(R.id.etBulkPoints);
        spinnerGameType = findViewById(R.id.spinnerGameType);
        rvPannaList = findViewById(R.id.rvPannaList);

        if (gameName != null) {
            tvTitle.setText(getString(R.string.tp_bulk_title_format, gameName));
        }
        tvWalletBalance.setText(getString(R.string.rupee_symbol) + walletManager.getWalletBalance());
    }

    private void setupSpinner() {
        List<String> types = new ArrayList<>();
        // Once the open time has passed, only CLOSE is offered. For example, with open "10:00 AM"
        // at 11:15, the spinner holds just CLOSE. Otherwise it holds OPEN then CLOSE, so it is
        // never empty.
        boolean isOpenDone = isTimePassed(openTime);
        if (!isOpenDone) {
            types.add(getString(R.string.session_open).toUpperCase());
        }
        types.add(getString(R.string.session_close).toUpperCase());

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, types);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGameType.setAdapter(adapter);
    }

    /**
     * Parses a time such as "03:30 PM", moves it onto today's date with zero seconds, and reports
     * whether now is later. A null, empty or unparseable time counts as not passed, which keeps
     * OPEN available.
     */
    private boolean isTimePassed(String checkTimeStr) {
        if (checkTimeStr == null || checkTimeStr.isEmpty()) return false;
        try {
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("hh:mm a", java.util.Locale.ENGLISH);
            java.util.Date checkTime = sdf.parse(checkTimeStr);
            java.util.Calendar now = java.util.Calendar.getInstance();
            java.util.Calendar checkCal = java.util.Calendar.getInstance();
            checkCal.setTime(checkTime);
            checkCal.set(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH), now.get(java.util.Calendar.DAY_OF_MONTH),
                    checkCal.get(java.util.Calendar.HOUR_OF_DAY), checkCal.get(java.util.Calendar.MINUTE), 0);
            return now.after(checkCal);
        } catch (Exception e) {
            return false;
        }
    }

    private void setupRecyclerView() {
        rvPannaList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reports a tapped row's position back through removeBetAt.
        adapter = new PannaBetAdapter(betList, this::removeBetAt);
        rvPannaList.setAdapter(adapter);
    }

    /**
     * The position must be a current index into betList. Totals are rebuilt so the text that
     * validateAndSubmit parses stays in step.
     */
    void removeBetAt(int position) {
        betList.remove(position);
        adapter.notifyDataSetChanged();
        updateTotals();
    }

    private void setupDigitButtons() {
        int[] btnIds = {R.id.btnBulk_0, R.id.btnBulk_1, R.id.btnBulk_2, R.id.btnBulk_3, R.id.btnBulk_4,
                R.id.btnBulk_5, R.id.btnBulk_6, R.id.btnBulk_7, R.id.btnBulk_8, R.id.btnBulk_9};

        for (int i = 0; i < btnIds.length; i++) {
            final int digit = i;
            findViewById(btnIds[i]).setOnClickListener(v -> addTriplePannasForDigit(digit));
        }
    }

    void addTriplePannasForDigit(int targetDigit) {
        String pointsStr = BidUtils.readText(etBulkPoints);
        if (pointsStr.isEmpty()) {
            Toast.makeText(this, getString(R.string.enter_points), Toast.LENGTH_SHORT).show();
            return;
        }
        // A number too long for an int is refused as under the minimum.
        if (!pointsStr.matches("\\d{1,9}") || Integer.parseInt(pointsStr) < 10) {
            Toast.makeText(this, getString(R.string.min_points_required), Toast.LENGTH_SHORT).show();
            return;
        }

        // For main games this is the spinner's text, "OPEN" or "CLOSE". It is lower-cased later
        // for the session parameter.
        String type = isGali || isStarline ? getString(R.string.session_open).toUpperCase() : spinnerGameType.getSelectedItem().toString();

        List<String> pannas = getTriplePannasForDigit(targetDigit);
        for (String panna : pannas) {
            // The same panna can be added repeatedly. Each tap adds another bet rather than
            // merging.
            betList.add(0, new BetModel(panna, pointsStr, type));
        }

        adapter.notifyDataSetChanged();
        updateTotals();
        if (!pannas.isEmpty()) {
            // The list holds exactly one panna for every digit 0 to 9, so get(0) names it.
            Toast.makeText(this, getString(R.string.added_triple_panna, pannas.get(0)), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Three times i, mod 10, takes each value 0 to 9 exactly once as i runs from 0 to 9, so each
     * digit maps to one panna. Digit 3 gives 1×3 = 3, which is "111". Digit 7 gives 9×3 = 27,
     * which is "999". Digit 0 gives 10×3 = 30, which is "000".
     */
    private List<String> getTriplePannasForDigit(int digit) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i <= 9; i++) {
            int val = (i == 0) ? 10 : i;
            if ((val * 3) % 10 == digit) {
                // INFO: Triple Panna format ka matlab hai digit dup 3 baar (e.g. 000, 111)
                list.add("" + i + i + i);
            }
        }
        return list;
    }

    /**
     * tvTotalPoints must hold a plain integer, because validateAndSubmit parses it back rather
     * than recomputing the sum.
     */
    private void updateTotals() {
        int total = 0;
        for (BetModel b : betList) {
            total = BidUtils.addPoints(b, total);
        }
        BidUtils.showCount(betList, tvTotalBids);
        tvTotalPoints.setText(String.valueOf(total));
    }

    void validateAndSubmit() {
        if (betList.isEmpty()) {
            Toast.makeText(this, getString(R.string.add_at_least_one_bid), Toast.LENGTH_SHORT).show();
            return;
        }
        // This relies on updateTotals having run after every change to betList. For example, a
        // total of 120 against a balance of 100 is refused here.
        int total = Integer.parseInt(tvTotalPoints.getText().toString());
        if (total > walletManager.getWalletBalance()) {
            Toast.makeText(this, getString(R.string.insufficient_balance), Toast.LENGTH_SHORT).show();
            return;
        }
        showConfirmDialog();
    }

    private void showConfirmDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_bid_confirm);
        BidUtils.setupDialogWindow(0, dialog.getWindow(), dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RecyclerView rvConfirm = dialog.findViewById(R.id.rvConfirmList);
        TextView tvBalBefore = dialog.findViewById(R.id.tvDialogBalanceBefore);
        TextView tvBalAfter = dialog.findViewById(R.id.tvDialogBalanceAfter);
        TextView tvTotalBids = dialog.findViewById(R.id.tvDialogTotalBids);
        TextView tvTotalAmt = dialog.findViewById(R.id.tvDialogTotalAmount);
        TextView tvGame = dialog.findViewById(R.id.tvDialogGameName);
        tvGame.setText(gameName != null ? gameName : "GAME");

        rvConfirm.setLayoutManager(new LinearLayoutManager(this));
        rvConfirm.setAdapter(new ConfirmBidAdapter(betList));

        BidUtils.showCount(betList, tvTotalBids);

        // Recomputed from betList rather than taken from the screen. With a balance of 500 and a
        // total of 120, the dialog shows 500 before and 380 after.
        int totalAmt = 0;
        for (BetModel b : betList) {
            totalAmt = BidUtils.addPoints(b, totalAmt);
        }

        tvTotalAmt.setText(String.valueOf(totalAmt));
        int currentBal = walletManager.getWalletBalance();
        tvBalBefore.setText(String.valueOf(currentBal));
        // Shown locally before submitting. The stored balance changes only once every request has
        // answered.
        tvBalAfter.setText(String.valueOf(currentBal - totalAmt));

        dialog.findViewById(R.id.btnConfirmSubmit).setOnClickListener(v -> submitBidsToServer(dialog));
        dialog.findViewById(R.id.btnCancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    void submitBidsToServer(Dialog dialog) {
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.msg_processing));
        pd.setCancelable(false);
        pd.show();

        // Starline is checked before gali, so if both extras are true the starline endpoint is
        // used.
        String url = isStarline ? "https://bids.example/api/place_starline_bid.php"
                : isGali ? "https://bids.example/api/place_gali_disawar_bid.php"
                : "https://bids.example/api/place_bid.php";
        // Read once, so every bet in this submit carries the same mobile number.
        final String mobile = sessionManager.getMobile();

        int totalAmt = 0;
        for (BetModel b : betList) {
            totalAmt = BidUtils.addPoints(b, totalAmt);
        }

        // Sends one POST per bet on the app's request queue. The last answer to arrive ends the
        // submit (see BetBatch): with every bet placed it closes the progress and confirm
        // dialogs, updates the balance and finishes. Each failure shows a toast.
        BetBatch batch = new BetBatch(betList, walletManager, pd, dialog, () -> {
            adapter.notifyDataSetChanged();
            updateTotals();
            tvWalletBalance.setText(getString(R.string.rupee_symbol) + walletManager.getWalletBalance());
        });
        // Each bet gets its own BetBatch.Bid before its request is queued. Every answer or error
        // then reports to the batch through that handle.
        for (int i = 0; i < betList.size(); i++) {
            final BetModel b = betList.get(i);
            final int totalSubmitted = totalAmt;
            final BetBatch.Bid bid = batch.bid(b);

            StringRequest req = new StringRequest(Request.Method.POST, url, res -> onBidResponse(bid, pd, dialog, totalSubmitted, res), error -> {
                bid.failed();
                Toast.makeText(this, ApiError.message(error, getString(R.string.network_error)), Toast.LENGTH_SHORT).show();
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Auth headers are built at send time for each request from the application
                    // context.
                    return ApiHeaders.auth(getApplicationContext());
                }

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> p = new HashMap<>();
                    p.put("mobile", mobile);
                    p.put("game_id", String.valueOf(gameId));
                    p.put("game_name", gameName);
                    p.put("bet_type", betType);
                    p.put("bet_number", b.getDigit());
                    p.put("bet_amount", b.getPoints());
                    // The session is the bet's type lower-cased, so "OPEN" is sent as "open".
                    p.put("session", b.getType().toLowerCase());

                    // Starline requests repeat the number, points and type under extra keys, as
                    // well as the common fields above.
                    if (isStarline) {
                        p.put("game_type", "starline");
                        p.put("bid_type", betType);
                        p.put("type", betType);
                        p.put("points", b.getPoints());
                        p.put("panna", b.getDigit());
                    } else if (isGali) {
                        p.put("game_type", "gali");
                    } else {
                        p.put("game_type", "main");
                    }
                    return p;
                }
            };

            // 10 second timeout, no retry: a bid is never sent twice.
            req.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // All requests go on the shared application queue, so their answers can come back in
            // any order. That is why the outcome is gathered per bid rather than per position.
            MainApplication.requestQueue(this).add(req);
        }
    }

    void onBidResponse(BetBatch.Bid bid, ProgressDialog pd, Dialog dialog, int totalSubmitted, String res) {
        try {
            JSONObject obj = new JSONObject(res);
            // optBoolean returns false for a missing key, so the bid counts as placed if either
            // "success" or "status" is true.
            boolean success = obj.optBoolean("success") || obj.optBoolean("status");
            if (success) {
                // Only when placed() returns true are the dialogs closed and the balance taken
                // from the batch. Other successful answers just record their result.
                if (bid.placed(obj)) {
                    pd.dismiss();
                    dialog.dismiss();
                    walletManager.setBalance(bid.balance());
                    Toast.makeText(this, getString(R.string.bids_placed_success), Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                bid.failed();
                // The server's "message" is shown when present, otherwise the generic bid-failed
                // text.
                Toast.makeText(this, obj.optString("message", getString(R.string.bid_failed)), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            bid.failed();
            Toast.makeText(this, getString(R.string.response_error), Toast.LENGTH_SHORT).show();
        }
    }
}
