/*
 * Collects sangam bids for one game, lets the player review them, and posts each one to the
 * betting server. onCreate reads the game and option from the intent, and initViews shows the
 * input group that matches the option. Each Add More tap checks the points and the digit or panna
 * fields, joins them as "open-close" and puts the bet at the top of betList. Submit opens a
 * confirmation dialog with the totals and the balance before and after, and a confirm sends one
 * POST per bet, all tracked by a shared BetBatch. The list, its adapter and the totals all read
 * the same betList, so each change to it is followed by a redraw and updateTotals.
 */
package com.lorsato.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class SangamActivity extends BaseActivity {

    private TextView tvTitle, tvTotalBids, tvTotalPoints, tvWalletBalance;
    private EditText etPoints;
    private LinearLayout containerA, containerB, containerFull;
    private EditText etOpenDigit, etClosePanna;
    private EditText etOpenPanna, etCloseDigit;
    private EditText etOpenPannaFull, etClosePannaFull;
    private RecyclerView rvBetList;
    /**
     * Shared by the on-screen adapter, the confirm dialog's adapter and the BetBatch, so all of
     * them see the same bets in the same order.
     */
    private List<BetModel> betList = new ArrayList<>();
    private PannaBetAdapter adapter;
    private WalletManager walletManager;
    private SessionManager sessionManager;
    private String gameName, optionName;
    /**
     * Holds -1 when the intent carries no game_id, and is sent as it is in each bid's game_id
     * parameter.
     */
    private int gameId;
    /**
     * Both flags come from the intent; when both are true, the starline endpoint and parameters
     * are used.
     */
    private boolean isGali = false;
    private boolean isStarline = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_sangam);

        walletManager = new WalletManager(this);
        sessionManager = new SessionManager(this);

        gameName = getIntent().getStringExtra("game_name");
        optionName = getIntent().getStringExtra("option_name");
        gameId = getIntent().getIntExtra("game_id", -1);
        isGali = getIntent().getBooleanExtra("is_gali", false);
        isStarline = getIntent().getBooleanExtra("is_starline", false);

        // initViews must run first because setupRecyclerView uses rvBetList, which initViews looks
        // up.
        initViews();
        setupRecyclerView();

        findViewById(AppResources.id.btnBack).setOnClickListener(this::exitScreen);
        findViewById(AppResources.id.btnAddMore).setOnClickListener(this::addBidFromInput);
        findViewById(AppResources.id.btnSubmit).setOnClickListener(this::submitBets);
    }

    private void initViews() {
        tvTitle = findViewById(AppResources.id.tvTitle);
        tvWalletBalance = findViewById(AppResources.id.tvWalletBalance);
        tvTotalBids = findViewById(AppResources.id.tvTotalBids);
        tvTotalPoints = findViewById(AppResources.id.tvTotalPoints);
        etPoints = findViewById(AppResources.id.etPoints);

        containerA = findViewById(AppResources.id.containerHalfSangamA);
        containerB = findViewById(AppResources.id.containerHalfSangamB);
        containerFull = findViewById(AppResources.id.containerFullSangam);

        etOpenDigit = findViewById(AppResources.id.etOpenDigit);
        etClosePanna = findViewById(AppResources.id.etClosePanna);

        etOpenPanna = findViewById(AppResources.id.etOpenPanna);
        etCloseDigit = findViewById(AppResources.id.etCloseDigit);

        etOpenPannaFull = findViewById(AppResources.id.etOpenPannaFull);
        etClosePannaFull = findViewById(AppResources.id.etClosePannaFull);

        rvBetList = findViewById(AppResources.id.rvBetList);

        // The title keeps the layout's own text when no game name was passed.
        if (gameName != null) tvTitle.setText(gameName + ", " + optionName);
        updateWalletUI();

        // The option name is compared to the localized option strings to pick which input group to
        // show; when none matches, no group is made visible here.
        if (getString(AppResources.string.half_sangam_a).equals(optionName)) {
            containerA.setVisibility(View.VISIBLE);
        } else if (getString(AppResources.string.half_sangam_b).equals(optionName)) {
            containerB.setVisibility(View.VISIBLE);
        } else if (getString(AppResources.string.full_sangam).equals(optionName)) {
            containerFull.setVisibility(View.VISIBLE);
        }
    }

    void exitScreen(View v) {
        finish();
    }

    void addBidFromInput(View v) {
        addSangamBid();
    }

    void submitBets(View v) {
        validateAndSubmit();
    }

    private void setupRecyclerView() {
        rvBetList.setLayoutManager(new LinearLayoutManager(this));
        // A row's remove action comes back through onBetRemoved with that row's position.
        adapter = new PannaBetAdapter(betList, this::onBetRemoved);
        rvBetList.setAdapter(adapter);
    }

    /**
     * The position indexes betList directly, which matches the adapter rows because both use the
     * same list; the whole list is then redrawn and the totals recomputed.
     */
    void onBetRemoved(int position) {
        betList.remove(position);
        adapter.notifyDataSetChanged();
        updateTotals();
    }

    private void addSangamBid() {
        String points = AppUtils.BidUtils.readText(etPoints);
        if (points.isEmpty()) {
            Toast.makeText(this, getString(AppResources.string.enter_points), Toast.LENGTH_SHORT).show();
            return;
        }

        // Minimum stake is 10 points: 9 is rejected, 10 accepted, as is a number too long for an
        // int.
        if (!points.matches("\\d{1,9}") || Integer.parseInt(points) < 10) {
            Toast.makeText(this, getString(AppResources.string.min_points_required), Toast.LENGTH_SHORT).show();
            return;
        }

        // Each branch needs its own pair of fields and builds the bid as open, a dash, then close;
        // for example, open digit 5 and close panna 123 give "5-123".
        String bidNumber;
        if (getString(AppResources.string.half_sangam_a).equals(optionName)) {
            String open = etOpenDigit.getText().toString();
            String close = etClosePanna.getText().toString();
            // The digit is checked only for being non-empty, and the panna only for having length
            // 3.
            if (open.isEmpty() || close.length() != 3) {
                Toast.makeText(this, getString(AppResources.string.err_valid_digit_panna), Toast.LENGTH_SHORT).show();
                return;
            }
            bidNumber = open + "-" + close;
        } else if (getString(AppResources.string.half_sangam_b).equals(optionName)) {
            String open = etOpenPanna.getText().toString();
            String close = etCloseDigit.getText().toString();
            if (open.length() != 3 || close.isEmpty()) {
                Toast.makeText(this, getString(AppResources.string.err_valid_panna_digit), Toast.LENGTH_SHORT).show();
                return;
            }
            bidNumber = open + "-" + close;
        } else {
            String open = etOpenPannaFull.getText().toString();
            String close = etClosePannaFull.getText().toString();
            if (open.length() != 3 || close.length() != 3) {
                Toast.makeText(this, getString(AppResources.string.err_valid_pannas), Toast.LENGTH_SHORT).show();
                return;
            }
            bidNumber = open + "-" + close;
        }

        // New bets go in at index 0 so the latest shows first, and each one is tagged with the
        // sangam session label.
        betList.add(0, new BetModel(bidNumber, points, getString(AppResources.string.session_sangam)));
        adapter.notifyDataSetChanged();
        updateTotals();
        // All six bid fields and the points are cleared, not just the visible group, so nothing
        // typed into a hidden group is left behind.
        clearFields();
    }

    /**
     * The total starts at 0 and each bet's points are added in through addPoints, so an empty list
     * shows 0.
     */
    private void updateTotals() {
        AppUtils.BidUtils.showCount(betList, tvTotalBids);
        int total = 0;
        for (BetModel b : betList) total = AppUtils.BidUtils.addPoints(b, total);
        tvTotalPoints.setText(String.valueOf(total));
    }

    private void clearFields() {
        etOpenDigit.setText("");
        etClosePanna.setText("");
        etOpenPanna.setText("");
        etCloseDigit.setText("");
        etOpenPannaFull.setText("");
        etClosePannaFull.setText("");
        etPoints.setText("");
    }

    private void validateAndSubmit() {
        // The confirm dialog is never shown for an empty list.
        if (betList.isEmpty()) {
            Toast.makeText(this, getString(AppResources.string.add_at_least_one_bid), Toast.LENGTH_SHORT).show();
            return;
        }
        showConfirmDialog();
    }

    private void showConfirmDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AppResources.layout.dialog_bid_confirm);

        AppUtils.BidUtils.setupDialogWindow(0, dialog.getWindow(), dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RecyclerView rvConfirmList = dialog.findViewById(AppResources.id.rvConfirmList);
        TextView tvDialogTotalBids = dialog.findViewById(AppResources.id.tvDialogTotalBids);
        TextView tvDialogTotalAmount = dialog.findViewById(AppResources.id.tvDialogTotalAmount);
        TextView tvDialogGameName = dialog.findViewById(AppResources.id.tvDialogGameName);
        TextView tvDialogBalanceBefore = dialog.findViewById(AppResources.id.tvDialogBalanceBefore);
        TextView tvDialogBalanceAfter = dialog.findViewById(AppResources.id.tvDialogBalanceAfter);

        tvDialogGameName.setText(gameName);

        rvConfirmList.setLayoutManager(new LinearLayoutManager(this));
        ConfirmBidAdapter confirmAdapter = new ConfirmBidAdapter(betList);
        rvConfirmList.setAdapter(confirmAdapter);

        // Totals and balance are worked out once, when the dialog opens. The balance after can
        // show a negative figure, for example balance 50 and total 80 show -30, because a
        // shortfall is refused only on confirm.
        int totalPoints = 0;
        for (BetModel b : betList) totalPoints = AppUtils.BidUtils.addPoints(b, totalPoints);
        int walletBalance = walletManager.getWalletBalance();

        tvDialogTotalBids.setText(String.valueOf(betList.size()));
        tvDialogTotalAmount.setText(String.valueOf(totalPoints));
        tvDialogBalanceBefore.setText(getString(AppResources.string.rupee_symbol) + walletBalance);
        tvDialogBalanceAfter.setText(getString(AppResources.string.rupee_symbol) + (walletBalance - totalPoints));

        final int bidTotal = totalPoints;
        // walletBalance and bidTotal are captured here, so confirmSubmit checks the figures shown
        // in the dialog rather than reading the wallet again.
        dialog.findViewById(AppResources.id.btnConfirmSubmit).setOnClickListener(v -> confirmSubmit(walletBalance, bidTotal, dialog, v));
        dialog.findViewById(AppResources.id.btnCancel).setOnClickListener(v -> closeDialog(dialog, v));

        dialog.show();
    }

    void confirmSubmit(int walletBalance, int totalPoints, Dialog dialog, View v) {
        // A balance equal to the total is allowed; only a strict shortfall is refused, and the
        // dialog then stays open so the player can cancel.
        if (walletBalance < totalPoints) {
            Toast.makeText(this, getString(AppResources.string.insufficient_balance), Toast.LENGTH_SHORT).show();
        } else {
            submitBidsToServer(totalPoints, dialog);
        }
    }

    static void closeDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Sends each bet in betList as its own request, all queued at once; BetBatch ties their
     * answers together, and the callback given to it redraws the list, the totals and the wallet
     * label when the batch invokes it.
     */
    private void submitBidsToServer(int totalPoints, Dialog dialog) {
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(AppResources.string.msg_placing_bids));
        // Not cancelable, so the screen stays blocked until every request answers or fails.
        pd.setCancelable(false);
        pd.show();

        // Starline is checked before gali, so a starline game uses the starline endpoint even when
        // is_gali is also set.
        String url = isStarline ? "https://bets-host.example/api/place_starline_bid.php" : (isGali ? "https://bets-host.example/api/place_gali_disawar_bid.php" : "https://bets-host.example/api/place_bid.php");
        // The session gives an empty string when no mobile is stored, and that is what gets sent.
        String mobile = sessionManager.getMobile();

        BetBatch batch = new BetBatch(betList, walletManager, pd, dialog, () -> {
            adapter.notifyDataSetChanged();
            updateTotals();
            updateWalletUI();
        });
        for (int i = 0; i < betList.size(); i++) {
            // item is a new local on each pass of the loop, so each request's getParams reads its
            // own bet.
            BetModel item = betList.get(i);
            // The answer that arrives last, whichever bid it is for, closes the progress and confirm
            // dialogs and finishes the screen (see BetBatch).
            final BetBatch.Bid bid = batch.bid(item);

            StringRequest request = new StringRequest(Request.Method.POST, url,
                    response -> handleBidResponse(bid, pd, dialog, totalPoints, response),
                    error -> handleBidError(bid, pd, error)) {
                @Override
                public Map<String, String> getHeaders() {
                    return ApiHeaders.auth(getApplicationContext());
                }

                @Override
                public Map<String, String> getParams() {
                    // Every request carries the same game fields and session "open", and only
                    // bet_number and bet_amount change from bet to bet. Starline also repeats the
                    // bet under digit and points, and puts the option in three more keys.
                    Map<String, String> p = new HashMap<>();
                    p.put("mobile", mobile);
                    p.put("game_id", String.valueOf(gameId));
                    p.put("game_name", gameName);
                    p.put("bet_type", optionName);
                    p.put("bet_number", item.getDigit());
                    p.put("bet_amount", item.getPoints());
                    p.put("session", "open");
                    if (isStarline) {
                        p.put("game_type", "starline");
                        p.put("bid_type", optionName);
                        p.put("type", optionName);
                        p.put("points", item.getPoints());
                        p.put("digit", item.getDigit());
                    } else if (isGali) {
                        p.put("game_type", "gali");
                    } else {
                        p.put("game_type", "main");
                    }
                    return p;
                }
            };
            // Ten second timeout with no retry, so a bid is never sent twice.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MainApplication.requestQueue(this).add(request);
        }
    }

    /**
     * A bid counts as accepted when either success or status is true, since optBoolean treats a
     * missing key as false. Only when placed returns true are both dialogs closed, the batch's
     * balance stored and the screen finished; otherwise an accepted bid does nothing more here.
     */
    void handleBidResponse(BetBatch.Bid bid, ProgressDialog pd, Dialog dialog, int totalPoints, String response) {
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.optBoolean("success") || obj.optBoolean("status")) {
                if (bid.placed(obj)) {
                    pd.dismiss();
                    dialog.dismiss();
                    walletManager.setBalance(bid.balance());
                    Toast.makeText(this, getString(AppResources.string.bids_placed_success), Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                // A rejected bid shows its message whatever its position; the last answer
                // dismisses the progress dialog.
                bid.failed();
                Toast.makeText(this, obj.optString("message", getString(AppResources.string.bid_failed)), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // An unparsable response is reported as a bid not placed.
            bid.failed();
            Toast.makeText(this, getString(AppResources.string.response_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void handleBidError(BetBatch.Bid bid, ProgressDialog pd, VolleyError error) {
        // Every network error is reported; the last answer unblocks the screen.
        bid.failed();
        Toast.makeText(this, ApiError.message(error, getString(AppResources.string.error_placing_bids)), Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the stored balance on each call, so it shows any setBalance made after a successful
     * batch.
     */
    private void updateWalletUI() {
        tvWalletBalance.setText(getString(AppResources.string.rupee_symbol) + walletManager.getWalletBalance());
    }
}
