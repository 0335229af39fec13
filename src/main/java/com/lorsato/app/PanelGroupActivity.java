/*
 * Builds a list of panel-group bets and submits them. The user enters a three-digit panna and
 * points. addPanelGroup expands the panna through calculatePanelGroup and sortPannaDigits into a
 * sorted group of up to eight pannas and puts them at the front of betList, and updateTotals keeps
 * the bid and point labels in step. Submitting checks the list against the wallet, shows a confirm
 * dialog, then sends one request per bet; handleBidResponse and handleBidError report each outcome
 * to a shared BetBatch. The static on* methods give code outside the class a way to reach the
 * private handlers.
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PanelGroupActivity extends BaseActivity {

    /**
     * The one bet list for the screen, handed by reference to PannaBetAdapter, ConfirmBidAdapter
     * and BetBatch. New bets go in at index 0, so the newest are on top.
     */
    private List<BetModel> betList = new ArrayList<>();
    private PannaBetAdapter adapter;
    private WalletManager walletManager;

    private TextView tvTitle, tvWalletBalance, tvTotalBids, tvTotalPoints;
    private EditText etPannaDigit, etPannaPoints;
    private Spinner spinnerGameType;
    private RecyclerView rvPannaList;
    private SessionManager sessionManager;
    private String gameName, optionName, openTime, closeTime;
    private int gameId;
    private boolean isGali = false;
    /**
     * When both flags are set, the starline flag wins when game_type is chosen on submit.
     */
    private boolean isStarline = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_panel_group);

        walletManager = new WalletManager(this);
        sessionManager = new SessionManager(this);

        // Get intent data
        gameName = getIntent().getStringExtra("game_name");
        optionName = getIntent().getStringExtra("option_name");
        // With no extra, -1 is kept and sent to the server as "-1".
        gameId = getIntent().getIntExtra("game_id", -1);
        openTime = getIntent().getStringExtra("open_time");
        closeTime = getIntent().getStringExtra("close_time");

        isGali = getIntent().getBooleanExtra("is_gali", false);
        isStarline = getIntent().getBooleanExtra("is_starline", false);

        // The intent fields must be read first, because initViews uses gameName and setupSpinner
        // uses openTime. Both setup calls need the views that initViews looks up.
        initViews();
        setupSpinner();
        setupRecyclerView();

        findViewById(AppResources.id.btnBack).setOnClickListener(new PanelGroupClickListener(this, 0));
        findViewById(AppResources.id.btnAddMore).setOnClickListener(new PanelGroupClickListener(this, 1));
        findViewById(AppResources.id.btnSubmit).setOnClickListener(new PanelGroupClickListener(this, 2));
    }

    private void initViews() {
        tvTitle = findViewById(AppResources.id.tvTitle);
        tvWalletBalance = findViewById(AppResources.id.tvWalletBalance);
        tvTotalBids = findViewById(AppResources.id.tvTotalBids);
        tvTotalPoints = findViewById(AppResources.id.tvTotalPoints);
        etPannaDigit = findViewById(AppResources.id.etPannaDigit);
        etPannaPoints = findViewById(AppResources.id.etPannaPoints);
        spinnerGameType = findViewById(AppResources.id.spinnerGameType);
        rvPannaList = findViewById(AppResources.id.rvPannaList);

        // Without a game name, the title keeps its text from the layout.
        if (gameName != null) {
            tvTitle.setText(getString(AppResources.string.panel_group_title_format, gameName));
        }
        updateWalletUI();
    }

    private void setupSpinner() {
        List<String> types = new ArrayList<>();
        // OPEN is offered only until the open time has passed. CLOSE is always added, so the
        // spinner has one or two items and never comes up empty.
        if (!isTimePassed(openTime)) {
            types.add(getString(AppResources.string.session_open).toUpperCase());
        }
        types.add(getString(AppResources.string.session_close).toUpperCase());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, types);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGameType.setAdapter(adapter);
    }

    /**
     * Returns true once the current clock time is past today's occurrence of timeStr in "hh:mm a"
     * form. A null or unparseable string gives false, which keeps the OPEN session available.
     */
    private boolean isTimePassed(String timeStr) {
        if (timeStr == null) return false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            Date time = sdf.parse(timeStr);
            Calendar calNow = Calendar.getInstance();
            Calendar calTime = Calendar.getInstance();
            calTime.setTime(time);
            // Copies only the parsed hour and minute onto today's date with seconds at zero. For
            // example, "09:30 PM" becomes 21:30 today, so at 21:31 the method returns true.
            calTime.set(calNow.get(Calendar.YEAR), calNow.get(Calendar.MONTH), calNow.get(Calendar.DATE),
                    calTime.get(Calendar.HOUR_OF_DAY), calTime.get(Calendar.MINUTE), 0);
            return calNow.after(calTime);
        } catch (Exception e) { return false; }
    }

    private void setupRecyclerView() {
        rvPannaList.setLayoutManager(new LinearLayoutManager(this));
        // A row's remove button reports its position here, and removeBet takes the bet out of the
        // shared list.
        adapter = new PannaBetAdapter(betList, new PannaBetAdapter.OnItemRemoveListener() {
            @Override
            public void onRemove(int position) {
                removeBet(position);
            }
        });
        rvPannaList.setAdapter(adapter);
    }

    private void addPanelGroup() {
        String digit = AppUtils.BidUtils.readText(etPannaDigit);
        String pointsStr = AppUtils.BidUtils.readText(etPannaPoints);
        String type = spinnerGameType.getSelectedItem().toString();
        // Only the length is checked here; the digits themselves are not validated.
        if (digit.length() != 3) {
            Toast.makeText(this, getString(AppResources.string.invalid_panna), Toast.LENGTH_SHORT).show();
            return;
        }
        // Points must be one to nine digits, which keeps parseInt inside int range, and must come
        // to at least 10. "5" is rejected, while "0010" passes and is stored exactly as typed.
        if (!pointsStr.matches("\\d{1,9}") || Integer.parseInt(pointsStr) < 10) {
            Toast.makeText(this, getString(AppResources.string.min_points_required), Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> pannas = calculatePanelGroup(digit);
        // Each panna goes in at index 0, so an ascending group ends up in descending order at the
        // top. For 123 the list starts 678, 367 and so on. All bets in the group share the same
        // points and session.
        for (String p : pannas) betList.add(0, new BetModel(p, pointsStr, type));
        adapter.notifyDataSetChanged();
        updateTotals();
        etPannaDigit.setText("");
        etPannaPoints.setText("");
        Toast.makeText(this, getString(AppResources.string.added_pannas_count, pannas.size()), Toast.LENGTH_SHORT).show();
    }

    /**
     * Pairs each digit with its cut, (d + 5) % 10, and sorts the digits of every one of the 8
     * combinations. For 123 the pairs are {1,6}, {2,7} and {3,8}, which give 123, 128, 137, 178,
     * 236, 268, 367 and 678.
     */
    private List<String> calculatePanelGroup(String inputPanna) {
        // The set folds repeated combinations together. Input 161 has pairs {1,6}, {6,1} and
        // {1,6}, which yield only 111, 116, 166 and 666, so just 4 bets are added.
        Set<String> resultSet = new HashSet<>();
        int d1 = Character.getNumericValue(inputPanna.charAt(0));
        int d2 = Character.getNumericValue(inputPanna.charAt(1));
        int d3 = Character.getNumericValue(inputPanna.charAt(2));

        // Each digit pairs with its cut digit: d and (d + 5) % 10
        List<Integer> firstDigits = new ArrayList<>();
        firstDigits.add(d1); firstDigits.add((d1 + 5) % 10);

        List<Integer> secondDigits = new ArrayList<>();
        secondDigits.add(d2); secondDigits.add((d2 + 5) % 10);

        List<Integer> thirdDigits = new ArrayList<>();
        thirdDigits.add(d3); thirdDigits.add((d3 + 5) % 10);

        for (int n1 : firstDigits) {
            for (int n2 : secondDigits) {
                for (int n3 : thirdDigits) {
                    resultSet.add(sortPannaDigits(n1, n2, n3));
                }
            }
        }

        List<String> result = new ArrayList<>(resultSet);
        // Every entry has exactly three characters, so this string sort gives the same order as a
        // numeric sort.
        Collections.sort(result);
        return result;
    }

    /**
     * Sorts the three digits in ascending order but puts 0 last, by treating it as 10. For
     * example, (0, 5, 3) becomes 3, 5, 10 and returns "350".
     */
    private String sortPannaDigits(int d1, int d2, int d3) {
        int[] digits = {d1, d2, d3};
        Integer[] sorted = new Integer[3];
        for(int i=0; i<3; i++) sorted[i] = (digits[i] == 0) ? 10 : digits[i]; // Using 10 as placeholder for 0 for correct sorting

        Arrays.sort(sorted);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            int val = sorted[i];
            if (val == 10) val = 0;
            sb.append(val);
        }
        return sb.toString();
    }

    private void updateTotals() {
        int totalBids = betList.size();
        int totalPoints = 0;
        // Each bet's points are added to the running total through AppUtils.BidUtils.addPoints.
        for (BetModel bet : betList) totalPoints = AppUtils.BidUtils.addPoints(bet, totalPoints);
        tvTotalBids.setText(String.valueOf(totalBids));
        tvTotalPoints.setText(String.valueOf(totalPoints));
    }

    private void updateWalletUI() {
        tvWalletBalance.setText(getString(AppResources.string.rupee_symbol) + walletManager.getWalletBalance());
    }

    private void validateAndSubmit() {
        if (betList.isEmpty()) {
            Toast.makeText(this, getString(AppResources.string.add_at_least_one_bid), Toast.LENGTH_SHORT).show();
            return;
        }
        // Reads back the label that updateTotals wrote. That label is correct only because
        // addPanelGroup and removeBet both call updateTotals after every change to betList.
        int total = Integer.parseInt(tvTotalPoints.getText().toString());
        if (total > walletManager.getWalletBalance()) {
            Toast.makeText(this, getString(AppResources.string.insufficient_balance), Toast.LENGTH_SHORT).show();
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
        TextView tvDialogBalanceBefore = dialog.findViewById(AppResources.id.tvDialogBalanceBefore);
        TextView tvDialogBalanceAfter = dialog.findViewById(AppResources.id.tvDialogBalanceAfter);
        TextView tvDialogGameName = dialog.findViewById(AppResources.id.tvDialogGameName);

        tvDialogGameName.setText(gameName != null ? gameName : "PANEL GROUP");
        rvConfirmList.setLayoutManager(new LinearLayoutManager(this));
        rvConfirmList.setAdapter(new ConfirmBidAdapter(betList));

        // The total is recomputed from betList here rather than read from the label.
        int totalBidsAmount = 0;
        for (BetModel b : betList) totalBidsAmount = AppUtils.BidUtils.addPoints(b, totalBidsAmount);

        int walletBalance = walletManager.getWalletBalance();
        // validateAndSubmit already checked that the total does not exceed the balance, so this
        // value starts at zero or more.
        int balanceAfter = walletBalance - totalBidsAmount;

        tvDialogTotalBids.setText(String.valueOf(betList.size()));
        tvDialogTotalAmount.setText(String.valueOf(totalBidsAmount));
        tvDialogBalanceBefore.setText(String.valueOf(walletBalance));
        tvDialogBalanceAfter.setText(String.valueOf(balanceAfter));

        // The confirm button's listener is built with the balance and total as they stand when the
        // dialog opens. handleConfirmSubmit then compares those values, not a fresh balance.
        dialog.findViewById(AppResources.id.btnConfirmSubmit).setOnClickListener(new DialogClickListener(this, walletBalance, totalBidsAmount, dialog, 5));
        dialog.findViewById(AppResources.id.btnCancel).setOnClickListener(new DialogButtonClickListener(dialog, 9));
        dialog.show();
    }

    /**
     * Shows a progress dialog that cannot be cancelled, then queues one POST for each bet. Each
     * request gets its own BetBatch.Bid along with response and error listeners that carry the
     * shared progress and confirm dialogs.
     */
    private void submitBidsToServer(int totalAmount, Dialog dialog) {
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(AppResources.string.msg_processing)); pd.setCancelable(false); pd.show();
        String mobile = sessionManager.getMobile();
        // Sends one POST per bet on the app's request queue; the last answer to arrive ends the
        // submit (see BetBatch).
        BetBatch batch = new BetBatch(betList, walletManager, pd, dialog, () -> {
            adapter.notifyDataSetChanged();
            updateTotals();
            updateWalletUI();
        });
        for (int i = 0; i < betList.size(); i++) {
            // Each loop pass captures its own bet, so every request's getParams sends that bet's
            // number, amount and session.
            BetModel bet = betList.get(i);
            BetBatch.Bid bid = batch.bid(bet);
            StringRequest request = new StringRequest(Request.Method.POST, "https://betting-api.example/api/place_bid.php",
                    new ActivityResponseListener(this, bid, pd, dialog, totalAmount, 8),
                    new listeners.BidErrorListener(this, bid, pd, 9)) {
                @Override
                public Map<String, String> getHeaders() { return ApiHeaders.auth(getApplicationContext()); }
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> p = new HashMap<>();
                    p.put("mobile", mobile); p.put("game_id", String.valueOf(gameId));
                    p.put("game_name", gameName); p.put("bet_type", optionName != null ? optionName : "PANEL GROUP");
                    p.put("bet_number", bet.getDigit()); p.put("bet_amount", bet.getPoints());

                    // The session is the spinner label in lower case.
                    p.put("session", bet.getType().toLowerCase());

                    if (isStarline) p.put("game_type", "starline");
                    else if (isGali) p.put("game_type", "gali");
                    else p.put("game_type", "main");

                    return p;
                }
            };
            // 10-second timeout with no retry, so a bid is never sent twice.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MainApplication.requestQueue(this).add(request);
        }
    }

    private void handleBackClick(View view) {
        finish();
    }

    private void handleAddMoreClick(View view) {
        addPanelGroup();
    }

    private void handleSubmitClick(View view) {
        validateAndSubmit();
    }

    private void removeBet(int position) {
        // The position comes from the adapter row. notifyDataSetChanged rebinds every row, so the
        // positions captured by the remaining rows match the list again.
        betList.remove(position);
        adapter.notifyDataSetChanged();
        updateTotals();
    }

    private void handleConfirmSubmit(int walletBalance, int totalAmount, Dialog dialog, View view) {
        // Checks again with the balance and total captured when the confirm dialog was built,
        // before anything is sent.
        if (walletBalance < totalAmount) {
            Toast.makeText(this, getString(AppResources.string.insufficient_balance), Toast.LENGTH_SHORT).show();
        } else {
            submitBidsToServer(totalAmount, dialog);
        }
    }

    private static void handleCancel(Dialog dialog, View view) {
        dialog.dismiss();
    }

    // The last answer to arrive, with every bid placed, closes the dialogs and updates the wallet.
    // A reply whose "success" and "status" are both false, or that does not parse, is a bid not
    // placed.
    private void handleBidResponse(BetBatch.Bid bid, ProgressDialog pd, Dialog dialog, int totalAmount, String response) {
        try {
            JSONObject json = new JSONObject(response);
            // optBoolean gives false for a missing key, so a reply counts as accepted if either
            // flag is true.
            if (!json.optBoolean("success") && !json.optBoolean("status")) {
                bid.failed();
                Toast.makeText(this, json.optString("message", getString(AppResources.string.bid_failed)), Toast.LENGTH_SHORT).show();
            } else if (bid.placed(json)) {
                pd.dismiss();
                dialog.dismiss();
                // The balance is the server's remaining balance, or reduced locally by the
                // submitted total.
                walletManager.setBalance(bid.balance());
                Toast.makeText(this, getString(AppResources.string.bids_placed_success), Toast.LENGTH_LONG).show();
                // After every bid is placed, the screen closes.
                finish();
            }
        } catch (JSONException e) {
            // A reply that is not JSON is reported to the batch as a failed bid.
            bid.failed();
            Toast.makeText(this, getString(AppResources.string.response_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void handleBidError(BetBatch.Bid bid, ProgressDialog pd, VolleyError error) {
        // A network or HTTP error also counts as a failed bid. ApiError.message supplies the toast
        // text, falling back to the generic error string.
        bid.failed();
        Toast.makeText(this, ApiError.message(error, getString(AppResources.string.error_placing_bids)), Toast.LENGTH_SHORT).show();
    }

    /**
     * Static entry points that forward to the private instance handlers above.
     */
    public static void onAddMoreClicked(PanelGroupActivity activity, View view) {
        activity.handleAddMoreClick(view);
    }

    public static void onBackClicked(PanelGroupActivity activity, View view) {
        activity.handleBackClick(view);
    }

    public static void onBidError(PanelGroupActivity activity, BetBatch.Bid bid, ProgressDialog pd, VolleyError error) {
        activity.handleBidError(bid, pd, error);
    }

    public static void onBetRemoved(PanelGroupActivity activity, int position) {
        activity.removeBet(position);
    }

    public static void onBidResponse(PanelGroupActivity activity, BetBatch.Bid bid, ProgressDialog pd, Dialog dialog, int totalAmount, String response) {
        activity.handleBidResponse(bid, pd, dialog, totalAmount, response);
    }

    public static void onCancelClicked(Dialog dialog, View view) {
        handleCancel(dialog, view);
    }

    public static void onConfirmSubmitClicked(PanelGroupActivity activity, int walletBalance, int totalAmount, Dialog dialog, View view) {
        activity.handleConfirmSubmit(walletBalance, totalAmount, dialog, view);
    }

    public static void onSubmitClicked(PanelGroupActivity activity, View view) {
        activity.handleSubmitClick(view);
    }
}
