/*
 * Lets the user build a list of choice-panna bets and send them to the server, one POST per bet.
 * The three digit fields and the SP/DP/TP boxes are expanded by generateChoicePannas into
 * three-digit pannas. Each panna is stored in betList with the entered points and the OPEN or
 * CLOSE session chosen in the spinner. betList is the single list shared by the on-screen adapter,
 * the confirm dialog's adapter and the BetBatch that tracks a submit, and the add and remove paths
 * refresh the rows and totals after each change. Submitting goes from validateAndSubmit to
 * showConfirmDialog, then onConfirmClick to submitBidsToServer, with each answer coming back
 * through onBidPlaced or onBidError.
 */
package com.lorsato.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ChoicePannaActivity extends BaseActivity {

    private TextView tvTitle;
    private TextView tvWalletBalance;
    /**
     * Kept in step with betList by updateTotals: the number of bets and their summed points.
     */
    private TextView tvTotalBids;
    private TextView tvTotalPoints;

    /**
     * Each digit field is compared with one position of a generated panna. An empty field matches
     * any digit there, and a value that is not exactly one character long matches nothing.
     */
    private EditText etLeftDigit;
    private EditText etMiddleDigit;
    private EditText etRightDigit;
    private EditText etPoints;

    /**
     * Panna kinds to generate. At least one must be checked before addChoicePannas generates
     * anything, and SP starts checked.
     */
    private CheckBox cbSP;
    private CheckBox cbDP;
    private CheckBox cbTP;

    /**
     * Lists OPEN only while the open time has not passed, and always lists CLOSE. The chosen label
     * becomes each new bet's type, and its lowercased form becomes the request's session
     * parameter.
     */
    private Spinner spinnerGameType;

    /// ✅ RecyclerView and Adapter
    private RecyclerView rvBetList;

    /**
     * Built over betList in setupRecyclerView. Its remove callback edits betList by position.
     */
    private PannaBetAdapter adapter;

    /**
     * Read from the launching intent. When gameName is null, the title keeps the layout's text.
     */
    private String gameName, optionName;

    /**
     * openTime decides in setupSpinner whether OPEN is offered.
     */
    private String openTime, closeTime;

    /**
     * Is -1 when the intent carries no game_id, and is sent as is in every request.
     */
    private int gameId;

    private WalletManager walletManager;

    private SessionManager sessionManager;

    /**
     * These choose the endpoint and parameter set in submitBidsToServer. isStarline is tested
     * first, so it wins when both are set.
     */
    private boolean isGali = false;
    private boolean isStarline = false;

    /**
     * Newest bets sit at index 0, because addChoicePannas inserts at the front.
     */
    private List<BetModel> betList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_choice_panna);

        walletManager = new WalletManager(this);
        sessionManager = new SessionManager(this);
        gameName = getIntent().getStringExtra("game_name");
        optionName = getIntent().getStringExtra("option_name");
        gameId = getIntent().getIntExtra("game_id", -1);
        openTime = getIntent().getStringExtra("open_time");
        closeTime = getIntent().getStringExtra("close_time");
        isGali = getIntent().getBooleanExtra("is_gali", false);
        isStarline = getIntent().getBooleanExtra("is_starline", false);

        // The extras are read first because initViews and setupSpinner use gameName and openTime.
        // initViews must run before setupSpinner and setupRecyclerView, since they use the views
        // it looks up.
        initViews();

        setupSpinner();

        setupRecyclerView();

        // The three buttons share one listener class and are told apart only by the mode numbers
        // 0, 1 and 2.
        findViewById(AppResources.id.btnBack).setOnClickListener(new ChoicePannaClickListener(this, 0));

        findViewById(AppResources.id.btnAddBid).setOnClickListener(new ChoicePannaClickListener(this, 1));

        findViewById(AppResources.id.btnSubmit).setOnClickListener(new ChoicePannaClickListener(this, 2));

    }

    private void initViews() {

        tvTitle = findViewById(AppResources.id.tvTitle);

        tvWalletBalance = findViewById(AppResources.id.tvWalletBalance);

        tvTotalBids = findViewById(AppResources.id.tvTotalBids);

        tvTotalPoints = findViewById(AppResources.id.tvTotalPoints);

        etLeftDigit = findViewById(AppResources.id.etLeftDigit);

        etMiddleDigit = findViewById(AppResources.id.etMiddleDigit);

        etRightDigit = findViewById(AppResources.id.etRightDigit);

        etPoints = findViewById(AppResources.id.etPoints);

        cbSP = findViewById(AppResources.id.cbSP);

        cbDP = findViewById(AppResources.id.cbDP);

        cbTP = findViewById(AppResources.id.cbTP);

        spinnerGameType = findViewById(AppResources.id.spinnerGameType);

        //  RecyclerView reference karein
        rvBetList = findViewById(AppResources.id.rvBetList);

        if (gameName != null) {

            tvTitle.setText(getString(AppResources.string.choice_panna_title_format, gameName));

        }

        // Needs walletManager, which onCreate sets before calling initViews.
        updateWalletUI();

        //  Preselect SP (Single Panna)
        cbSP.setChecked(true);
    }

    private void setupRecyclerView() {

        rvBetList.setLayoutManager(new LinearLayoutManager(this));

        // The callback edits the same betList the adapter shows, so it removes the item and then
        // refreshes both the rows and the totals. onBetRemoved repeats these steps.
        adapter = new PannaBetAdapter(betList, new PannaBetAdapter.OnItemRemoveListener() {
            @Override
            public void onRemove(int position) {

                betList.remove(position);

                adapter.notifyDataSetChanged();

                updateTotals();

            }
        });

        rvBetList.setAdapter(adapter);

    }

    private void setupSpinner() {

        List<String> types = new ArrayList<>();

        // If the open time is null, unparseable or still ahead, OPEN is listed first and so
        // becomes the spinner's default. Once that time has passed, only CLOSE remains.
        if (!isTimePassed(openTime)) {

            types.add(getString(AppResources.string.label_open_caps));

        }


        types.add(getString(AppResources.string.label_close_caps));


        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(

                this,

                android.R.layout.simple_spinner_item,

                types

        );

        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerGameType.setAdapter(spinnerAdapter);

    }

    //  Helper to check if time (e.g. "03:30 PM") has passed

    private boolean isTimePassed(String timeStr) {

        // A missing time counts as not passed, so OPEN stays available.
        if (timeStr == null) return false;

        try {

            //  12-hour format (AM/PM)
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("hh:mm a", java.util.Locale.ENGLISH);

            // Parsing sets only the time of day, so just the hour and minute are carried over
            // below.
            java.util.Date timeDate = sdf.parse(timeStr);

            java.util.Calendar now = java.util.Calendar.getInstance();

            java.util.Calendar timeCal = java.util.Calendar.getInstance();

            timeCal.setTime(timeDate);

            // Combine today's date with input time to have full date-time for comparison
            timeCal.set(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH), now.get(java.util.Calendar.DAY_OF_MONTH),

                    timeCal.get(java.util.Calendar.HOUR_OF_DAY), timeCal.get(java.util.Calendar.MINUTE), 0);

            // For "03:30 PM" the comparison point is today at 15:30:00.000, so this is true from
            // 15:30:00.001 on.
            return now.after(timeCal);


        } catch (Exception e) {

            // Any parse failure counts as not passed, the same as null.
            return false;

        }

    }

    private void addChoicePannas() {

        String leftStr = AppUtils.BidUtils.readText(etLeftDigit);

        String middleStr = AppUtils.BidUtils.readText(etMiddleDigit);

        String rightStr = AppUtils.BidUtils.readText(etRightDigit);

        String pointsStr = AppUtils.BidUtils.readText(etPoints);

        // Never null, because setupSpinner always adds CLOSE.
        String selectedType = spinnerGameType.getSelectedItem().toString();

        //  Validate Inputs
        if (leftStr.isEmpty() && middleStr.isEmpty() && rightStr.isEmpty()) {

            Toast.makeText(this, AppResources.string.err_enter_at_least_one_digit, Toast.LENGTH_SHORT).show();

            return;

        }

        //  Validate at least one checkbox
        if (!cbSP.isChecked() && !cbDP.isChecked() && !cbTP.isChecked()) {

            Toast.makeText(this, AppResources.string.err_select_panna_type, Toast.LENGTH_SHORT).show();

            return;

        }

        // Empty points, or a number too long for an int, are rejected before parsing, and the
        // minimum accepted is 10.
        if (!pointsStr.matches("\\d{1,9}") || Integer.parseInt(pointsStr) < 10) {

            Toast.makeText(this, AppResources.string.min_points_required, Toast.LENGTH_SHORT).show();

            return;

        }


        //  Generate Pannas based on inputs
        int count = 0;

        // Each generated string is distinct, so duplicates can only come from bets already in
        // betList.
        List<String> newPannas = generateChoicePannas(leftStr, middleStr, rightStr);

        for (String panna : newPannas) {

            boolean isDuplicate = false;

            for (BetModel item : betList) {

                // A panna already listed under the same session is skipped. The same panna under
                // the other session counts as a separate bet.
                if (item.getDigit().equals(panna) && item.getType().equals(selectedType)) {

                    isDuplicate = true;

                    break;

                }

            }

            if (!isDuplicate) {

                // The points are stored as the entered text, so "0050" passes as 50 but is kept as
                // "0050".
                betList.add(0, new BetModel(panna, pointsStr, selectedType));

                count++;

            }

        }

        // When every panna was a duplicate, or none matched, the inputs stay filled so the user
        // can correct them.
        if (count > 0) {

            adapter.notifyDataSetChanged();
            updateTotals();
            clearInputs();
            Toast.makeText(this, getString(AppResources.string.added_pannas_count, count), Toast.LENGTH_SHORT).show();

        } else {

            Toast.makeText(this, AppResources.string.err_no_valid_panna_found, Toast.LENGTH_SHORT).show();

        }

    }

    private void updateTotals() {

        AppUtils.BidUtils.showCount(betList, tvTotalBids);

        // The total is summed afresh from 0 on each call through AppUtils.BidUtils.addPoints, so
        // adds and removes in any order end at the same figure.
        int total = 0;

        for (BetModel b : betList) {

            total = AppUtils.BidUtils.addPoints(b, total);

        }

        tvTotalPoints.setText(String.valueOf(total));

    }

    private void validateAndSubmit() {

        if (betList.isEmpty()) {

            Toast.makeText(this, AppResources.string.add_at_least_one_bid, Toast.LENGTH_SHORT).show();

            return;

        }

        int totalAmount = 0;

        for (BetModel bid : betList) {

            totalAmount = AppUtils.BidUtils.addPoints(bid, totalAmount);

        }

        // Checked against the balance walletManager holds; nothing is fetched from the server
        // here.
        int currentBalance = walletManager.getWalletBalance();

        if (totalAmount > currentBalance) {

            Toast.makeText(this, AppResources.string.insufficient_balance, Toast.LENGTH_SHORT).show();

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

        TextView tvTotalBids = dialog.findViewById(AppResources.id.tvDialogTotalBids);

        TextView tvTotalAmount = dialog.findViewById(AppResources.id.tvDialogTotalAmount);

        TextView tvBalanceBefore = dialog.findViewById(AppResources.id.tvDialogBalanceBefore);

        TextView tvBalanceAfter = dialog.findViewById(AppResources.id.tvDialogBalanceAfter);

        TextView tvDialogGameName = dialog.findViewById(AppResources.id.tvDialogGameName);

        if (gameName != null) {

            tvDialogGameName.setText(gameName);

        } else {

            tvDialogGameName.setText(getString(AppResources.string.choice_panna_title_format, ""));

        }

        //  Setup RecyclerView

        rvConfirmList.setLayoutManager(new LinearLayoutManager(this));

        // Built over the same betList, so the dialog lists exactly the bets that will be sent.
        ConfirmBidAdapter confirmAdapter = new ConfirmBidAdapter(betList);

        rvConfirmList.setAdapter(confirmAdapter);

        //  Calculate Totals

        int totalAmount = 0;

        for (BetModel bid : betList) {

            totalAmount = AppUtils.BidUtils.addPoints(bid, totalAmount);

        }

        int currentBalance = walletManager.getWalletBalance();

        //  Set Values

        tvTotalBids.setText(String.valueOf(betList.size()));

        tvTotalAmount.setText(String.valueOf(totalAmount));

        tvBalanceBefore.setText(String.valueOf(currentBalance));

        tvBalanceAfter.setText(String.valueOf(currentBalance - totalAmount));


        // The listener receives the balance and total as they stand when the dialog is built, and
        // onConfirmClick checks those same numbers again.
        dialog.findViewById(AppResources.id.btnConfirmSubmit).setOnClickListener(new DialogClickListener(this, currentBalance, totalAmount, dialog, 0));

        dialog.findViewById(AppResources.id.btnCancel).setOnClickListener(new DialogButtonClickListener(dialog, 0));

        dialog.show();

    }

    private void submitBidsToServer(int totalAmount, Dialog dialog) {

        // Made not cancelable, so back does not dismiss it while requests are in flight.
        // onBidPlaced dismisses it when the batch reports completion.
        ProgressDialog pd = new ProgressDialog(this);

        pd.setMessage(getString(AppResources.string.msg_placing_bids));

        pd.setCancelable(false);

        pd.show();

        //  API Selection
        String url = "https://bets.example/api/place_bid.php";
        // Only the starline flag changes the endpoint. Gali and main games share one URL and their
        // parameters differ only in game_type.
        if (isStarline) {
            url = "https://bets.example/api/place_starline_bid.php";
        }

        // Read once before the loop and captured by every request.
        String mobile = sessionManager.getMobile();

        // Each bet goes in its own POST. The last answer to arrive, whichever bet it is for, ends
        // the submit (see BetBatch).
        BetBatch batch = new BetBatch(betList, walletManager, pd, dialog, () -> {
            adapter.notifyDataSetChanged();
            updateTotals();
            updateWalletUI();
        });
        for (int i = 0; i < betList.size(); i++) {

            BetModel bid = betList.get(i);

            // Each bet gets its own handle from the batch, and both of its listeners report on
            // that handle. This way answers that arrive in any order are credited to the right
            // bet.
            final BetBatch.Bid result = batch.bid(bid);

            // Volley delivers both listeners on the main thread, so they may show toasts and touch
            // dialogs.
            StringRequest request = new StringRequest(Request.Method.POST, url,

                    response -> onBidPlaced(this, result, pd, dialog, totalAmount, response),

                    error -> onBidError(this, result, pd, error))

            {

                @Override

                public Map<String, String> getHeaders() {

                    return ApiHeaders.auth(getApplicationContext());

                }

                @Override

                public Map<String, String> getParams() {

                    // Volley calls this while building the request body and reads the bid captured
                    // from the loop. Every branch sends mobile, game_id, game_name, bet_type,
                    // bet_amount and session.
                    Map<String, String> params = new HashMap<>();

                    // The keys and default values every request needs
                    final String MOBILE_KEY = "mobile";
                    final String GAME_ID_KEY = "game_id";
                    final String GAME_NAME_KEY = "game_name";
                    final String BET_TYPE_KEY = "bet_type";
                    final String BID_TYPE_KEY = "bid_type";
                    final String TYPE_KEY = "type";
                    final String GAME_TYPE_KEY = "game_type";
                    final String DEFAULT_BET_TYPE = "CHOICE PANNA";

                    params.put(MOBILE_KEY, mobile);
                    params.put(GAME_ID_KEY, String.valueOf(gameId));
                    params.put(GAME_NAME_KEY, gameName);

                    if (isStarline) {
                        // Starline Logic
                        String optTypeName = optionName != null ? optionName : DEFAULT_BET_TYPE;
                        params.put(BET_TYPE_KEY, optTypeName);
                        params.put(BID_TYPE_KEY, optTypeName);
                        params.put(TYPE_KEY, optTypeName);
                        params.put("bet_amount", bid.getPoints());
                        params.put("points", bid.getPoints());
                        params.put("panna", bid.getDigit());
                        params.put(GAME_TYPE_KEY, "starline");

                    } else if (isGali) {
                        // Gali Logic
                        String optTypeName = optionName != null ? optionName : DEFAULT_BET_TYPE;
                        params.put(BET_TYPE_KEY, optTypeName);
                        params.put("bet_number", bid.getDigit());
                        params.put("bet_amount", bid.getPoints());
                        params.put(GAME_TYPE_KEY, "gali");

                    } else {
                        // Main Game Logic
                        String optTypeName = optionName != null ? optionName : DEFAULT_BET_TYPE;
                        params.put(BET_TYPE_KEY, optTypeName);
                        params.put("bet_number", bid.getDigit());
                        params.put("bet_amount", bid.getPoints());
                        params.put(GAME_TYPE_KEY, "main");
                    }
                    // The spinner label is lowercased with the default locale and is added after
                    // the game-specific keys.
                    params.put("session", bid.getType().toLowerCase());

                    return params;

                }

            };

            // Set 10 seconds timeout, with no retry: a bid is never sent twice
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Requests are queued one after another without waiting, so their answers can come
            // back in any order.
            MainApplication.requestQueue(this).add(request);

        }

    }

    /**
     * Walks every non-decreasing triple i<=j<=k over the ten digits, 220 in all: 120 single, 90
     * double and 10 triple. It keeps those that match the filled positions and whose kind is
     * checked. For example, left "1", middle empty and right "0" with only SP checked gives 120,
     * 130 and so on up to 190, eight pannas in all. Checking DP as well adds 110 and 100.
     */
    private List<String> generateChoicePannas(String left, String middle, String right) {

        List<String> result = new ArrayList<>();

        // Zero ranks after 9, so ascending order writes it last, as in 100 or 190, and never
        // first.
        int[] digits = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10}; //  10 stands for zero

        //  Iterate all ascending combinations to find valid Pannas matching the pattern

        for (int i = 0; i < digits.length; i++) {

            for (int j = i; j < digits.length; j++) {

                for (int k = j; k < digits.length; k++) {


                    int d1 = digits[i];

                    int d2 = digits[j];

                    int d3 = digits[k];

                    String panna = formatPanna(d1, d2, d3);

                    //  Check if this panna matches user's chosen pattern

                    // An empty input matches any digit at that position.
                    boolean matchedLeft = left.isEmpty() || panna.substring(0, 1).equals(left);

                    boolean matchedMiddle = middle.isEmpty() || panna.substring(1, 2).equals(middle);

                    boolean matchedRight = right.isEmpty() || panna.substring(2, 3).equals(right);


                    if (!matchedLeft || !matchedMiddle || !matchedRight) continue;


                    //  Check Panna Types and Filters

                    boolean isSingle = (d1 != d2) && (d2 != d3) && (d1 != d3);

                    // Because the digits are ordered, exactly one of the three kinds holds for
                    // each triple, so the else-if chain adds a panna at most once.
                    boolean isDouble = (d1 == d2 && d2 != d3) || (d2 == d3 && d1 != d2) || (d1 == d3 && d1 != d2);

                    boolean isTriple = (d1 == d2 && d2 == d3);

                    // Prioritize check based on User Selection
                    if (cbSP.isChecked() && isSingle) {

                        result.add(panna);

                    } else if (cbDP.isChecked() && isDouble) {

                        result.add(panna);

                    } else if (cbTP.isChecked() && isTriple) {

                        result.add(panna);

                    }

                }

            }

        }

        return result;

    }

    //  Helper to format 10 as '0' and keep others as is.

    private String formatPanna(int d1, int d2, int d3) {

        // Maps the value 10 back to the character 0, so (1, 10, 10) becomes "100".
        String s1 = (d1 == 10) ? "0" : String.valueOf(d1);

        String s2 = (d2 == 10) ? "0" : String.valueOf(d2);

        String s3 = (d3 == 10) ? "0" : String.valueOf(d3);

        return s1 + s2 + s3;

    }

    private void clearInputs() {

        // The checkboxes and spinner are left as they are, so the next add reuses the same kinds
        // and session.
        etLeftDigit.setText("");

        etMiddleDigit.setText("");

        etRightDigit.setText("");

        etPoints.setText("");

    }

    /**
     * Static entry point that takes the activity explicitly; the clicked view is not used.
     */
    public static void onSubmitClick(ChoicePannaActivity activity, View view) {
        activity.validateAndSubmit();
    }

    public static void onAddBidClick(ChoicePannaActivity activity, View view) {
        activity.addChoicePannas();
    }

    /**
     * Runs for every response. One whose "success" and "status" are both false, or that does not
     * parse, is a bet not placed. The last answer to arrive with every bet placed closes the
     * dialogs, stores the balance that the batch leaves and finishes.
     */
    public static void onBidPlaced(ChoicePannaActivity activity, BetBatch.Bid bid, ProgressDialog pd, Dialog choiceDialog, int totalPointsForBatch, String response) {
        try {
            JSONObject json = new JSONObject(response);
            // optBoolean gives false for a missing key, so a reply carrying neither flag counts as
            // a failed bet.
            if (!json.optBoolean("success") && !json.optBoolean("status")) {
                bid.failed();
                // Shows the server's message when there is one, otherwise the generic failure
                // text.
                Toast.makeText(activity, json.optString("message", activity.getString(AppResources.string.bid_failed)), Toast.LENGTH_SHORT).show();
            } else if (bid.placed(json)) {
                pd.dismiss();
                choiceDialog.dismiss();
                activity.walletManager.setBalance(bid.balance());
                Toast.makeText(activity, AppResources.string.bids_placed_success, Toast.LENGTH_LONG).show();
                activity.finish();
            }
        } catch (JSONException e) {
            // A body that does not parse is recorded as a failed bet, the same as an explicit
            // failure.
            bid.failed();
            Toast.makeText(activity, AppResources.string.response_error, Toast.LENGTH_SHORT).show();
        }
    }

    public static void onBackClick(ChoicePannaActivity activity, View view) {
        activity.finish();
    }

    /**
     * Every bet's error is shown. The confirm dialog stays open and the balance is unchanged
     * unless another bet of the batch was placed (see BetBatch).
     */
    public static void onBidError(ChoicePannaActivity activity, BetBatch.Bid bid, ProgressDialog pd, VolleyError error) {
        // The failure is recorded on this bet's own handle, so the batch can account for it.
        bid.failed();
        Toast.makeText(activity, ApiError.message(error, activity.getString(AppResources.string.err_placing_some_bids)), Toast.LENGTH_SHORT).show();
    }

    public static void onBetRemoved(ChoicePannaActivity activity, int position) {
        // position must be a current index of betList, otherwise remove throws
        // IndexOutOfBoundsException.
        activity.betList.remove(position);
        activity.adapter.notifyDataSetChanged();
        activity.updateTotals();
    }

    public static void onConfirmClick(ChoicePannaActivity activity, int currentBalance, int totalAmount, Dialog dialog, View v) {
        // These are the numbers captured when the confirm dialog was built, not a fresh reading of
        // the wallet.
        if (currentBalance < totalAmount) {
            Toast.makeText(activity, AppResources.string.insufficient_balance, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.submitBidsToServer(totalAmount, dialog);
    }

    public static void onCancelClick(Dialog dialog, View v) {
        // Only closes the dialog. betList is kept, so the user can edit the bets and submit again.
        dialog.dismiss();
    }

    private void updateWalletUI() {
        // Runs at start-up and from the callback given to BetBatch, and shows walletManager's
        // current balance through the format string.
        tvWalletBalance.setText(getString(AppResources.string.wallet_balance_format,walletManager.getWalletBalance()));
    }
}
