/*
 * Builds a list of two-digit-panel bets and places them on a server. Each add turns two digits, a
 * points value and an open/close choice into three-digit pannas, one for each third digit from 0
 * to 9, and puts them at the top of a list that the on-screen adapter shares. Submitting checks
 * that the list is not empty, that each bet has at least 10 points and that the sum fits the
 * wallet balance, then shows a confirm dialog with the balance before and after. Confirming sends
 * one POST per bet, and each reply or error is reported to a BetBatch built for that submit.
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

import AppUtils.BidUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TwoDigitPanelActivity extends BaseActivity {
    private EditText etDigit1, etDigit2, etPoints;
    private TextView tvTitle, tvWalletBalance, tvTotalBids, tvTotalPoints;
    private Spinner spinnerGameType;
    private RecyclerView rvBetList;
    
    private PannaBetAdapter adapter;
    /**
     * PannaBetAdapter and ConfirmBidAdapter are handed this same list, so every change to it must
     * be followed by notifyDataSetChanged and updateTotals, as add and remove do.
     */
    private List<BetModel> betList = new ArrayList<>();
    private String gameName, optionName;
    /**
     * Holds -1 when the intent has no game_id, and it is sent to the server as it stands.
     */
    private int gameId;
    private WalletManager walletManager;
    private SessionManager sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_digit_panel);

        // The WalletManager must exist before initViews runs, because initViews shows the balance
        // through updateWalletUI.
        walletManager = new WalletManager(this);
        sessionManager = new SessionManager(this);
        gameName = getIntent().getStringExtra("game_name");
        optionName = getIntent().getStringExtra("option_name");
        gameId = getIntent().getIntExtra("game_id", -1);

        // initViews must run first, because spinner and RecyclerView setup use the views it looks
        // up.
        initViews();
        setupSpinners();
        setupRecyclerView();

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnAddMore).setOnClickListener(v -> addTwoDigitPanel());
        findViewById(R.id.btnSubmit).setOnClickListener(v -> validateAndSubmit());
    }

    private void initViews() {
        tvTitle = findViewById(R.id.tvTitle);
        tvWalletBalance = findViewById(R.id.tvWalletBalance);
        tvTotalBids = findViewById(R.id.tvTotalBids);
        tvTotalPoints = findViewById(R.id.tvTotalPoints);
        etDigit1 = findViewById(R.id.etDigit1);
        etDigit2 = findViewById(R.id.etDigit2);
        etPoints = findViewById(R.id.etPoints);
        spinnerGameType = findViewById(R.id.spinnerGameType);
        rvBetList = findViewById(R.id.rvBetList);

        // With no game_name extra, the title keeps whatever text the layout gives it.
        if (gameName != null) tvTitle.setText(getString(R.string.two_digit_panel_title_format, gameName));

        updateWalletUI();
    }

    private void updateWalletUI() {
        // Reads the balance fresh from WalletManager on each call, so calling it again after a
        // balance change redraws the new value.
        tvWalletBalance.setText(getString(R.string.rupee_symbol) + walletManager.getWalletBalance());
    }

    private void setupSpinners() {
        // The selected label becomes each bet's type, and its lowercased form is later sent as the
        // session parameter.
        String[] types = {getString(R.string.label_open_caps), getString(R.string.label_close_caps)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, types);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGameType.setAdapter(adapter);
    }

    private void setupRecyclerView() {
        rvBetList.setLayoutManager(new LinearLayoutManager(this));
        // The remove callback receives a row position and drops the bet at that index.
        adapter = new PannaBetAdapter(betList, position -> removeBetAt(position));
        rvBetList.setAdapter(adapter);
    }

    void addTwoDigitPanel() {
        String d1 = BidUtils.readText(etDigit1);
        String d2 = BidUtils.readText(etDigit2);
        String points = BidUtils.readText(etPoints);
        String type = spinnerGameType.getSelectedItem().toString();

        if (d1.isEmpty() || d2.isEmpty()) {
            Toast.makeText(this, getString(R.string.err_enter_both_digits), Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Points must be a number of at most nine digits and at least 10 before any panna is
        // generated.
        if (!points.matches("\\d{1,9}") || Integer.parseInt(points) < 10) {
            // Reached when points contain a non-digit, have more than nine digits (nine always fit
            // in an int, so parseInt cannot overflow) or are below 10.
            Toast.makeText(this, getString(R.string.err_min_10_points), Toast.LENGTH_SHORT).show();
            return;
        }

        // For digits 1 and 2 this returns "112", "120", "122", "123" … "129". Inserting each one
        // at index 0 reverses them, so "129" ends up on top and "112" is last of the new group.
        List<String> pannas = generateTwoDigitPannas(d1, d2);

        for (String panna : pannas) {
            // Every panna from one add shares the same points string and game type.
            betList.add(0, new BetModel(panna, points, type));
        }

        adapter.notifyDataSetChanged();
        updateTotals();

        // Inputs are cleared only after a successful add; a failed check leaves the typed text in
        // place.
        etDigit1.setText("");
        etDigit2.setText("");
        etPoints.setText("");
    }

    // Sorts the three digits with 0 ranked highest (as 10) and joins them into a panna
    private String formatPanna(int n1, int n2, int d3) {
        // Example: formatPanna(5, 0, 3) maps the digits to {5, 10, 3}, sorts them to {3, 5, 10}
        // and returns "350".
        int[] digits = {n1, n2, d3};
        Integer[] sortedDigits = new Integer[3];
        for (int i = 0; i < 3; i++) {
            sortedDigits[i] = digits[i] == 0 ? 10 : digits[i];
        }
        
        Arrays.sort(sortedDigits);
        
        StringBuilder sb = new StringBuilder();
        for (int n : sortedDigits) {
            sb.append(n == 10 ? "0" : String.valueOf(n));
        }
        return sb.toString();
    }

    private List<String> generateTwoDigitPannas(String d1, String d2) {
        int n1 = Integer.parseInt(d1);
        int n2 = Integer.parseInt(d2);
        // The set collapses identical strings. The later sort compares strings, so "120" comes
        // after "112" but before "122".
        HashSet<String> pannaSet = new HashSet<>();

        // We generate 3-digit pannas where two digits are n1 and n2, and 3rd is 0-9
        for (int d3 = 0; d3 <= 9; d3++) {
            pannaSet.add(formatPanna(n1, n2, d3));
        }
        
        List<String> pannaList = new ArrayList<>(pannaSet);
        Collections.sort(pannaList);
        return pannaList;
    }

    private void updateTotals() {
        BidUtils.showCount(betList, tvTotalBids);
        int total = 0;
        // The total starts at 0, and each bet is folded into it through BidUtils.addPoints.
        for (BetModel b : betList) total = BidUtils.addPoints(b, total);
        tvTotalPoints.setText(String.valueOf(total));
    }

    void validateAndSubmit() {
        if (betList.isEmpty()) {
            Toast.makeText(this, getString(R.string.add_at_least_one_bid), Toast.LENGTH_SHORT).show();
            return;
        }
        
        int totalRequired = 0;
        for (BetModel bet : betList) {
            // Each stored bet's points are parsed again, and a single bet below 10 stops the whole
            // submit before any dialog opens.
            int p = Integer.parseInt(bet.getPoints());
            if (p < 10) {
                Toast.makeText(this, getString(R.string.err_min_10_points_per_bid), Toast.LENGTH_SHORT).show();
                return;
            }
            totalRequired += p;
        }
        
        // Only the sum of all bets is compared with the balance; showConfirmDialog reads the
        // balance again for its display.
        int currentBalance = walletManager.getWalletBalance();
        if (totalRequired > currentBalance) {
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

        RecyclerView rvConfirmList = dialog.findViewById(R.id.rvConfirmList);
        TextView tvDialogGameName = dialog.findViewById(R.id.tvDialogGameName);
        TextView tvDialogTotalBids = dialog.findViewById(R.id.tvDialogTotalBids);
        TextView tvDialogTotalAmount = dialog.findViewById(R.id.tvDialogTotalAmount);
        TextView tvDialogBalanceBefore = dialog.findViewById(R.id.tvDialogBalanceBefore);
        TextView tvDialogBalanceAfter = dialog.findViewById(R.id.tvDialogBalanceAfter);

        tvDialogGameName.setText(gameName);
        rvConfirmList.setLayoutManager(new LinearLayoutManager(this));
        ConfirmBidAdapter adapter = new ConfirmBidAdapter(betList);
        rvConfirmList.setAdapter(adapter);

        int totalAmount = 0;
        for (BetModel bet : betList) totalAmount = BidUtils.addPoints(bet, totalAmount);
        // The total is copied into a final local so the confirm lambda can capture it.
        final int finalTotalAmount = totalAmount;
        
        // The balance is read once here. Example: a balance of 500 and bets totalling 200 show 300
        // as the balance after.
        int currentBalance = walletManager.getWalletBalance();
        tvDialogTotalBids.setText(String.valueOf(betList.size()));
        tvDialogTotalAmount.setText(String.valueOf(totalAmount));
        tvDialogBalanceBefore.setText(String.valueOf(currentBalance));
        tvDialogBalanceAfter.setText(String.valueOf(currentBalance - totalAmount));

        // The confirm handler receives the balance and total captured when the dialog opened, not
        // values read at click time.
        dialog.findViewById(R.id.btnConfirmSubmit).setOnClickListener(v -> onConfirmClick(currentBalance, finalTotalAmount, dialog, v));

        dialog.findViewById(R.id.btnCancel).setOnClickListener(v -> onCancelClick(dialog, v));

        dialog.show();
    }

    void onConfirmClick(int balance, int amount, Dialog dialog, View v) {
        // Compares the two values captured in showConfirmDialog and sends nothing if the total
        // exceeds them.
        if (balance < amount) {
            Toast.makeText(this, getString(R.string.insufficient_balance), Toast.LENGTH_SHORT).show();
            return;
        }
        submitBidsToServer(amount, dialog);
    }

    /**
     * Cancel only closes the dialog; the bets stay in the list and can still be edited or
     * submitted.
     */
    static void onCancelClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * A reply whose "success" and "status" are both false, or that does not parse, is a bid not
     * placed. The last answer to arrive with every bid placed stores the balance that the batch
     * leaves and closes the screen (see BetBatch).
     */
    void onBidResponse(BetBatch.Bid bid, ProgressDialog pd, Dialog dialog, int amount, String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A reply counts as placed when either flag is true. optBoolean reads a missing key as
            // false, and the message falls back to the bid_failed string.
            if (!json.optBoolean("success") && !json.optBoolean("status")) {
                bid.failed();
                Toast.makeText(this, json.optString("message", getString(R.string.bid_failed)), Toast.LENGTH_SHORT).show();
            } else if (bid.placed(json)) {
                pd.dismiss();
                dialog.dismiss();
                walletManager.setBalance(bid.balance());
                Toast.makeText(this, getString(R.string.bids_placed_success), Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (JSONException e) {
            // A reply that is not JSON is reported to the batch as a failure, just like a reply
            // where both flags are false.
            bid.failed();
            Toast.makeText(this, getString(R.string.response_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every request's error shows its message; the last answer dismisses the progress dialog.
     */
    private void onBidError(BetBatch.Bid bid, ProgressDialog pd, VolleyError error) {
        // A network or server error counts against the batch in the same way as a failed reply.
        bid.failed();
        Toast.makeText(this, ApiError.message(error, getString(R.string.error_placing_bids)), Toast.LENGTH_SHORT).show();
    }

    private void submitBidsToServer(int totalAmount, Dialog dialog) {
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.msg_placing_bids));
        // The progress dialog cannot be cancelled by the user, so it stays up until code dismisses
        // it.
        pd.setCancelable(false);
        pd.show();

        // The mobile number is read once, and every request in this submit sends the same value.
        final String mobile = sessionManager.getMobile();
        // The batch receives the bet list, the wallet, both dialogs and a callback that redraws
        // the list, the totals and the balance; when that callback runs is decided by BetBatch.
        BetBatch batch = new BetBatch(betList, walletManager, pd, dialog, () -> {
            adapter.notifyDataSetChanged();
            updateTotals();
            updateWalletUI();
        });
        // One request is built per bet, and all of them are queued at once without waiting for
        // earlier replies.
        for (int i = 0; i < betList.size(); i++) {
            BetModel bet = betList.get(i);
            // The answer for this bet; the last to arrive ends the submit.
            BetBatch.Bid bid = batch.bid(bet);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://betting.example/api/place_bid.php",
                    response -> onBidResponse(bid, pd, dialog, totalAmount, response),
                    error -> onBidError(bid, pd, error)) {
                @Override
                public Map<String, String> getParams() {
                    // Volley calls this when it builds the request body, so the bet's fields are
                    // read at that moment.
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", mobile);
                    params.put("game_id", String.valueOf(gameId));
                    params.put("game_name", gameName);
                    // When the intent carried no option_name, a fixed bet type label is sent
                    // instead.
                    params.put("bet_type", optionName != null ? optionName : "TWO DIGIT PANEL");
                    params.put("bet_number", bet.getDigit());
                    params.put("bet_amount", bet.getPoints());
                    // The spinner label stored as the bet's type is sent lowercased as the
                    // session.
                    params.put("session", bet.getType().toLowerCase());
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    return ApiHeaders.auth(getApplicationContext());
                }
            };
            // Sets a 10-second timeout with no retry, so a bid is never sent twice.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // All requests go to the app's shared queue, so replies may arrive in any order.
            MainApplication.requestQueue(this).add(stringRequest);
        }
    }

    void removeBetAt(int position) {
        // The bet is removed by index, so the position must match betList's current order, which
        // the adapter shares.
        betList.remove(position);
        adapter.notifyDataSetChanged();
        updateTotals();
    }
}
