/*
 * Lets the user pick odd or even and a point amount, turns each choice into five single-digit
 * bids, and sends them as one POST per bid. Intent extras fix the game, and also whether it is a
 * starline or gali game; either flag hides the type selector and forces the OPEN slot. The list
 * adapter, the confirmation dialog and the submit loop all read the same betList, so each change
 * to it is followed by notifyDataSetChanged and updateTotals. Submitting goes from
 * validateAndSubmit to a confirmation dialog that snapshots the wallet balance, then to
 * submitBidsToServer, whose answers are counted by a BetBatch.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import AppUtils.BidUtils;

public class OddEvenActivity extends BaseActivity {

    private TextView tvTitle, tvWalletBalance, tvTotalBids, tvTotalPoints;
    private EditText etPoints;
    private Spinner spinnerSlot, spinnerType;
    private RecyclerView rvBetList;

    private PannaBetAdapter adapter;
    private List<BetModel> betList = new ArrayList<>();
    private WalletManager walletManager;
    private SessionManager sessionManager;

    private String gameName, optionName;
    private int gameId;
    private boolean isGali = false;
    private boolean isStarline = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_odd_even);

        walletManager = new WalletManager(this);
        sessionManager = new SessionManager(this);
        gameName = getIntent().getStringExtra("game_name");
        optionName = getIntent().getStringExtra("option_name");
        // A missing option name falls back to "ODD EVEN", which is later sent as the bet type.
        if (optionName == null) optionName = "ODD EVEN";
        // -1 marks a missing game id and is sent to the server unchanged.
        gameId = getIntent().getIntExtra("game_id", -1);
        isGali = getIntent().getBooleanExtra("is_gali", false);
        isStarline = getIntent().getBooleanExtra("is_starline", false);

        // initViews must run before the spinners and the list are set up, because those steps use
        // the views it looks up. It also reads gameName, so the extras have to be read first.
        initViews();
        setupSpinners();
        setupRecyclerView();

        // Starline and gali games get no selector, and addOddEvenBids also ignores the slot
        // spinner for them.
        if (isStarline || isGali) {
            findViewById(R.id.typeSelector).setVisibility(View.GONE);
        }

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnAddMore).setOnClickListener(v -> addOddEvenBids());
        findViewById(R.id.btnSubmit).setOnClickListener(v -> validateAndSubmit());
    }

    private void initViews() {
        tvTitle = findViewById(R.id.tvTitle);
        tvWalletBalance = findViewById(R.id.tvWalletBalance);
        tvTotalBids = findViewById(R.id.tvTotalBids);
        tvTotalPoints = findViewById(R.id.tvTotalPoints);
        etPoints = findViewById(R.id.etPoints);
        spinnerSlot = findViewById(R.id.spinnerSlot);
        spinnerType = findViewById(R.id.spinnerType);
        rvBetList = findViewById(R.id.rvBetList);

        // Without a game name, the layout's own title text stays.
        if (gameName != null) tvTitle.setText(gameName + ", " + getString(R.string.label_odd_even));
        updateWalletUI();
    }

    private void setupRecyclerView() {
        rvBetList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same list object, so changes to betList appear after a notify. Rows
        // call back with their position to remove a bid.
        adapter = new PannaBetAdapter(betList, this::removeBet);
        rvBetList.setAdapter(adapter);
    }

    /**
     * position must be a valid index into betList, or remove throws. The totals are then
     * recomputed from the whole list rather than adjusted.
     */
    void removeBet(int position) {
        betList.remove(position);
        adapter.notifyDataSetChanged();
        updateTotals();
    }

    private void setupSpinners() {
        // The selected label text itself is stored on each bid and later sent, lowercased, as the
        // session.
        String[] slots = {getString(R.string.label_open_caps), getString(R.string.label_close_caps)};
        ArrayAdapter<String> slotAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, slots);
        slotAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSlot.setAdapter(slotAdapter);

        String[] types = {getString(R.string.label_odd), getString(R.string.label_even)};
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, types);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerType.setAdapter(typeAdapter);
    }

    void addOddEvenBids() {
        String slot = (isGali || isStarline) ? "OPEN" : spinnerSlot.getSelectedItem().toString();
        String type = spinnerType.getSelectedItem().toString();
        String pointsStr = BidUtils.readText(etPoints);

        // An empty field stops here, before the numeric check runs.
        if (pointsStr.isEmpty()) {
            Toast.makeText(this, getString(R.string.err_enter_points_first), Toast.LENGTH_SHORT).show();
            return;
        }
        // The minimum is 10 points per digit. Because one entry makes five bids, a minimum entry
        // adds 50 to the total. A number too long for an int is refused the same way.
        if (!pointsStr.matches("\\d{1,9}") || Integer.parseInt(pointsStr) < 10) {
            Toast.makeText(this, getString(R.string.err_min_points_10), Toast.LENGTH_SHORT).show();
            return;
        }

        List<String> generatedDigits = new ArrayList<>();
        // The type is matched against the localized odd label, and any other selection gives the
        // even digits.
        if (type.equals(getString(R.string.label_odd))) {
            generatedDigits.addAll(List.of("1", "3", "5", "7", "9"));
        } else {
            generatedDigits.addAll(List.of("0", "2", "4", "6", "8"));
        }

        // Each digit is inserted at index 0, so new bids come first in reverse order: an odd entry
        // of 20 points puts 9, 7, 5, 3, 1 at the top, each with points "20". The points are kept
        // as typed, so "010" passes the check and is stored and sent as "010".
        for (String d : generatedDigits) {
            betList.add(0, new BetModel(d, pointsStr, slot));
        }
        adapter.notifyDataSetChanged();
        updateTotals();
        // Clearing the field makes the user enter a new amount for the next entry.
        etPoints.setText("");
    }

    /**
     * Recomputes both totals from scratch by folding every bid through BidUtils.addPoints, while
     * BidUtils.showCount fills the bid count.
     */
    private void updateTotals() {
        BidUtils.showCount(betList, tvTotalBids);
        int pts = 0;
        for (BetModel b : betList) {
            pts = BidUtils.addPoints(b, pts);
        }
        tvTotalPoints.setText(String.valueOf(pts));
    }

    private void updateWalletUI() {
        // Shows the balance that WalletManager holds locally. It is refreshed here at start-up and
        // by the callback given to BetBatch.
        tvWalletBalance.setText("₹ " + walletManager.getWalletBalance());
    }

    void validateAndSubmit() {
        // An empty list never opens the dialog, so a submit always has at least one bid.
        if (betList.isEmpty()) {
            Toast.makeText(this, getString(R.string.err_add_some_bids), Toast.LENGTH_SHORT).show();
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
        TextView tvDialogBids = dialog.findViewById(R.id.tvDialogTotalBids);
        TextView tvDialogPoints = dialog.findViewById(R.id.tvDialogTotalAmount);
        TextView tvDialogBefore = dialog.findViewById(R.id.tvDialogBalanceBefore);
        TextView tvDialogAfter = dialog.findViewById(R.id.tvDialogBalanceAfter);
        TextView tvDialogGame = dialog.findViewById(R.id.tvDialogGameName);

        tvDialogGame.setText(gameName);
        rvConfirm.setLayoutManager(new LinearLayoutManager(this));
        // The dialog lists the same betList object that the screen shows.
        rvConfirm.setAdapter(new ConfirmBidAdapter(betList));

        int totalPoints = 0;
        for (BetModel b : betList) {
            totalPoints = BidUtils.addPoints(b, totalPoints);
        }
        // The balance is read once here, and the confirm button checks against this snapshot, not
        // a fresh value. The after-balance can be negative: a balance of 50 with 100 points shows
        // -50, and confirming then only shows the insufficient-balance message.
        int balance = walletManager.getWalletBalance();

        tvDialogBids.setText(String.valueOf(betList.size()));
        tvDialogPoints.setText(String.valueOf(totalPoints));
        tvDialogBefore.setText(String.valueOf(balance));
        tvDialogAfter.setText(String.valueOf(balance - totalPoints));

        // Copied into an effectively final local, because the lambda below cannot capture
        // totalPoints, which the loop reassigns.
        int finalTotalPoints = totalPoints;
        dialog.findViewById(R.id.btnConfirmSubmit).setOnClickListener(v -> onConfirmClick(balance, finalTotalPoints, dialog, v));

        dialog.findViewById(R.id.btnCancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    void onConfirmClick(int balance, int finalTotalPoints, Dialog dialog, View v) {
        // A balance equal to the total is allowed. On refusal the dialog stays open so the user
        // can cancel.
        if (balance < finalTotalPoints) {
            Toast.makeText(OddEvenActivity.this, R.string.insufficient_balance, Toast.LENGTH_SHORT).show();
        } else {
            submitBidsToServer(finalTotalPoints, dialog);
        }
    }

    /**
     * Queues one POST per bid, all at once. The progress dialog cannot be cancelled, so it stays
     * up until the last answer to arrive dismisses it (see BetBatch). When both flags are set,
     * starline takes precedence over gali.
     */
    private void submitBidsToServer(int totalAmount, Dialog dialog) {
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.msg_placing_bids));
        pd.setCancelable(false);
        pd.show();

        final String URL;
        if (isStarline) {
            URL = "https://app-server.example/api/place_starline_bid.php";
        } else if (isGali) {
            URL = "https://app-server.example/api/place_gali_disawar_bid.php";
        } else {
            URL = "https://app-server.example/api/place_bid.php";
        }
        // Read once, before any request, and captured by every request's params.
        final String mobile = sessionManager.getMobile();

        // The callback refreshes the list, the totals and the wallet text; BetBatch decides when
        // it runs.
        BetBatch batch = new BetBatch(betList, walletManager, pd, dialog, () -> {
            adapter.notifyDataSetChanged();
            updateTotals();
            updateWalletUI();
        });
        for (int i = 0; i < betList.size(); i++) {
            // currentBet is captured per iteration, so each request sends its own bet even though
            // all are queued together.
            final BetModel currentBet = betList.get(i);
            // The last answer to arrive dismisses the progress dialog, and with every bid placed
            // finishes the screen.
            final BetBatch.Bid bid = batch.bid(currentBet);

            // Each answer is routed with its own Bid handle, so the batch can tell which bid
            // succeeded or failed.
            StringRequest request = new StringRequest(Request.Method.POST, URL,
                    response -> onBidResponse(bid, pd, dialog, totalAmount, response),
                    error -> onBidError(bid, pd, error)) {
                @Override
                public Map<String, String> getHeaders() {
                    // Auth headers are built for each request from the application context.
                    return ApiHeaders.auth(getApplicationContext());
                }

                @Override
                public Map<String, String> getParams() {
                    // Volley calls getParams while building the form body, so these values are
                    // read at send time. The shared fields come first, and each game kind then
                    // adds its own keys.
                    Map<String, String> p = new HashMap<>();
                    p.put("mobile", mobile);
                    p.put("game_id", String.valueOf(gameId));
                    p.put("game_name", gameName);
                    // Starline sends the option and the points under several keys and the digit as
                    // digit. Gali and main send the same shape, bet_number and bet_amount, and
                    // differ only in game_type.
                    if (isStarline) {
                        p.put("bet_type", optionName);
                        p.put("bid_type", optionName);
                        p.put("type", optionName);
                        p.put("bet_amount", currentBet.getPoints());
                        p.put("points", currentBet.getPoints());
                        p.put("digit", currentBet.getDigit());
                        p.put("game_type", "starline");
                    } else if (isGali) {
                        p.put("bet_type", optionName);
                        p.put("bet_number", currentBet.getDigit());
                        p.put("bet_amount", currentBet.getPoints());
                        p.put("game_type", "gali");
                    } else {
                        p.put("bet_type", optionName);
                        p.put("bet_number", currentBet.getDigit());
                        p.put("bet_amount", currentBet.getPoints());
                        p.put("game_type", "main");
                    }
                    // The slot label becomes the session, so OPEN is sent as open.
                    p.put("session", currentBet.getType().toLowerCase());
                    return p;
                }
            };
            // 10 s timeout with no retry, so a bid is never sent twice.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
            // All requests share the application's queue, so their answers may arrive in any
            // order.
            MainApplication.requestQueue(this).add(request);
        }
    }

    void onBidResponse(BetBatch.Bid bid, ProgressDialog pd, Dialog dialog, int totalAmount, String response) {
        try {
            JSONObject obj = new JSONObject(response);
            // Either flag being true counts as acceptance, and a missing key reads as false.
            if (obj.optBoolean("success") || obj.optBoolean("status")) {
                // Only when placed reports the batch complete do the dialogs close and the wallet
                // take its balance from bid.balance(). Other successes change nothing here.
                if (bid.placed(obj)) {
                    pd.dismiss();
                    dialog.dismiss();
                    walletManager.setBalance(bid.balance());
                    Toast.makeText(OddEvenActivity.this, getString(R.string.msg_bids_placed_success), Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                bid.failed();
                // The rejection message is shown for every refused bid, while the last answer
                // dismisses the progress dialog.
                Toast.makeText(OddEvenActivity.this, obj.optString("message", getString(R.string.bid_failed)), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // An unparsable response is a bid not placed.
            bid.failed();
            Toast.makeText(OddEvenActivity.this, getString(R.string.err_something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    private void onBidError(BetBatch.Bid bid, ProgressDialog pd, VolleyError error) {
        // Every network error produces a message.
        bid.failed();
        Toast.makeText(OddEvenActivity.this, ApiError.message(error, getString(R.string.err_some_bids_failed)), Toast.LENGTH_SHORT).show();
    }
}
