/*
 * Collects two-character jodi bids into betList and keeps the bid count and point total on screen.
 * It checks that total against the balance WalletManager reports and then asks for confirmation in
 * a dialog. After confirmation it posts each bid as its own form request. Intent extras read in
 * onCreate choose the endpoint and the parameter names. updateTotals must run after every change
 * to betList, because validateAndSubmit reads the total back from tvTotalPoints. Replies go
 * through BetBatch.Bid handles to handleBidsResponse or handleSubmitError.
 */
package com.lorsato.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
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

import AppUtils.BidUtils;

/**
 * Jodi digits betting screen: 2-digit numbers with points, Add More, Submit,
 * confirm dialog and wallet UI. Each bid is sent to the endpoint of the game type
 * (main / Gali Disawar / Starline).
 */
public class JodiDigitsActivity extends BaseActivity {

    private TextView tvTitle;
    private TextView tvWalletBalance;
    private TextView tvTotalBids;
    private TextView tvTotalPoints;

    private EditText etJodiDigit;
    private EditText etJodiPoints;
    private RecyclerView rvJodiList;

    /**
     * The same list object is handed to PannaBetAdapter, ConfirmBidAdapter and BetBatch. The
     * newest bid sits at index 0, and every change must be followed by notifyDataSetChanged and
     * updateTotals.
     */
    private List<BetModel> betList = new ArrayList<>();
    private PannaBetAdapter adapter;
    private WalletManager walletManager;
    private SessionManager sessionManager;

    private String gameName;
    private int gameId;
    private String betType;

    /**
     * When both flags are true, Starline wins, because the endpoint choice and getParams both test
     * isStarline first.
     */
    private boolean isGali = false;
    private boolean isStarline = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jodi_digits);

        walletManager = new WalletManager(this);
        sessionManager = new SessionManager(this);
        gameName = getIntent().getStringExtra("game_name");
        // A missing extra leaves gameId at 0, which is still sent as game_id.
        gameId = getIntent().getIntExtra("game_id", 0);
        betType = getIntent().getStringExtra("option_name");
        isGali = getIntent().getBooleanExtra("is_gali", false);
        isStarline = getIntent().getBooleanExtra("is_starline", false);

        // betType is sent as bet_type, and for Starline also as bid_type and type, so without the
        // extra the server receives "JODI DIGITS".
        if (betType == null) betType = "JODI DIGITS";

        // The extras are read first because initViews builds the title from gameName.
        // setupRecyclerView must come after initViews, since rvJodiList is looked up there.
        initViews();
        setupRecyclerView();

        findViewById(R.id.btnBack).setOnClickListener(this::onBackClick);
        findViewById(R.id.btnAddMore).setOnClickListener(this::onAddMoreClick);
        findViewById(R.id.btnSubmit).setOnClickListener(this::onSubmitClick);
    }

    private void initViews() {
        tvTitle = findViewById(R.id.tvTitle);
        tvWalletBalance = findViewById(R.id.tvWalletBalance);
        tvTotalBids = findViewById(R.id.tvTotalBids);
        tvTotalPoints = findViewById(R.id.tvTotalPoints);

        etJodiDigit = findViewById(R.id.etJodiDigit);
        etJodiPoints = findViewById(R.id.etJodiPoints);
        rvJodiList = findViewById(R.id.rvJodiList);

        // Without a game name the title keeps whatever the layout set.
        if (gameName != null) {
            tvTitle.setText(getString(R.string.game_title_placeholder, gameName, getString(R.string.jodi_digit_label)));
        }

        updateWalletUI();
    }

    private void setupRecyclerView() {
        rvJodiList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PannaBetAdapter(betList, this::removeBetAt);
        rvJodiList.setAdapter(adapter);
    }

    void onBackClick(View v) {
        finish();
    }

    void onAddMoreClick(View v) {
        addJodiToList();
    }

    void onSubmitClick(View v) {
        validateAndSubmit();
    }

    /**
     * position comes from the adapter's remove callback. The full redraw shifts the later rows up,
     * and updateTotals refreshes the count and the total that submit relies on.
     */
    void removeBetAt(int position) {
        betList.remove(position);
        adapter.notifyDataSetChanged();
        updateTotals();
    }

    private void addJodiToList() {
        String digit = BidUtils.readText(etJodiDigit);
        String points = BidUtils.readText(etJodiPoints);

        // Only the length is checked: "7" and "123" are refused, while "45" passes.
        if (digit.length() != 2) {
            Toast.makeText(this, getString(R.string.enter_digits), Toast.LENGTH_SHORT).show();
            return;
        }

        if (points.isEmpty()) {
            Toast.makeText(this, getString(R.string.enter_points), Toast.LENGTH_SHORT).show();
            return;
        }

        // A number too long for an int is refused as under the minimum.
        if (!points.matches("\\d{1,9}") || Integer.parseInt(points) < 10) {
            // Examples: "5" is refused as 5 < 10, "010" parses to 10 and passes, and "12.5" fails
            // the digit pattern.
            Toast.makeText(this, getString(R.string.min_points_required), Toast.LENGTH_SHORT).show();
            return;
        }

        // Index 0 shows the newest bid first. Every entry is stored with the label "JODI" whatever
        // betType holds.
        betList.add(0, new BetModel(digit, points, "JODI"));
        adapter.notifyDataSetChanged();
        updateTotals();

        // The fields are cleared and focus goes back to the digit field, ready for the next pair.
        etJodiDigit.setText("");
        etJodiPoints.setText("");
        etJodiDigit.requestFocus();
    }

    private void updateTotals() {
        // BidUtils.addPoints folds each bet into the running total, one bet at a time.
        int total = 0;
        for (BetModel b : betList) {
            total = BidUtils.addPoints(b, total);
        }

        BidUtils.showCount(betList, tvTotalBids);
        // validateAndSubmit parses this text back, so it must stay a plain integer string.
        tvTotalPoints.setText(String.valueOf(total));
    }

    private void updateWalletUI() {
        // This runs at start-up and again in the batch's completion callback, so the label follows
        // later setBalance calls.
        tvWalletBalance.setText(getString(R.string.wallet_balance_format, walletManager.getWalletBalance()));
    }

    private void validateAndSubmit() {
        if (betList.isEmpty()) {
            Toast.makeText(this, getString(R.string.add_at_least_one_bid), Toast.LENGTH_SHORT).show();
            return;
        }

        // This is safe to parse here, because the list is non-empty and so updateTotals has
        // written the label since the last change.
        int totalPoints = Integer.parseInt(tvTotalPoints.getText().toString());
        // An equal total is allowed: 100 points against a balance of 100 passes, but 120 against
        // 100 is refused.
        if (totalPoints > walletManager.getWalletBalance()) {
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

        RecyclerView rvList = dialog.findViewById(R.id.rvConfirmList);
        TextView tvDialogGameName = dialog.findViewById(R.id.tvDialogGameName);
        TextView tvDialogTotalBids = dialog.findViewById(R.id.tvDialogTotalBids);
        TextView tvDialogTotalAmount = dialog.findViewById(R.id.tvDialogTotalAmount);
        TextView tvDialogBalanceBefore = dialog.findViewById(R.id.tvDialogBalanceBefore);
        TextView tvDialogBalanceAfter = dialog.findViewById(R.id.tvDialogBalanceAfter);
        View btnConfirm = dialog.findViewById(R.id.btnConfirmSubmit);
        View btnCancel = dialog.findViewById(R.id.btnCancel);

        tvDialogGameName.setText(gameName);
        BidUtils.showCount(betList, tvDialogTotalBids);

        // The total is computed again from the list rather than read from tvTotalPoints.
        int total = 0;
        for (BetModel b : betList) {
            total = BidUtils.addPoints(b, total);
        }
        tvDialogTotalAmount.setText(String.valueOf(total));

        int balanceBefore = walletManager.getWalletBalance();
        tvDialogBalanceBefore.setText(String.valueOf(balanceBefore));
        // For example, a balance of 500 and a total of 120 shows 380. Nothing is written to the
        // wallet at this point.
        tvDialogBalanceAfter.setText(String.valueOf(balanceBefore - total));

        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(new ConfirmBidAdapter(betList));

        // The click listener keeps the total as it was when the dialog was built
        final int totalAmount = total;
        btnConfirm.setOnClickListener(v -> onConfirmClick(totalAmount, dialog, v));
        btnCancel.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    void onConfirmClick(int totalAmount, Dialog dialog, View v) {
        submitBidsToServer(totalAmount, dialog);
    }

    /**
     * Sends one POST per bid, all queued at once. The last answer to arrive, whichever bid it is
     * for, dismisses the progress dialog and decides success (see BetBatch).
     */
    private void submitBidsToServer(int totalAmount, Dialog dialog) {
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.msg_placing_bids));
        pd.show();

        // The main endpoint is the default. Starline is tested before Gali.
        String endpoint = "https://betting-app.example/api/place_bid.php";
        if (isStarline) {
            endpoint = "https://betting-app.example/api/place_starline_bid.php";
        } else if (isGali) {
            endpoint = "https://betting-app.example/api/place_gali_disawar_bid.php";
        }

        String mobile = sessionManager.getMobile();
        // This callback, given to BetBatch, redraws the list, totals and wallet label from the
        // current betList and balance.
        BetBatch batch = new BetBatch(betList, walletManager, pd, dialog, () -> {
            adapter.notifyDataSetChanged();
            updateTotals();
            updateWalletUI();
        });
        for (int i = 0; i < betList.size(); i++) {
            // Each iteration captures its own bet, so each request's getParams and Bid refer to
            // that entry.
            final BetModel bet = betList.get(i);
            // The handle that this request's reply or error reports to, through placed or failed.
            final BetBatch.Bid bid = batch.bid(bet);

            StringRequest request = new StringRequest(Request.Method.POST, endpoint,
                    response -> handleBidsResponse(bid, pd, dialog, totalAmount, response),
                    error -> handleSubmitError(bid, pd, error)) {

                @Override
                public Map<String, String> getParams() {
                    // Volley calls getParams when it builds the body. It reads the captured bet
                    // together with the activity's current fields.
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", mobile);
                    params.put("game_id", String.valueOf(gameId));
                    params.put("game_name", gameName);

                    // Starline sends the type under three keys, the points under two, and the
                    // number as "digit". Gali and main both send bet_number and differ only in
                    // game_type.
                    if (isStarline) {
                        params.put("bid_type", betType);
                        params.put("bet_type", betType);
                        params.put("type", betType);
                        params.put("bet_amount", bet.getPoints());
                        params.put("points", bet.getPoints());
                        params.put("digit", bet.getDigit());
                        params.put("game_type", "starline");
                    } else if (isGali) {
                        params.put("bet_type", betType);
                        params.put("bet_number", bet.getDigit());
                        params.put("bet_amount", bet.getPoints());
                        params.put("game_type", "gali");
                    } else {
                        params.put("bet_type", betType);
                        params.put("bet_number", bet.getDigit());
                        params.put("bet_amount", bet.getPoints());
                        params.put("game_type", "main");
                    }

                    // Every bid, whatever the game type, is sent with session "open".
                    params.put("session", "open");
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    // Auth headers are built anew for each request from the application context.
                    return ApiHeaders.auth(getApplicationContext());
                }
            };
            // 10-second timeout with no retry, so a bid is never sent twice.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
            MainApplication.requestQueue(this).add(request);
        }
    }

    /**
     * Every reply is parsed and counted; the last answer with every bid placed ends the submit as
     * a success. A reply counts as success if "success" is true or "status" equals "success" in
     * any letter case.
     */
    void handleBidsResponse(BetBatch.Bid bid, ProgressDialog pd, Dialog dialog, int totalAmount, String response) {
        try {
            JSONObject obj = new JSONObject(response);
            boolean ok = obj.optBoolean("success", false) ||
                         "success".equalsIgnoreCase(obj.optString("status"));
            if (!ok) {
                // The failure is recorded on the batch before the toast. The server's "message" is
                // shown when present, and bid_failed otherwise.
                bid.failed();
                Toast.makeText(this, obj.optString("message", getString(R.string.bid_failed)), Toast.LENGTH_SHORT).show();
            } else if (bid.placed(obj)) {
                pd.dismiss();
                dialog.dismiss();
                // Deducts the points placed, or stores the server's remaining balance.
                walletManager.setBalance(bid.balance());
                Toast.makeText(this, getString(R.string.bids_placed_success), Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (JSONException e) {
            // A body that is not valid JSON, such as a plain-text error page, counts as a failed
            // bid.
            bid.failed();
            Toast.makeText(this, getString(R.string.response_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every failed request shows its own toast; the last answer dismisses the progress dialog.
     */
    private void handleSubmitError(BetBatch.Bid bid, ProgressDialog pd, VolleyError e) {
        // The failure is recorded first. ApiError.message receives error_placing_bids as its
        // fallback text.
        bid.failed();
        Toast.makeText(this, ApiError.message(e, getString(R.string.error_placing_bids)), Toast.LENGTH_SHORT).show();
    }
}
