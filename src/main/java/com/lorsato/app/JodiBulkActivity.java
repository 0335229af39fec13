/*
 * Collects two-digit jodi bets at one shared point value and places them with the server. Typing
 * two characters in the entry field puts a bet at the top of the list, using the amount in the
 * points field. Each add or removal recomputes the bid count and point total shown on screen.
 * Submitting checks the list and the wallet and then opens a confirmation dialog. Confirming sends
 * one POST per bet to an endpoint picked by the starline and gali flags, and tracks each answer
 * through a BetBatch. When bid.placed reports true, the new balance is stored and the screen
 * closes.
 */
package com.lorsato.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import listeners.BidErrorListener;

public class JodiBulkActivity extends BaseActivity {

    private TextView tvTitle, tvWalletBalance, tvTotalBids, tvTotalPoints;
    private EditText etBulkPoints, etJodiEntry;
    private RecyclerView rvJodiList;
    private PannaBetAdapter adapter;
    /**
     * Bets in display order, newest first. The adapter is given this list and is told of each add
     * or remove through notifyDataSetChanged.
     */
    private List<BetModel> betList = new ArrayList<>();

    private String gameName, betType;
    private int gameId;
    private WalletManager walletManager;
    private SessionManager sessionManager;
    private boolean isGali = false;
    /**
     * Both flags come from the intent. When both are set, starline wins for the URL and for the
     * game_type param.
     */
    private boolean isStarline = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_jodi_bulk);

        walletManager = new WalletManager(this);
        sessionManager = new SessionManager(this);
        gameName = getIntent().getStringExtra("game_name");
        gameId = getIntent().getIntExtra("game_id", 0);
        betType = getIntent().getStringExtra("option_name");
        // Uses the JODI BULK label when the caller passes no option name. The value is sent as the
        // bet type.
        if (betType == null) betType = "JODI BULK";

        isGali = getIntent().getBooleanExtra("is_gali", false);
        isStarline = getIntent().getBooleanExtra("is_starline", false);

        initViews();
        setupRecyclerView();
        setupAutoAddLogic();

        findViewById(AppResources.id.btnBack).setOnClickListener(new JodiBulkClickListener(this, 0));
        findViewById(AppResources.id.btnSubmit).setOnClickListener(new JodiBulkClickListener(this, 1));
    }

    // Static entry points used by the listener classes.
    public static void onBackClick(JodiBulkActivity activity, View view) {
        activity.handleBackClick(view);
    }

    public static void onSubmitClick(JodiBulkActivity activity, View view) {
        activity.onSubmitPressed(view);
    }

    public static void onRemoveBet(JodiBulkActivity activity, int position) {
        activity.onBetRemoved(position);
    }

    public static void onConfirmClick(JodiBulkActivity activity, Dialog dialog, View view) {
        activity.handleConfirm(dialog, view);
    }

    public static void onCancelClick(Dialog dialog, View view) {
        handleCancel(dialog, view);
    }

    public static void onBidResponse(JodiBulkActivity activity, BetBatch.Bid bid, ProgressDialog progressDialog, Dialog confirmDialog, int totalAmount, String response) {
        activity.handleBidResponse(bid, progressDialog, confirmDialog, totalAmount, response);
    }

    public static void onBidError(JodiBulkActivity activity, BetBatch.Bid bid, ProgressDialog progressDialog, VolleyError error) {
        activity.handleBidError(bid, progressDialog, error);
    }

    private void handleBackClick(View v) {
        finish();
    }

    private void initViews() {
        tvTitle = findViewById(AppResources.id.tvTitle);
        tvWalletBalance = findViewById(AppResources.id.tvWalletBalance);
        tvTotalBids = findViewById(AppResources.id.tvTotalBids);
        tvTotalPoints = findViewById(AppResources.id.tvTotalPoints);
        etBulkPoints = findViewById(AppResources.id.etBulkPoints);
        etJodiEntry = findViewById(AppResources.id.etJodiEntry);
        rvJodiList = findViewById(AppResources.id.rvJodiList);

        // The title stays as the layout has it when no game name was passed.
        if (gameName != null) tvTitle.setText(getString(AppResources.string.jodi_bulk_title_format, gameName));
        tvWalletBalance.setText(getString(AppResources.string.rupee_symbol) + walletManager.getWalletBalance());
    }

    private void setupRecyclerView() {
        rvJodiList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PannaBetAdapter(betList, new CallbackRouter(7, this));
        rvJodiList.setAdapter(adapter);
    }

    /**
     * Removes by position, so pos must be a current index into betList; an index out of range
     * throws IndexOutOfBoundsException.
     */
    private void onBetRemoved(int pos) {
        betList.remove(pos);
        adapter.notifyDataSetChanged();
        updateTotals();
    }

    private void setupAutoAddLogic() {
        etJodiEntry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every edit, including the setText("") calls below. Those come back
                // with length 0 and do nothing, so only a two-character entry adds a bet.
                if (s.length() == 2) {
                    addJodiAutomatically(s.toString());
                }
            }
        });
    }

    private void addJodiAutomatically(String jodi) {
        String amountStr = AppUtils.BidUtils.readText(etBulkPoints);
        if (amountStr.isEmpty()) {
            Toast.makeText(this, getString(AppResources.string.enter_points), Toast.LENGTH_SHORT).show();
            etJodiEntry.setText("");
            return;
        }

        // Integer.parseInt throws on non-numeric or out-of-range text, which counts as 0 and is
        // rejected below.
        int amount = amountStr.matches("\\d{1,9}") ? Integer.parseInt(amountStr) : 0;
        // The minimum is 10 points: "9" is refused and "10" is accepted.
        if (amount < 10) {
            Toast.makeText(this, getString(AppResources.string.min_points_required), Toast.LENGTH_SHORT).show();
            etJodiEntry.setText("");
            return;
        }

        // The bet keeps the typed text, not the parsed number, so "050" stays "050". The same jodi
        // can be added more than once, because nothing checks for duplicates.
        betList.add(0, new BetModel(jodi, amountStr, getString(AppResources.string.jodi_digits_label)));
        adapter.notifyDataSetChanged();
        updateTotals();
        etJodiEntry.setText("");
    }

    /**
     * Recomputes the total from scratch. validateAndSubmit reads the total back from
     * tvTotalPoints, so this must run after every change to the list.
     */
    private void updateTotals() {
        int total = 0;
        for (BetModel bet : betList) {
            total = AppUtils.BidUtils.addPoints(bet, total);
        }
        AppUtils.BidUtils.showCount(betList, tvTotalBids);
        tvTotalPoints.setText(String.valueOf(total));
    }

    private void onSubmitPressed(View v) {
        validateAndSubmit();
    }

    private void validateAndSubmit() {
        // This check must come first. tvTotalPoints is filled only by updateTotals, which has
        // always run once the list is non-empty, so parseInt then sees a number.
        if (betList.isEmpty()) {
            Toast.makeText(this, getString(AppResources.string.add_at_least_one_bid), Toast.LENGTH_SHORT).show();
            return;
        }
        // A total equal to the balance passes. For example, with a balance of 100, a total of 100
        // opens the dialog and a total of 110 is refused.
        if (Integer.parseInt(tvTotalPoints.getText().toString()) > walletManager.getWalletBalance()) {
            Toast.makeText(this, getString(AppResources.string.insufficient_balance), Toast.LENGTH_SHORT).show();
            return;
        }
        showConfirmDialog();
    }

    private void showConfirmDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AppResources.layout.dialog_bid_confirm);

        Window window = dialog.getWindow();
        AppUtils.BidUtils.setupDialogWindow(0, window, dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RecyclerView rvList = dialog.findViewById(AppResources.id.rvConfirmList);
        TextView tvBefore = dialog.findViewById(AppResources.id.tvDialogBalanceBefore);
        TextView tvAfter = dialog.findViewById(AppResources.id.tvDialogBalanceAfter);

        TextView tvGameName = dialog.findViewById(AppResources.id.tvDialogGameName);
        tvGameName.setText(gameName);

        TextView tvDialogBids = dialog.findViewById(AppResources.id.tvDialogTotalBids);
        AppUtils.BidUtils.showCount(betList, tvDialogBids);

        // The total is recomputed here rather than read from the screen. The after-balance is the
        // balance minus the total; for example, 500 - 120 shows 380.
        int total = 0;
        for (BetModel bet : betList) {
            total = AppUtils.BidUtils.addPoints(bet, total);
        }
        ((TextView) dialog.findViewById(AppResources.id.tvDialogTotalAmount)).setText(String.valueOf(total));

        int bal = walletManager.getWalletBalance();
        tvBefore.setText(String.valueOf(bal));
        tvAfter.setText(String.valueOf(bal - total));

        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(new ConfirmBidAdapter(betList));

        dialog.findViewById(AppResources.id.btnConfirmSubmit).setOnClickListener(new ModelClickListener(this, dialog, 3));
        dialog.findViewById(AppResources.id.btnCancel).setOnClickListener(new DialogButtonClickListener(dialog, 5));
        dialog.show();
    }

    /**
     * Confirming starts the network submit. The confirm dialog stays open until the response
     * handler closes it on success.
     */
    private void handleConfirm(Dialog dialog, View view) {
        submitBidsToServer(dialog);
    }

    private static void handleCancel(Dialog dialog, View view) {
        dialog.dismiss();
    }

    // Only the last answer to arrive closes the dialogs and updates the wallet (see BetBatch).
    private void handleBidResponse(BetBatch.Bid bid, ProgressDialog progressDialog, Dialog confirmDialog, int totalAmount, String response) {
        try {
            JSONObject json = new JSONObject(response);
            // optBoolean gives false for a missing key, so a reply counts as a success if either
            // success or status is true.
            if (!json.optBoolean("success") && !json.optBoolean("status")) {
                // Every failure toasts; the progress dialog stays up until the last answer.
                bid.failed();
                Toast.makeText(this, json.optString("message", getString(AppResources.string.bid_failed)), Toast.LENGTH_SHORT).show();
            } else if (bid.placed(json)) {
                progressDialog.dismiss();
                confirmDialog.dismiss();
                // The stored balance comes from the batch tracker, not from the locally computed
                // total.
                walletManager.setBalance(bid.balance());
                Toast.makeText(this, getString(AppResources.string.bids_placed_success), Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (JSONException e) {
            bid.failed();
            Toast.makeText(this, getString(AppResources.string.response_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void handleBidError(BetBatch.Bid bid, ProgressDialog progressDialog, VolleyError error) {
        // Every request reports its network error.
        bid.failed();
        // The toast text comes from ApiError, with the network_error string as the fallback.
        Toast.makeText(this, ApiError.message(error, getString(AppResources.string.network_error)), Toast.LENGTH_SHORT).show();
    }

    private void submitBidsToServer(final Dialog dialog) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(AppResources.string.msg_processing));
        // The dialog can't be cancelled, so it stays up while the bid requests are outstanding.
        pd.setCancelable(false);
        pd.show();

        // Starline comes first, then gali, then the main endpoint; for example, if is_starline and
        // is_gali are both true, the starline URL is used.
        String url = isStarline ? "https://betting-api.example/api/place_starline_bid.php" : (isGali ? "https://betting-api.example/api/place_gali_disawar_bid.php" : "https://betting-api.example/api/place_bid.php");
        // Read once before the loop and captured by every request.
        final String mobile = sessionManager.getMobile();
        int totalAmount = 0;
        // The batch total is computed once and handed to every callback.
        for (BetModel bet : betList) totalAmount = AppUtils.BidUtils.addPoints(bet, totalAmount);
        final int finalTotalAmount = totalAmount;
        // One request per bet; replies may arrive in any order, and the last to arrive ends the
        // submit (see BetBatch).
        BetBatch batch = new BetBatch(betList, walletManager, pd, dialog, () -> {
            adapter.notifyDataSetChanged();
            updateTotals();
            tvWalletBalance.setText(getString(AppResources.string.rupee_symbol) + walletManager.getWalletBalance());
        });
        for (int i = 0; i < betList.size(); i++) {
            // Each pass captures its own final bet, so each request's params carry that bet and
            // not the last one.
            final BetModel bet = betList.get(i);
            final BetBatch.Bid bid = batch.bid(bet);

            // Successes go to ActivityResponseListener and failures to BidErrorListener; both are
            // given this bet's tracker and the progress dialog.
            StringRequest request = new StringRequest(Request.Method.POST, url, new ActivityResponseListener(this, bid, pd, dialog, finalTotalAmount, 5), new BidErrorListener(this, bid, pd, 6)) {
                @Override
                public Map<String, String> getHeaders() {
                    return ApiHeaders.auth(JodiBulkActivity.this.getApplicationContext());
                }

                @Override
                public Map<String, String> getParams() {
                    // Volley calls this when it encodes the body, so the fields are read at that
                    // moment, together with this bet's digit and points.
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", mobile);
                    params.put("game_id", String.valueOf(gameId));
                    params.put("game_name", gameName);

                    // Starline sends the type and the amount under several key names and sends the
                    // digit as digit. Other games send the digit as bet_number.
                    if (isStarline) {
                        params.put("bet_type", betType);
                        params.put("bid_type", betType);
                        params.put("type", betType);
                        params.put("bet_amount", bet.getPoints());
                        params.put("points", bet.getPoints());
                        params.put("digit", bet.getDigit());
                    } else {
                        params.put("bet_type", betType);
                        params.put("bet_number", bet.getDigit());
                        params.put("bet_amount", bet.getPoints());
                    }
                    // The session is the lowercased open-session string for every game type.
                    params.put("session", getString(AppResources.string.session_open).toLowerCase());
                    params.put("game_type", isStarline ? "starline" : (isGali ? "gali" : "main"));
                    return params;
                }
            };

            // 10-second timeout and no retry, so a bid POST is never resent.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
            // Requests are queued inside the loop without waiting for earlier answers, so their
            // replies can arrive in any order.
            MainApplication.requestQueue(this).add(request);
        }
    }
}
