/*
 * Lets the user stake points on the digits 0 to 9 for one game, then places each stake as its own
 * server bid. Typed points are added to a digit on each tap and kept in betMap, and a long press
 * drops that digit. Submitting checks the total against the wallet, shows a confirm dialog, and
 * then sends one POST per digit. A BetBatch collects the answers and decides when the submit ends.
 * The flags is_gali and is_starline pick the endpoint and the parameters, and fix the session to
 * open.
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

public class SingleBulkActivity extends BaseActivity {

    private TextView tvTitle, tvWalletBalance, tvTotalBids, tvTotalPoints;
    private EditText etBulkPoints;
    private Spinner spinnerGameType;
    private WalletManager walletManager;
    private SessionManager sessionManager;
    private String gameName, openTime, betType;
    private int gameId;
    /**
     * The starline flag takes precedence over gali wherever both are tested: in the URL choice and
     * in game_type.
     */
    private boolean isGali = false, isStarline = false;

    /**
     * Maps a digit to the points staked on it so far, so its size is the number of bids. Each
     * digit appears at most once, and repeated taps add to its entry.
     */
    private Map<Integer, Integer> betMap = new HashMap<>();
    /**
     * Holds each digit's button, indexed by the digit itself; setupDigitButtons fills it.
     */
    private View[] digitLayouts = new View[10];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_bulk);

        walletManager = new WalletManager(this);
        sessionManager = new SessionManager(this);

        gameName = getIntent().getStringExtra("game_name");
        gameId = getIntent().getIntExtra("game_id", 0);
        openTime = getIntent().getStringExtra("open_time");

        betType = getIntent().getStringExtra("option_name");
        // A missing option name falls back to single-digit betting. The value is sent as bet_type
        // and, for starline, as bid_type and type too.
        if (betType == null) betType = "SINGLE DIGIT";

        isGali = getIntent().getBooleanExtra("is_gali", false);
        isStarline = getIntent().getBooleanExtra("is_starline", false);

        initViews();
        setupSpinner();
        setupDigitButtons();

        // These games always use the open session in the confirm dialog, so the session picker is
        // hidden rather than offered.
        if (isGali || isStarline) {
            findViewById(R.id.typeSelector).setVisibility(View.GONE);
        }

        if (gameName != null) {
            tvTitle.setText(getString(R.string.single_bulk_title_format, gameName));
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

        // The balance is read from WalletManager once here. After a failed submit, the batch
        // callback refreshes it.
        tvWalletBalance.setText(getString(R.string.wallet_balance_format,
                walletManager.getWalletBalance()));
    }

    private void setupDigitButtons() {
        int[] ids = {
                R.id.layout_0, R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4,
                R.id.layout_5, R.id.layout_6, R.id.layout_7, R.id.layout_8, R.id.layout_9
        };

        for (int i = 0; i < ids.length; i++) {
            digitLayouts[i] = findViewById(ids[i]);
            // Each digit layout is expected to hold tvDigit and tvPoints children. A missing one
            // would fail at setText below.
            TextView tvDigit = digitLayouts[i].findViewById(R.id.tvDigit);
            TextView tvPoints = digitLayouts[i].findViewById(R.id.tvPoints);
            tvDigit.setText(String.valueOf(i));
            tvPoints.setText("");

            final int digit = i;
            digitLayouts[i].setOnClickListener(v -> onDigitClick(digit, tvPoints, v));

            // Returning true consumes the long press so the tap listener does not also add points.
            // The batch callback reuses this handler through performLongClick to clear digits.
            digitLayouts[i].setOnLongClickListener(v -> {
                betMap.remove(digit);
                tvPoints.setText("");
                digitLayouts[digit].setBackgroundResource(R.drawable.digit_btn_bg);
                updateTotals();
                return true;
            });
        }
    }

    void onDigitClick(int digit, TextView tvPoints, View view) {
        String p = etBulkPoints.getText().toString();
        if (p.isEmpty()) {
            Toast.makeText(this, R.string.err_enter_points_first, Toast.LENGTH_SHORT).show();
            return;
        }

        // A number too long for an int counts as 0 and is refused below.
        int points = p.matches("\\d{1,9}") ? Integer.parseInt(p) : 0;
        // For example, "5" or "0099999999999" is refused here, while "10" is accepted.
        if (points < 10) {
            Toast.makeText(this, R.string.err_min_points_10, Toast.LENGTH_SHORT).show();
            return;
        }

        // Taps accumulate: 50 typed and digit 3 tapped twice gives 100 on digit 3. The digit's
        // label shows the new sum.
        int currentVal = betMap.getOrDefault(digit, 0);
        betMap.put(digit, currentVal + points);
        tvPoints.setText(String.valueOf(betMap.get(digit)));
        digitLayouts[digit].setBackgroundResource(R.drawable.digit_btn_selected_bg);
        updateTotals();
    }

    private void setupSpinner() {
        List<String> options = new ArrayList<>();
        // If the open time has passed today, only the close session is offered. The list is never
        // empty, so the spinner always has a selected item.
        if (!isTimePassed(openTime)) options.add(getString(R.string.label_open_caps));
        options.add(getString(R.string.label_close_caps));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGameType.setAdapter(adapter);
    }

    private void updateTotals() {
        int total = 0;
        for (int p : betMap.values()) total += p;
        // Bid count is the number of distinct digits, not the number of taps. Digits 2 and 7 at 50
        // points each show 2 bids and 100 points.
        tvTotalBids.setText(String.valueOf(betMap.size()));
        tvTotalPoints.setText(String.valueOf(total));
    }

    void validateAndSubmit() {
        if (betMap.isEmpty()) {
            Toast.makeText(this, R.string.err_add_some_bids, Toast.LENGTH_SHORT).show();
            return;
        }

        int total = 0;
        for (int p : betMap.values()) total += p;

        // The wallet is read now, and the dialog's confirm button checks it again against the
        // balance it shows.
        if (total > walletManager.getWalletBalance()) {
            Toast.makeText(this, R.string.err_insufficient_balance, Toast.LENGTH_SHORT).show();
            return;
        }

        showConfirmDialog();
    }

    private void showConfirmDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_bid_confirm);
        AppUtils.BidUtils.setupDialogWindow(0, dialog.getWindow(), dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RecyclerView rv = dialog.findViewById(R.id.rvConfirmList);
        TextView tvDialogTotalBids = dialog.findViewById(R.id.tvDialogTotalBids);
        TextView tvDialogTotalAmount = dialog.findViewById(R.id.tvDialogTotalAmount);
        TextView tvBalBefore = dialog.findViewById(R.id.tvDialogBalanceBefore);
        TextView tvBalAfter = dialog.findViewById(R.id.tvDialogBalanceAfter);
        ((TextView) dialog.findViewById(R.id.tvDialogGameName)).setText(gameName);

        rv.setLayoutManager(new LinearLayoutManager(this));
        List<BetModel> bets = new ArrayList<>();
        // One session applies to every bet in this submit. It is taken from the spinner only for
        // main games.
        String session = (isGali || isStarline) ? getString(R.string.label_open_caps) : spinnerGameType.getSelectedItem().toString();

        // Bets follow the map's iteration order, with one row per digit holding its accumulated
        // points.
        for (Map.Entry<Integer, Integer> entry : betMap.entrySet()) {
            bets.add(new BetModel(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()), session));
        }
        rv.setAdapter(new ConfirmBidAdapter(bets));

        int total = 0;
        // The running total passes through BidUtils.addPoints for each bet. The after-balance
        // shown is the before-balance minus that total.
        for (BetModel b : bets) total = AppUtils.BidUtils.addPoints(b, total);
        int before = walletManager.getWalletBalance();
        tvDialogTotalBids.setText(String.valueOf(bets.size()));
        tvDialogTotalAmount.setText(String.valueOf(total));
        tvBalBefore.setText(String.valueOf(before));
        tvBalAfter.setText(String.valueOf(before - total));

        int finalTotal = total;
        dialog.findViewById(R.id.btnConfirmSubmit).setOnClickListener(v -> {
            // The check uses the balance read when the dialog opened, not a fresh one. A short
            // balance leaves the dialog open.
            if (before < finalTotal) {
                Toast.makeText(this, R.string.insufficient_balance, Toast.LENGTH_SHORT).show();
            } else {
                submitBidsToServer(bets, finalTotal, dialog);
            }
        });

        dialog.findViewById(R.id.btnCancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private void submitBidsToServer(List<BetModel> bets, int totalAmount, Dialog dialog) {
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.msg_placing_bids));
        pd.setCancelable(false);
        pd.show();

        // Starline is tested first, then gali; anything else goes to the main bid endpoint.
        String url = isStarline ? "https://bets.example/api/place_starline_bid.php"
                : (isGali ? "https://bets.example/api/place_gali_disawar_bid.php"
                : "https://bets.example/api/place_bid.php");

        // Read once before the loop, and reused by every request's parameters.
        String userMobile = sessionManager.getMobile();

        // One request per bet; the last answer to arrive ends the submit (see BetBatch). After a
        // failure, the digits placed leave the board as a long press drops them.
        BetBatch batch = new BetBatch(bets, walletManager, pd, dialog, () -> {
            List<String> left = new ArrayList<>();
            for (BetModel b : bets) left.add(b.getDigit());
            for (int d = 0; d < digitLayouts.length; d++) {
                // The callback drops every digit still staked on the board whose digit is no
                // longer found in bets. It uses the long-press handler so the map, the label, the
                // background and the totals stay in step.
                if (betMap.containsKey(d) && !left.contains(String.valueOf(d))) digitLayouts[d].performLongClick();
            }
            tvWalletBalance.setText(getString(R.string.wallet_balance_format, walletManager.getWalletBalance()));
        });
        for (int i = 0; i < bets.size(); i++) {
            final BetModel bet = bets.get(i);
            // Each request gets its own Bid handle, so its answer is recorded against that bet in
            // the batch.
            final BetBatch.Bid bid = batch.bid(bet);

            StringRequest req = new StringRequest(Request.Method.POST, url,
                    response -> onBidsResponse(bid, pd, dialog, totalAmount, response),
                    error -> onBidsError(bid, pd, error)) {
                @Override
                public Map<String, String> getHeaders() {
                    return ApiHeaders.auth(getApplicationContext());
                }

                @Override
                public Map<String, String> getParams() {
                    // Volley calls this when it builds the form body, using the bet captured for
                    // this loop pass.
                    Map<String, String> p = new HashMap<>();
                    p.put("mobile", userMobile);
                    p.put("game_id", String.valueOf(gameId));
                    p.put("game_name", gameName);
                    // Starline sends the bet type under three keys and the amount under two, with
                    // the digit as digit. Other games send bet_number and bet_amount.
                    if (isStarline) {
                        p.put("bet_type", betType);
                        p.put("bid_type", betType);
                        p.put("type", betType);
                        p.put("bet_amount", bet.getPoints());
                        p.put("points", bet.getPoints());
                        p.put("digit", bet.getDigit());
                    } else {
                        p.put("bet_type", betType);
                        p.put("bet_number", bet.getDigit());
                        p.put("bet_amount", bet.getPoints());
                    }
                    // The session label from the confirm dialog is sent in lower case.
                    p.put("session", bet.getType().toLowerCase());
                    p.put("game_type", isStarline ? "starline" : (isGali ? "gali" : "main"));
                    return p;
                }
            };

            // Each bet waits 10 seconds and is not retried, so it is never sent twice.
            req.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
            MainApplication.requestQueue(this).add(req);
        }
    }

    void onBidsResponse(BetBatch.Bid bid, ProgressDialog pd, Dialog dialog, int total, String res) {
        try {
            JSONObject obj = new JSONObject(res);
            // Either a true success or a true status counts as accepted.
            if (obj.optBoolean("success") || obj.optBoolean("status")) {
                // Only when placed reports true does this answer close both dialogs, store the
                // batch's balance and leave the screen. Other accepted answers do nothing more
                // here.
                if (bid.placed(obj)) {
                    pd.dismiss();
                    dialog.dismiss();
                    walletManager.setBalance(bid.balance());
                    Toast.makeText(this, R.string.bids_placed_success, Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                // A rejection toast appears for every failed bet. The progress dialog is closed
                // by the last answer.
                bid.failed();
                Toast.makeText(this, obj.optString("message", getString(R.string.bid_failed)), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // An unreadable response is a bet not placed.
            bid.failed();
            Toast.makeText(this, R.string.response_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A network failure or an HTTP error counts as a failed bet. The toast uses the server's
     * message when ApiError can extract one.
     */
    private void onBidsError(BetBatch.Bid bid, ProgressDialog pd, VolleyError e) {
        bid.failed();
        Toast.makeText(this, ApiError.message(e, getString(R.string.network_error)), Toast.LENGTH_SHORT).show();
    }

    private boolean isTimePassed(String t) {
        // With no open time, the open session stays available.
        if (t == null || t.isEmpty()) return false;
        try {
            // The open time is read as a 12-hour clock with AM or PM, so "03:30 PM" becomes 15:30.
            Date d = new SimpleDateFormat("hh:mm a", Locale.ENGLISH).parse(t);
            Calendar now = Calendar.getInstance();
            Calendar tc = Calendar.getInstance();
            tc.setTime(d);
            // Only the hour and minute are kept, moved onto today's date with zero seconds. For
            // example, 15:30 today is compared with now, so 15:31 counts as passed.
            tc.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                    tc.get(Calendar.HOUR_OF_DAY), tc.get(Calendar.MINUTE), 0);
            return now.after(tc);
        } catch (Exception e) {
            return false;
        }
    }
}
