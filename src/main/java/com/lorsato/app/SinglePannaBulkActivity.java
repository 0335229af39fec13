/*
 * Builds bulk single-panna bids: the user enters points once and taps a digit button, and every
 * three-distinct-digit panna whose digit sum ends in that digit is added to a shared bet list. The
 * RecyclerView adapter, the totals labels, the confirm dialog and the submit loop all read this
 * same betList, so each change to it is followed by notifyDataSetChanged and updateTotals.
 * Submitting checks the total against the wallet, shows a confirm dialog, then posts one Volley
 * request per bet to the main, gali or starline endpoint. BetBatch gathers the answers and decides
 * when the submit ends.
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
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import AppUtils.BidUtils;

public class SinglePannaBulkActivity extends BaseActivity {



    private static final String BID_URL = "https://api.example/api/place_bid.php";
    private static final String GALI_BID_URL = "https://api.example/api/place_gali_disawar_bid.php";
    private static final String STARLINE_BID_URL = "https://api.example/api/place_starline_bid.php";

    private TextView tvTitle, tvWalletBalance, tvTotalBids, tvTotalPoints;
    private EditText etBulkPoints;
    private Spinner spinnerGameType;
    private RecyclerView rvPannaList;

    private List<BetModel> betList = new ArrayList<>();
    private PannaBetAdapter adapter;

    private WalletManager walletManager;
    private SessionManager sessionManager;
    private String gameName;
    private int gameId;

    private String openTime;
    private boolean isGali = false;
    private boolean isStarline = false;
    private String betType;

    /**
     * Intent extras are read before initViews and setupSpinner because the title uses gameName and
     * the spinner's options depend on openTime. Gali and starline games hide the OPEN/CLOSE
     * selector, and addPannasForDigit then forces the session instead of reading the spinner.
     */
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
        if (betType == null) betType = "SINGLE PANNA BULK";
        isGali = getIntent().getBooleanExtra("is_gali", false);
        isStarline = getIntent().getBooleanExtra("is_starline", false);
        initViews();
        setupSpinner();
        setupRecyclerView();
        setupDigitButtons();

        if (isGali || isStarline) {
            findViewById(R.id.typeSelector).setVisibility(View.GONE);
        }

        findViewById(R.id.btnBack).setOnClickListener(this::onBackClick);
        findViewById(R.id.btnSubmit).setOnClickListener(this::onSubmitClick);
    }

    private void initViews() {
        tvTitle = findViewById(R.id.tvTitle);
        tvWalletBalance = findViewById(R.id.tvWalletBalance);
        tvTotalBids = findViewById(R.id.tvTotalBids);
        tvTotalPoints = findViewById(R.id.tvTotalPoints);
        etBulkPoints = findViewById(R.id.etBulkPoints);
        spinnerGameType = findViewById(R.id.spinnerGameType);
        rvPannaList = findViewById(R.id.rvPannaList);

        if (gameName != null) tvTitle.setText(getString(R.string.sp_bulk_title_format, gameName));
        tvWalletBalance.setText(getString(R.string.rupee_symbol) + walletManager.getWalletBalance());
    }

    /**
     * Returns true if the current time is past the given "hh:mm a" time today
     */
    private boolean isTimePassed(String openTime) {
        // Only the hour and minute are parsed; they are moved onto today's date so the comparison
        // ignores the 1970 date that the parser yields. For example, "09:30 PM" checked at 22:00
        // is passed, while at 21:00 it is not. A null, empty or unparseable time counts as not
        // passed, which keeps OPEN on offer.
        if (openTime == null || openTime.isEmpty()) return false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            Date gameDate = sdf.parse(openTime);
            Calendar now = Calendar.getInstance();
            Calendar gameCal = Calendar.getInstance();
            gameCal.setTime(gameDate);
            gameCal.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                    gameCal.get(Calendar.HOUR_OF_DAY), gameCal.get(Calendar.MINUTE), 0);
            return now.after(gameCal);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Once the open time has passed, CLOSE is the only option. The spinner's selected text is
     * stored on each bet and later lowercased into the "session" parameter.
     */
    private void setupSpinner() {
        List<String> options = new ArrayList<>();
        boolean hasPassed = isTimePassed(openTime);

        // ✅ If time not passed → add OPEN option; CLOSE is always available
        if (!hasPassed) {
            options.add(getString(R.string.session_open).toUpperCase());
        }
        options.add(getString(R.string.session_close).toUpperCase());

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, options);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGameType.setAdapter(spinnerAdapter);
    }

    private void setupRecyclerView() {
        rvPannaList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same list instance, not a copy, so every later add or remove must
        // be followed by notifyDataSetChanged.
        adapter = new PannaBetAdapter(betList, this::removeBet);
        rvPannaList.setAdapter(adapter);
    }

    /**
     * The position comes from the adapter row, so it indexes betList directly. Totals are
     * recomputed after the removal so the labels match the shrunken list.
     */
    void removeBet(int position) {
        betList.remove(position);
        adapter.notifyDataSetChanged();
        updateTotals();
    }

    private void setupDigitButtons() {
        int[] ids = {
                R.id.btnBulk_0, R.id.btnBulk_1, R.id.btnBulk_2, R.id.btnBulk_3, R.id.btnBulk_4,
                R.id.btnBulk_5, R.id.btnBulk_6, R.id.btnBulk_7, R.id.btnBulk_8, R.id.btnBulk_9
        };
        for (int i = 0; i < ids.length; i++) {
            // A per-iteration copy gives each lambda its own digit; each button index 0–9 matches
            // the digit it adds.
            int digit = i;
            findViewById(ids[i]).setOnClickListener(v -> addPannasForDigit(digit));
        }
    }

    void addPannasForDigit(int targetDigit) {
        // The text is validated here but stored on each bet as typed, so "010" passes as 10 and is
        // sent as "010". Tapping the same digit twice adds a duplicate set of pannas.
        String points = BidUtils.readText(etBulkPoints);
        if (points.isEmpty()) {
            Toast.makeText(this, getString(R.string.enter_points), Toast.LENGTH_SHORT).show();
            return;
        }
        // ✅ Minimum points validation for bulk bids; a number too long for an int is invalid
        int amount;
        try {
            amount = Integer.parseInt(points);
        } catch (NumberFormatException e) {
            Toast.makeText(this, getString(R.string.err_invalid_amount), Toast.LENGTH_SHORT).show();
            return;
        }
        if (amount < 10) {
            Toast.makeText(this, getString(R.string.min_points_required), Toast.LENGTH_SHORT).show();
            return;
        }
        String type;
        if (isGali || isStarline) {
            type = getString(R.string.session_open).toUpperCase();
        } else {
            type = spinnerGameType.getSelectedItem().toString();
        }

        List<String> singlePannas = getSinglePannasForDigit(targetDigit);
        for (String pn : singlePannas) {
            // Inserting at index 0 puts the newest taps on top, with each tap's pannas in reverse
            // generation order.
            betList.add(0, new BetModel(pn, points, type));
        }

        adapter.notifyDataSetChanged();
        updateTotals();
    }

    /**
     * Digits run 1..10 with 10 standing for 0, and the i<j<k loops give ascending triples, so 0
     * always ends up last (for example "190", not "019"). The sum is taken modulo 10 before 10 is
     * mapped to 0, which does not change it. For target 0, 1+2+7=10 gives "127" and 1+9+10=20
     * gives "190". Adding 1 to every digit shifts a triple's sum by 3, which cycles through all
     * ten residues, so each target yields exactly 12 of the 120 triples.
     */
    private List<String> getSinglePannasForDigit(int targetDigit) {
        List<String> result = new ArrayList<>();
        int[] digits = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        for (int i = 0; i < 10; i++) {
            for (int j = i + 1; j < 10; j++) {
                for (int k = j + 1; k < 10; k++) {
                    int d1 = digits[i];
                    int d2 = digits[j];
                    int d3 = digits[k];
                    if (((d1 + d2 + d3) % 10) == targetDigit) {
                        if (d1 == 10) d1 = 0;
                        if (d2 == 10) d2 = 0;
                        if (d3 == 10) d3 = 0;
                        result.add("" + d1 + d2 + d3);
                    }
                }
            }
        }
        return result;
    }

    /**
     * The sum is left to BidUtils.addPoints per bet. tvTotalPoints doubles as the stored total
     * that validateAndSubmit parses back.
     */
    private void updateTotals() {
        int total = 0;
        for (BetModel b : betList) total = BidUtils.addPoints(b, total);
        BidUtils.showCount(betList, tvTotalBids);
        tvTotalPoints.setText(String.valueOf(total));
    }

    private void validateAndSubmit() {
        if (betList.isEmpty()) {
            Toast.makeText(this, getString(R.string.add_bids), Toast.LENGTH_SHORT).show();
            return;
        }
        // This parses the label that updateTotals last wrote, so it relies on updateTotals having
        // run after every list change.
        int total = Integer.parseInt(tvTotalPoints.getText().toString());
        if (total > walletManager.getWalletBalance()) {
            Toast.makeText(this, getString(R.string.insufficient_balance), Toast.LENGTH_SHORT).show();
            return;
        }
        showConfirmDialog();
    }

    /**
     * The total is recomputed from betList rather than read from the label. The "after" balance is
     * simply the current balance minus that total; nothing is deducted until the server answers.
     */
    private void showConfirmDialog() {
        Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_bid_confirm);

        BidUtils.setupDialogWindow(0, dialog.getWindow(), dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RecyclerView rvConfirm = dialog.findViewById(R.id.rvConfirmList);
        TextView tvBefore = dialog.findViewById(R.id.tvDialogBalanceBefore);
        TextView tvAfter = dialog.findViewById(R.id.tvDialogBalanceAfter);
        TextView tvDialogGameName = dialog.findViewById(R.id.tvDialogGameName);
        // The confirm list adapter receives betList itself, so the dialog shows exactly the bets
        // about to be sent.
        tvDialogGameName.setText(gameName);
        TextView tvDialogTotal = dialog.findViewById(R.id.tvDialogTotalAmount);
        TextView tvDialogTotalBids = dialog.findViewById(R.id.tvDialogTotalBids);
        BidUtils.showCount(betList, tvDialogTotalBids);

        int total = 0;
        for (BetModel b : betList) total = BidUtils.addPoints(b, total);
        tvDialogTotal.setText(String.valueOf(total));

        int currentBal = walletManager.getWalletBalance();
        tvBefore.setText(String.valueOf(currentBal));
        tvAfter.setText(String.valueOf(currentBal - total));

        rvConfirm.setLayoutManager(new LinearLayoutManager(this));
        rvConfirm.setAdapter(new ConfirmBidAdapter(betList));

        // Confirm starts the submit but leaves the dialog open; onBidResponse dismisses it only
        // when the batch ends in success.
        dialog.findViewById(R.id.btnConfirmSubmit).setOnClickListener(v -> {
            submitBidsToServer(dialog);
        });
        dialog.findViewById(R.id.btnCancel).setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Starline is tested first, so if both flags are set the starline endpoint wins. The mobile
     * number and total are read once, before any request is queued.
     */
    void submitBidsToServer(Dialog confirmDialog) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.msg_processing));
        progressDialog.setCancelable(false);
        progressDialog.show();

        String url = isStarline ? STARLINE_BID_URL : (isGali ? GALI_BID_URL : BID_URL);
        String mobile = sessionManager.getMobile();
        int totalAmount = 0;
        for (BetModel b : betList) totalAmount = BidUtils.addPoints(b, totalAmount);
        final int finalTotalAmount = totalAmount;

        // One request goes out per bet. The last response to arrive, whichever bet it is for,
        // ends the submit (see BetBatch).
        BetBatch batch = new BetBatch(betList, walletManager, progressDialog, confirmDialog, () -> {
            // This callback restores the screen from betList and the wallet stored in
            // walletManager when BetBatch calls it.
            adapter.notifyDataSetChanged();
            updateTotals();
            tvWalletBalance.setText(getString(R.string.rupee_symbol) + walletManager.getWalletBalance());
        });
        for (int i = 0; i < betList.size(); i++) {
            BetModel bet = betList.get(i);
            // Each bet gets its own handle from the batch, and both of its Volley callbacks report
            // through that handle.
            final BetBatch.Bid bid = batch.bid(bet);

            StringRequest request = new StringRequest(Request.Method.POST, url,
                    response -> onBidResponse(bid, progressDialog, confirmDialog, finalTotalAmount, response),
                    error -> onBidError(bid, progressDialog, error)) {
                @Override
                public Map<String, String> getHeaders() {
                    return ApiHeaders.auth(getApplicationContext());
                }

                @Override
                public Map<String, String> getParams() {
                    // Volley calls this when it builds the request body, and the captured bet
                    // fixes each request to one panna. Starline sends the same type under three
                    // keys and the amount under two; other games send bet_number instead of panna.
                    Map<String, String> map = new HashMap<>();
                    map.put("mobile", mobile);
                    map.put("game_id", String.valueOf(gameId));
                    map.put("game_name", gameName);

                    if (isStarline) {
                        map.put("bet_type", betType);
                        map.put("bid_type", betType);
                        map.put("type", betType);
                        map.put("bet_amount", bet.getPoints());
                        map.put("points", bet.getPoints());
                        map.put("panna", bet.getDigit());
                    } else {
                        map.put("bet_type", betType);
                        map.put("bet_number", bet.getDigit());
                        map.put("bet_amount", bet.getPoints());
                    }

                    // The spinner labels are uppercased resource strings, so the server receives
                    // their lowercased form.
                    map.put("session", bet.getType().toLowerCase());
                    map.put("game_type", isStarline ? "starline" : (isGali ? "gali" : "main"));
                    return map;
                }
            };
            // The timeout is 10 seconds, with no retry: a timed-out POST is never sent twice.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MainApplication.requestQueue(this).add(request);
        }
    }

    /**
     * Either a true "success" or a true "status" field counts as success. bid.placed returns true
     * only when this answer ends the batch. The balance is then taken from the batch via
     * bid.balance() and written to walletManager before the activity finishes.
     */
    void onBidResponse(BetBatch.Bid bid, ProgressDialog progressDialog, Dialog confirmDialog, int totalAmount,
                               String response) {
        try {
            JSONObject json = new JSONObject(response);
            boolean success = json.optBoolean("success") || json.optBoolean("status");

            // A success that is not the last answer has no visible effect.
            if (success) {
                if (bid.placed(json)) {
                    progressDialog.dismiss();
                    confirmDialog.dismiss();

                    walletManager.setBalance(bid.balance());

                    Toast.makeText(this, getString(R.string.bids_placed_success), Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                // Every failed bet shows its own message; the last answer closes the progress
                // dialog.
                bid.failed();
                Toast.makeText(this, json.optString("message", getString(R.string.bid_failed)), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A body that is not JSON is counted as a failed bet, so the batch still receives an
            // answer for it.
            bid.failed();
            Toast.makeText(this, getString(R.string.response_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A network or HTTP error also counts as a failed bet, which keeps the batch's count of
     * answers complete. ApiError.message falls back to the generic network text.
     */
    private void onBidError(BetBatch.Bid bid, ProgressDialog progressDialog, VolleyError error) {
        bid.failed();
        Toast.makeText(this, ApiError.message(error, getString(R.string.network_error)), Toast.LENGTH_SHORT).show();
    }

    // ✅ Standard Activity click handlers
    void onBackClick(View v) {
        // Back only closes the screen; any bets still in the list are discarded because betList
        // lives only in this activity.
        finish();
    }

    /**
     * Submit does nothing beyond validation until the user confirms in the dialog.
     */
    void onSubmitClick(View v) {
        validateAndSubmit();
    }

}
