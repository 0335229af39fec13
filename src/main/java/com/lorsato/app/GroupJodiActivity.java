/*
 * Lets the user build a list of group jodi bets from a two-digit entry and a point amount, then
 * place them all on one of three bid endpoints chosen by the starline and gali intent flags.
 * addGroupJodi expands the entry into its group of 4 or 8 two-digit numbers and adds each, with
 * the same points, to betList. That list is read by PannaBetAdapter, the totals and the confirm
 * dialog. Submitting opens a confirm dialog that shows the balance before and after. Confirming
 * checks the balance taken when the dialog opened, then sends one POST per bet, whose answers are
 * gathered through a BetBatch.
 */
package com.lorsato.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import org.json.JSONObject;

import listeners.BidErrorListener;

public class GroupJodiActivity extends BaseActivity {

    private TextView tvTitle, tvWalletBalance, tvTotalBids, tvTotalPoints;
    private EditText etJodi, etPoints;
    private RecyclerView rvBetList;
    private PannaBetAdapter adapter;
    /**
     * betList is shared by reference with PannaBetAdapter, the confirm dialog's adapter and
     * BetBatch, so it is changed in place and never reassigned.
     */
    private List<BetModel> betList = new ArrayList<>();

    private WalletManager walletManager;
    private String gameName, optionName;
    /**
     * gameId is -1 when the intent lacks game_id, and it is sent as is.
     */
    private int gameId;
    private SessionManager sessionManager;
    /**
     * isStarline is tested before isGali, so when both are set, the starline endpoint and
     * parameters are used.
     */
    private boolean isGali = false;
    private boolean isStarline = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_group_jodi);

        walletManager = new WalletManager(this);
        sessionManager = new SessionManager(this);
        gameName = getIntent().getStringExtra("game_name");
        optionName = getIntent().getStringExtra("option_name");
        gameId = getIntent().getIntExtra("game_id", -1);
        isGali = getIntent().getBooleanExtra("is_gali", false);
        isStarline = getIntent().getBooleanExtra("is_starline", false);

        initViews();
        setupRecyclerView();

        findViewById(AppResources.id.btnBack).setOnClickListener(new GroupJodiClickListener(this, 0));

        findViewById(AppResources.id.btnAddMore).setOnClickListener(new GroupJodiClickListener(this, 1));

        findViewById(AppResources.id.btnSubmit).setOnClickListener(new GroupJodiClickListener(this, 2));
    }

    private void initViews() {
        tvTitle = findViewById(AppResources.id.tvTitle);
        tvWalletBalance = findViewById(AppResources.id.tvWalletBalance);
        tvTotalBids = findViewById(AppResources.id.tvTotalBids);
        tvTotalPoints = findViewById(AppResources.id.tvTotalPoints);
        etJodi = findViewById(AppResources.id.etJodi);
        etPoints = findViewById(AppResources.id.etPoints);
        rvBetList = findViewById(AppResources.id.rvBetList);

        if (gameName != null) tvTitle.setText(getString(AppResources.string.group_jodi_title_format, gameName));
        updateWalletUI();
    }

    private void updateWalletUI() {
        tvWalletBalance.setText(getString(AppResources.string.rupee_symbol) + walletManager.getWalletBalance());
    }

    private void setupRecyclerView() {
        rvBetList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PannaBetAdapter(betList, new CallbackRouter(6, this));
        rvBetList.setAdapter(adapter);
    }

    private void addGroupJodi() {
        String jodi = AppUtils.BidUtils.readText(etJodi);
        String points = AppUtils.BidUtils.readText(etPoints);

        // Exactly two characters are required, so 5 or 123 is rejected before any group is formed.
        if (jodi.length() != 2) {
            Toast.makeText(this, getString(AppResources.string.enter_digits), Toast.LENGTH_SHORT).show();
            return;
        }
        // The digits check comes first so parseInt never sees an empty string or a number too long
        // for an int. The minimum stake is 10 points per jodi.
        if (!points.matches("\\d{1,9}") || Integer.parseInt(points) < 10) {
            Toast.makeText(this, getString(AppResources.string.min_points_required), Toast.LENGTH_SHORT).show();
            return;
        }

        // Example: 12 with 10 points adds 8 bets of 10 points each, 80 points in all.
        List<String> groupJodis = calculateGroupJodi(jodi);

        for (String gj : groupJodis) {
            // Inserting at index 0 puts the new group at the top, in reverse of the set's
            // iteration order, which HashSet leaves undefined.
            betList.add(0, new BetModel(gj, points, "OPEN"));
        }

        adapter.notifyDataSetChanged();
        updateTotals();
        etJodi.setText("");
        etPoints.setText("");
    }

    private List<String> calculateGroupJodi(String base) {
        int a = Character.getNumericValue(base.charAt(0));
        int b = Character.getNumericValue(base.charAt(1));
        
        // Cyclic digits: A, A+5, B, B+5
        int[] digitsA = {a, (a + 5) % 10};
        int[] digitsB = {b, (b + 5) % 10};
        
        // Both orders of each digit pair are added and the set drops repeats, so the group has 8
        // jodis, or 4 when B equals A or (A+5) mod 10. Example: 12 gives 12, 21, 17, 71, 62, 26,
        // 67 and 76, while 27 gives only 27, 72, 22 and 77.
        java.util.Set<String> combinations = new java.util.HashSet<>();
        for (int da : digitsA) {
            for (int db : digitsB) {
                combinations.add(da + "" + db);
                combinations.add(db + "" + da);
            }
        }
        return new ArrayList<>(combinations);
    }

    private void removeBetAt(int position) {
        // position indexes betList directly, so it must come from the adapter's current list. The
        // list views and totals are refreshed afterwards.
        betList.remove(position);
        adapter.notifyDataSetChanged();
        updateTotals();
    }

    private void updateTotals() {
        AppUtils.BidUtils.showCount(betList, tvTotalBids);
        // Points are summed through BidUtils.addPoints, the same way the confirm dialog computes
        // its total.
        int total = 0;
        for (BetModel bet : betList) total = AppUtils.BidUtils.addPoints(bet, total);
        tvTotalPoints.setText(String.valueOf(total));
    }

    private void validateAndSubmit() {
        // An empty list stops here with a toast, so the confirm dialog never opens with no bets.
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
        AppUtils.BidUtils.setupDialogWindow(0, dialog.getWindow(), dialog,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        RecyclerView rvConfirm = dialog.findViewById(AppResources.id.rvConfirmList);
        TextView tvDialogTotalBids = dialog.findViewById(AppResources.id.tvDialogTotalBids);
        TextView tvDialogTotalAmount = dialog.findViewById(AppResources.id.tvDialogTotalAmount);
        TextView tvDialogBalanceBefore = dialog.findViewById(AppResources.id.tvDialogBalanceBefore);
        TextView tvDialogBalanceAfter = dialog.findViewById(AppResources.id.tvDialogBalanceAfter);
        TextView tvDialogGameName = dialog.findViewById(AppResources.id.tvDialogGameName);

        tvDialogGameName.setText(gameName);
        rvConfirm.setLayoutManager(new LinearLayoutManager(this));
        rvConfirm.setAdapter(new ConfirmBidAdapter(betList));

        int totalAmount = 0;
        for (BetModel b : betList) totalAmount = AppUtils.BidUtils.addPoints(b, totalAmount);

        // The balance is read once here and handed to the confirm listener, so confirmSubmit
        // checks this value even if the wallet changes while the dialog is open. The balance-after
        // figure may show negative, and confirming then refuses.
        int currentBalance = walletManager.getWalletBalance();
        tvDialogTotalBids.setText(String.valueOf(betList.size()));
        tvDialogTotalAmount.setText(String.valueOf(totalAmount));
        tvDialogBalanceBefore.setText(String.valueOf(currentBalance));
        tvDialogBalanceAfter.setText(String.valueOf(currentBalance - totalAmount));

        dialog.findViewById(AppResources.id.btnConfirmSubmit).setOnClickListener(new DialogClickListener(this, currentBalance, totalAmount, dialog, 2));

        dialog.findViewById(AppResources.id.btnCancel).setOnClickListener(new DialogButtonClickListener(dialog, 4));

        dialog.show();
    }

    private void confirmSubmit(int balance, int amount, Dialog dialog, View v) {
        // When funds suffice, the confirm dialog stays open and is passed on for the response
        // handler to dismiss.
        if (balance < amount) {
            Toast.makeText(this, getString(AppResources.string.insufficient_balance), Toast.LENGTH_SHORT).show();
        } else {
            submitBidsToServer(amount, dialog);
        }
    }

    private void submitBidsToServer(int totalAmount, Dialog dialog) {
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(AppResources.string.msg_placing_bids));
        // Not cancelable, so the progress dialog cannot be dismissed by the user while bids are in
        // flight.
        pd.setCancelable(false);
        pd.show();

        String url;
        if (isStarline) url = "https://games.example/api/place_starline_bid.php";
        else if (isGali) url = "https://games.example/api/place_gali_disawar_bid.php";
        else url = "https://games.example/api/place_bid.php";
            
        // Read once before the loop and shared by every request.
        final String mobile = sessionManager.getMobile();

        // One POST is sent per bet. The last answer to arrive closes the progress and confirm
        // dialogs (see BetBatch).
        BetBatch batch = new BetBatch(betList, walletManager, pd, dialog, () -> {
            adapter.notifyDataSetChanged();
            updateTotals();
            updateWalletUI();
        });
        for (int i = 0; i < betList.size(); i++) {
            // bet is captured per iteration, so getParams, which runs when the request is sent,
            // reads this bet's digit and points.
            final BetModel bet = betList.get(i);
            // The returned handle is given to both this request's success and error listeners.
            final BetBatch.Bid bid = batch.bid(bet);

            StringRequest request = new StringRequest(Request.Method.POST, url,
                    new ActivityResponseListener(this, bid, pd, dialog, totalAmount, 4),
                    new BidErrorListener(this, bid, pd, 5)) {
                @Override
                public Map<String, String> getHeaders() {
                    return ApiHeaders.auth(getApplicationContext());
                }

                @Override
                public Map<String, String> getParams() {
                    // Every game type gets the common fields. Starline requests also repeat the
                    // type, points and digit under the extra names bid_type, type, points and
                    // digit.
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", mobile);
                    params.put("game_id", String.valueOf(gameId));
                    params.put("game_name", gameName);
                    // Falls back to GROUP JODI when the intent gave no option_name.
                    params.put("bet_type", optionName != null ? optionName : "GROUP JODI");
                    params.put("bet_number", bet.getDigit());
                    params.put("bet_amount", bet.getPoints());
                    // Always open, matching the OPEN set on each BetModel in addGroupJodi.
                    params.put("session", "open");

                    if (isStarline) {
                        params.put("game_type", "starline");
                        params.put("bid_type", optionName != null ? optionName : "GROUP JODI");
                        params.put("type", optionName != null ? optionName : "GROUP JODI");
                        params.put("points", bet.getPoints());
                        params.put("digit", bet.getDigit());
                    } else if (isGali) {
                        params.put("game_type", "gali");
                    } else {
                        params.put("game_type", "main");
                    }
                    return params;
                }
            };
            // 10 second timeout and no retry, so a bid is never sent twice.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
            MainApplication.requestQueue(this).add(request);
        }
    }

    private void handleSubmitResponse(BetBatch.Bid bid, ProgressDialog pd, Dialog dialog, int totalAmount, String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A true success flag or a true status flag counts as success.
            if (json.optBoolean("success") || json.optBoolean("status")) {
                // Only when bid.placed returns true are the dialogs closed, the wallet set and the
                // screen finished. Otherwise nothing visible happens for this answer.
                if (bid.placed(json)) {
                    pd.dismiss();
                    dialog.dismiss();
                    // Prefer the server's remaining balance, else subtract locally
                    walletManager.setBalance(bid.balance());
                    Toast.makeText(GroupJodiActivity.this, getString(AppResources.string.bids_placed_success), Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                // Every failed bet shows a toast; the last answer dismisses the progress dialog.
                bid.failed();
                Toast.makeText(GroupJodiActivity.this, json.optString("message", getString(AppResources.string.bid_failed)), Toast.LENGTH_SHORT).show();
            }
        } catch (org.json.JSONException e) {
            // Parse errors are reported for every bet's response.
            bid.failed();
            Toast.makeText(GroupJodiActivity.this, getString(AppResources.string.response_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void handleSubmitError(BetBatch.Bid bid, ProgressDialog pd, VolleyError error) {
        // The request failed, including a 10 second timeout, so the bid is marked failed and a
        // toast is shown for this one request.
        bid.failed();
        Toast.makeText(GroupJodiActivity.this, ApiError.message(error, getString(AppResources.string.error_placing_bids)), Toast.LENGTH_SHORT).show();
    }

    private void finishActivity(View v) {
        finish();
    }

    private void handleAddMore(View v) {
        addGroupJodi();
    }

    private void handleSubmit(View v) {
        validateAndSubmit();
    }

    // Static entry points used by the listener classes.
    public static void onBackClick(GroupJodiActivity activity, View v) {
        activity.finishActivity(v);
    }

    public static void onAddMoreClick(GroupJodiActivity activity, View v) {
        activity.handleAddMore(v);
    }

    public static void onSubmitClick(GroupJodiActivity activity, View v) {
        activity.handleSubmit(v);
    }

    public static void onRemoveBet(GroupJodiActivity activity, int position) {
        activity.removeBetAt(position);
    }

    public static void onConfirmClick(GroupJodiActivity activity, int balance, int amount, Dialog dialog, View v) {
        activity.confirmSubmit(balance, amount, dialog, v);
    }

    public static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public static void onSubmitResponse(GroupJodiActivity activity, BetBatch.Bid bid, ProgressDialog pd, Dialog dialog, int totalAmount, String response) {
        activity.handleSubmitResponse(bid, pd, dialog, totalAmount, response);
    }

    public static void onSubmitError(GroupJodiActivity activity, BetBatch.Bid bid, ProgressDialog pd, VolleyError error) {
        activity.handleSubmitError(bid, pd, error);
    }
}
