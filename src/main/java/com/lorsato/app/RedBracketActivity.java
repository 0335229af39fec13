/*
 * Lets the user stake one amount on a fixed set of ten two-digit numbers, chosen as the half or
 * full set, and keeps them in one list. The same list drives the on-screen adapter, the running
 * totals, the confirm dialog and the batch of server requests. Submitting first checks that the
 * list is not empty and that the total fits the wallet, then shows a confirm dialog. After
 * confirmation one POST is sent per bet, and the screen closes once the batch reports that every
 * bid was placed. Game name, option name and game id come from the launching intent.
 */
package com.lorsato.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import AppUtils.BidUtils;

public class RedBracketActivity extends BaseActivity {

    private TextView tvTitle, tvWalletBalance, tvTotalBids, tvTotalPoints;
    private EditText etPoints;
    private RadioGroup rgBracketType;
    private RadioButton rbHalfBracket, rbFullBracket;
    private RecyclerView rvBetList;

    private PannaBetAdapter adapter;
    /**
     * The same list object is handed to the adapter, the confirm adapter and the batch, so every
     * change here is followed by notifyDataSetChanged and updateTotals.
     */
    private List<BetModel> betList = new ArrayList<>();

    private WalletManager walletManager;
    private SessionManager sessionManager;

    private String gameName;
    private String optionName;
    private int gameId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_red_bracket);

        walletManager = new WalletManager(this);
        sessionManager = new SessionManager(this);

        gameName = getIntent().getStringExtra("game_name");
        optionName = getIntent().getStringExtra("option_name");
        // optionName is sent as bet_type with each bid, so it falls back to the red bracket label
        // when the intent has none.
        if (optionName == null) optionName = getString(AppResources.string.red_bracket);

        // A missing extra leaves -1, which is still sent as game_id "-1".
        gameId = getIntent().getIntExtra("game_id", -1);

        // initViews must run first, because setupRecyclerView and setupClickListeners use the
        // views it looks up.
        initViews();
        setupRecyclerView();
        setupClickListeners();
    }
    private void initViews() {
        tvTitle = findViewById(AppResources.id.tvTitle);
        tvWalletBalance = findViewById(AppResources.id.tvWalletBalance);
        tvTotalBids = findViewById(AppResources.id.tvTotalBids);
        tvTotalPoints = findViewById(AppResources.id.tvTotalPoints);
        etPoints = findViewById(AppResources.id.etPoints);
        rgBracketType = findViewById(AppResources.id.rgBracketType);
        rbHalfBracket = findViewById(AppResources.id.rbHalfBracket);
        rbFullBracket = findViewById(AppResources.id.rbFullBracket);
        rvBetList = findViewById(AppResources.id.rvBetList);

        // Without a game name the title keeps the text from the layout.
        if (gameName != null) {
            tvTitle.setText(gameName + ", " + getString(AppResources.string.red_bracket));
        }

        updateWalletUI();

        // Half bracket is selected by default, so an Add press picks the half set unless the user
        // switches.
        rbHalfBracket.setChecked(true);
    }
    private void setupRecyclerView() {
        rvBetList.setLayoutManager(new LinearLayoutManager(this));
        // The delete callback passes the adapter position of the row, which removeBetAt uses
        // directly as a list index.
        adapter = new PannaBetAdapter(betList, position -> removeBetAt(position));
        rvBetList.setAdapter(adapter);
    }
    private void setupClickListeners() {
        findViewById(AppResources.id.btnBack).setOnClickListener(v -> finish());

        findViewById(AppResources.id.btnAddMore).setOnClickListener(v -> addRedBrackets());

        findViewById(AppResources.id.btnSubmit).setOnClickListener(v -> validateAndSubmit());
    }
    void addRedBrackets() {
        String points = BidUtils.readText(etPoints);
        if (points.isEmpty()) {
            Toast.makeText(this, getString(AppResources.string.enter_points), Toast.LENGTH_SHORT).show();
            return;
        }
        // The minimum stake is 10 points per pair. The check runs before anything is added, so a
        // rejected entry leaves the list unchanged. A number too long for an int is refused too.
        if (!points.matches("\\d{1,9}") || Integer.parseInt(points) < 10) {
            Toast.makeText(this, getString(AppResources.string.min_points_required), Toast.LENGTH_SHORT).show();
            return;
        }

        List<String> selectedBrackets = new ArrayList<>();

        // The half set pairs each digit with the digit five above it, in both orders (0 with 5, 1
        // with 6 and so on). The full set is the ten doubled digits. Each set has ten entries.
        if (rbHalfBracket.isChecked()) {
            String[] halfBrackets = {"05", "50", "16", "61", "27", "72", "38", "83", "49", "94"};
            for (String b : halfBrackets) selectedBrackets.add(b);
        } else if (rbFullBracket.isChecked()) {
            String[] fullBrackets = {"00", "11", "22", "33", "44", "55", "66", "77", "88", "99"};
            for (String b : fullBrackets) selectedBrackets.add(b);
        }

        // A number already in the list is skipped and keeps its first stake. For example, adding
        // the half set at 20 and then again at 50 leaves ten bets at 20. Adding the full set next
        // brings the list to twenty bets.
        for (String bracket : selectedBrackets) {
            boolean exists = false;
            for (BetModel bet : betList) {
                if (bet.getDigit().equals(bracket)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                // New bets go to the top of the list, and each one is tagged with the upper-cased
                // open-session label.
                betList.add(0, new BetModel(bracket, points, getString(AppResources.string.session_open).toUpperCase()));
            }
        }

        adapter.notifyDataSetChanged();
        updateTotals();
        // The field is cleared after a successful add, so the next add needs a fresh amount.
        etPoints.setText("");

        Toast.makeText(this, getString(AppResources.string.red_brackets_added), Toast.LENGTH_SHORT).show();
    }

    void removeBetAt(int position) {
        // position must be a valid index into betList.
        betList.remove(position);
        adapter.notifyDataSetChanged();
        updateTotals();
    }

    /**
     * Refreshes the count and the sum of all stakes. For example, ten bets of 20 show 10 bids and
     * 200 points.
     */
    private void updateTotals() {
        BidUtils.showCount(betList, tvTotalBids);
        int totalAmount = 0;
        for (BetModel bet : betList) {
            totalAmount = BidUtils.addPoints(bet, totalAmount);
        }
        tvTotalPoints.setText(String.valueOf(totalAmount));
    }

    private void updateWalletUI() {
        // The balance shown is only refreshed here, which runs at start-up and again from the
        // batch callback.
        tvWalletBalance.setText(getString(AppResources.string.rupee_symbol) + walletManager.getWalletBalance());
    }

    void validateAndSubmit() {
        if (betList.isEmpty()) {
            Toast.makeText(this, getString(AppResources.string.add_at_least_one_bid), Toast.LENGTH_SHORT).show();
            return;
        }

        // The total is read back from the displayed text, so it is only right if updateTotals ran
        // after every change to the list.
        int totalAmount = Integer.parseInt(tvTotalPoints.getText().toString());
        if (totalAmount > walletManager.getWalletBalance()) {
            Toast.makeText(this, getString(AppResources.string.insufficient_balance), Toast.LENGTH_SHORT).show();
            return;
        }

        showConfirmDialog();
    }
    private void showConfirmDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AppResources.layout.dialog_bid_confirm);
        BidUtils.setupDialogWindow(0, dialog.getWindow(), dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RecyclerView rvConfirm = dialog.findViewById(AppResources.id.rvConfirmList);
        TextView tvDialogTotalBids = dialog.findViewById(AppResources.id.tvDialogTotalBids);
        TextView tvDialogTotalAmount = dialog.findViewById(AppResources.id.tvDialogTotalAmount);
        TextView tvBalanceBefore = dialog.findViewById(AppResources.id.tvDialogBalanceBefore);
        TextView tvBalanceAfter = dialog.findViewById(AppResources.id.tvDialogBalanceAfter);
        TextView tvGameName = dialog.findViewById(AppResources.id.tvDialogGameName);

        tvGameName.setText(gameName);

        rvConfirm.setLayoutManager(new LinearLayoutManager(this));
        rvConfirm.setAdapter(new ConfirmBidAdapter(betList));

        // The total is recomputed from the list, not the text. For example, a balance of 500 and a
        // total of 200 show 300 as the balance after.
        int totalAmount = 0;
        for (BetModel bet : betList) {
            totalAmount = BidUtils.addPoints(bet, totalAmount);
        }
        final int totalToPay = totalAmount;
        int balance = walletManager.getWalletBalance();
        int afterBalance = balance - totalAmount;

        tvDialogTotalBids.setText(String.valueOf(betList.size()));
        tvDialogTotalAmount.setText(String.valueOf(totalAmount));
        tvBalanceBefore.setText(getString(AppResources.string.rupee_symbol) + balance);
        tvBalanceAfter.setText(getString(AppResources.string.rupee_symbol) + afterBalance);

        // The balance and total are captured when the dialog opens. onConfirmSubmitClick compares
        // these captured values and does not read the wallet again.
        dialog.findViewById(AppResources.id.btnConfirmSubmit).setOnClickListener(v -> onConfirmSubmitClick(balance, totalToPay, dialog, v));

        dialog.findViewById(AppResources.id.btnCancel).setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    void onConfirmSubmitClick(int balance, int totalToPay, Dialog dialog, View v) {
        if (balance < totalToPay) {
            Toast.makeText(this, getString(AppResources.string.insufficient_balance), Toast.LENGTH_SHORT).show();
            return;
        }
        submitBidsToServer(totalToPay, dialog);
    }
    private void submitBidsToServer(int totalAmount, Dialog confirmDialog) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(AppResources.string.msg_placing_bids));
        // Not cancelable, so the user cannot leave the progress dialog while requests are pending.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The mobile number is read once and shared by every request in the batch.
        String mobile = sessionManager.getMobile();

        // One request per bet; the last answer to arrive closes the dialogs and updates the wallet
        // (see BetBatch)
        BetBatch batch = new BetBatch(betList, walletManager, progressDialog, confirmDialog, () -> {
            // This callback is handed to BetBatch. It redraws the list, the totals and the wallet
            // from the current state.
            adapter.notifyDataSetChanged();
            updateTotals();
            updateWalletUI();
        });
        for (int i = 0; i < betList.size(); i++) {
            final BetModel bet = betList.get(i);
            // Each bet gets its own Bid handle. Both the success and error listeners report to it,
            // so the batch can track each outcome separately.
            final BetBatch.Bid bid = batch.bid(bet);

            StringRequest request = new StringRequest(Request.Method.POST, "https://bets.example/api/place_bid.php",
                    response -> onBidResponse(bid, progressDialog, confirmDialog, totalAmount, response),
                    error -> {
                        // A network error marks this bid failed and shows ApiError's message, or
                        // the generic placing error.
                        bid.failed();
                        Toast.makeText(this, ApiError.message(error, getString(AppResources.string.error_placing_bids)), Toast.LENGTH_SHORT).show();
                    }) {
                @Override
                public java.util.Map<String, String> getHeaders() {
                    // Every request carries the auth headers built by ApiHeaders.
                    return ApiHeaders.auth(getApplicationContext());
                }

                @Override
                public java.util.Map<String, String> getParams() {
                    // bet_number is the two-digit string and bet_amount is the points text as
                    // typed. session is always "open" and game_type is always "main".
                    java.util.Map<String, String> params = new java.util.HashMap<>();
                    params.put("mobile", mobile);
                    params.put("game_id", String.valueOf(gameId));
                    params.put("game_name", gameName);
                    params.put("bet_type", optionName);
                    params.put("bet_number", bet.getDigit());
                    params.put("bet_amount", bet.getPoints());
                    params.put("session", "open");
                    params.put("game_type", "main");
                    return params;
                }
            };
            // 10 s timeout and no retry, so a bid is never sent twice.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
            MainApplication.requestQueue(this).add(request);
        }
    }

    /**
     * A reply counts as success when either "success" or "status" is true. The dialogs close, the
     * wallet is set and the screen finishes only when bid.placed returns true; otherwise this
     * reply does nothing more.
     */
    void onBidResponse(BetBatch.Bid bid, ProgressDialog progressDialog, Dialog confirmDialog, int totalAmount, String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.optBoolean("success") || json.optBoolean("status")) {
                if (bid.placed(json)) {
                    progressDialog.dismiss();
                    confirmDialog.dismiss();
                    walletManager.setBalance(bid.balance());
                    Toast.makeText(this, getString(AppResources.string.bids_placed_success), Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                // A false flag marks the bid failed and shows the server's message, or the generic
                // bid-failed text.
                bid.failed();
                Toast.makeText(this, json.optString("message", getString(AppResources.string.bid_failed)), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A body that is not valid JSON is treated as a failed bid.
            bid.failed();
            Toast.makeText(this, getString(AppResources.string.response_error), Toast.LENGTH_SHORT).show();
        }
    }
}
