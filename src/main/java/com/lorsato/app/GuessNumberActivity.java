/*
 * Lets a signed-in user pay a fee to get a number drawn at random for a chosen market, game type
 * and session. On creation it sets default fees and wires three spinners, then fetches the market
 * list and the server fee table. Their responses refill marketNames/marketDataList and gameFees,
 * which the spinner listeners read. Pressing the button checks the selections and the local
 * balance, draws the number locally and posts it with the fee to the transaction endpoint. On
 * success the wallet is synced, the number is saved against the returned transaction id, and it is
 * revealed after a two-second delay.
 */
package com.lorsato.app;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuessNumberActivity extends BaseActivity {

    private TextView tvBalance, tvGuessedNumber, tvGuessFee, tvSessionLabel, tvMarketStatus;
    private Spinner spinnerMarkets, spinnerGameType, spinnerSession;
    private Button btnGetGuess;
    private CardView cardResult;
    private ImageView ivBack;

    private WalletManager walletManager;
    private SessionManager sessionManager;

    /**
     * Index 0 holds a placeholder, so spinner position p maps to marketDataList index p - 1; the
     * two lists must be cleared and filled together to stay aligned.
     */
    private List<String> marketNames = new ArrayList<>();
    private List<JSONObject> marketDataList = new ArrayList<>();
    private ArrayAdapter<String> marketAdapter;

    private String[] gameTypes;
    /**
     * Keyed by the localized label strings also stored in gameTypes, so a lookup by
     * gameTypes[position] finds the fee.
     */
    private Map<String, Integer> gameFees = new HashMap<>();
    /**
     * 0 means no game type is selected; handleGetGuess refuses any fee of 0 or below.
     */
    private int currentFee = 0;

    /**
     * generateResult picks a random row 0–9 and then an entry in it. Every row holds 12 entries,
     * so each of the 120 values has a 1/10 × 1/12 = 1/120 chance.
     */
    private static final String[][] SINGLE_PANNA_BY_ANK = {
        {"127", "136", "145", "190", "235", "280", "370", "479", "460", "569", "389", "578"},
        {"128", "137", "146", "236", "245", "290", "380", "470", "489", "560", "678", "579"},
        {"129", "138", "147", "156", "237", "246", "345", "390", "480", "570", "679", "589"},
        {"120", "139", "148", "157", "238", "247", "256", "346", "490", "580", "670", "689"},
        {"130", "149", "158", "167", "239", "248", "257", "347", "356", "590", "680", "789"},
        {"140", "159", "168", "230", "249", "258", "267", "348", "357", "456", "690", "780"},
        {"123", "150", "169", "178", "240", "259", "268", "349", "358", "457", "367", "790"},
        {"124", "160", "179", "250", "269", "278", "340", "359", "368", "458", "467", "890"},
        {"125", "134", "170", "189", "260", "279", "350", "369", "378", "459", "567", "468"},
        {"126", "135", "180", "234", "270", "289", "360", "379", "450", "469", "568", "478"}
    };

    /**
     * Every row holds 9 entries, so with the same two-step draw each of the 90 values has a 1/90
     * chance.
     */
    private static final String[][] DOUBLE_PANNA_BY_ANK = {
        {"550", "668", "244", "299", "226", "488", "677", "118", "334"},
        {"100", "119", "155", "227", "335", "344", "399", "588", "669"},
        {"200", "110", "228", "255", "336", "499", "660", "688", "778"},
        {"300", "166", "229", "337", "355", "445", "599", "779", "788"},
        {"400", "112", "220", "266", "338", "446", "455", "699", "770"},
        {"500", "113", "122", "177", "339", "366", "447", "799", "889"},
        {"600", "114", "277", "330", "448", "466", "556", "880", "899"},
        {"700", "115", "133", "188", "223", "377", "449", "557", "566"},
        {"800", "116", "224", "233", "288", "440", "477", "558", "990"},
        {"900", "117", "144", "199", "225", "388", "559", "577", "667"}
    };

    /**
     * Drawn directly, so each of the 10 values has a 1/10 chance.
     */
    private static final String[] TRIPLE_PANNA = 
        {"000", "111", "222", "333", "444", "555", "666", "777", "888", "999"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guess_number);

        walletManager = new WalletManager(this);
        sessionManager = new SessionManager(this);

        // Index 0 is a prompt that the listeners and handleGetGuess treat as "nothing chosen".
        // Indices 1–5 must match the keys put into gameFees and the labels compared in
        // generateResult.
        gameTypes = new String[]{
            getString(R.string.select_game_type),
            getString(R.string.single_digit_label),
            getString(R.string.jodi_digit_label),
            getString(R.string.single_panna_label),
            getString(R.string.double_panna_label),
            getString(R.string.triple_panna_label)
        };

        // Fees are set before setupSpinners because Android fires the game-type listener for the
        // initial selection. initViews must run before setupSpinners because it assigns the
        // spinner fields the latter uses.
        setupDefaultFees();
        initViews();
        setupSpinners();
        updateBalanceUI();

        // Both requests are asynchronous. Until the market response arrives, the market spinner
        // shows only the placeholder, and until fees arrive the defaults apply.
        fetchMarkets();
        fetchFees();

        ivBack.setOnClickListener(v -> finish());
        btnGetGuess.setOnClickListener(v -> handleGetGuess());
    }

    /**
     * These fallback fees stay in force if the fee request fails or omits a key; onFeesResponse
     * overwrites the same keys.
     */
    private void setupDefaultFees() {
        gameFees.put(getString(R.string.single_digit_label), 20);
        gameFees.put(getString(R.string.jodi_digit_label), 50);
        gameFees.put(getString(R.string.single_panna_label), 100);
        gameFees.put(getString(R.string.double_panna_label), 150);
        gameFees.put(getString(R.string.triple_panna_label), 200);
    }

    private void initViews() {
        tvBalance = findViewById(R.id.tvBalance);
        tvGuessedNumber = findViewById(R.id.tvGuessedNumber);
        tvGuessFee = findViewById(R.id.tvGuessFee);
        tvSessionLabel = findViewById(R.id.tvSessionLabel);
        tvMarketStatus = findViewById(R.id.tvMarketStatus);
        spinnerMarkets = findViewById(R.id.spinnerMarkets);
        spinnerGameType = findViewById(R.id.spinnerGameType);
        spinnerSession = findViewById(R.id.spinnerSession);
        btnGetGuess = findViewById(R.id.btnGetGuess);
        cardResult = findViewById(R.id.cardResult);
        ivBack = findViewById(R.id.ivBack);
    }

    private void setupSpinners() {
        // The adapter is backed by this same list object, so refills in onMarketsResponse appear
        // after notifyDataSetChanged without a new adapter.
        marketNames.clear();
        marketNames.add(getString(R.string.select_market));
        marketAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, marketNames);
        marketAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMarkets.setAdapter(marketAdapter);

        spinnerMarkets.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the placeholder restores both sessions and re-enables the button,
                // undoing any "closed" state left by an earlier market.
                if (position == 0) {
                    resetSessionSpinner();
                    if (tvMarketStatus != null) {
                        tvMarketStatus.setVisibility(View.GONE);
                    }
                    return;
                }
                // For example, position 3 maps to marketDataList index 2.
                int selectedIndex = position - 1;
                JSONObject marketData = marketDataList.get(selectedIndex);
                updateSessionForMarket(marketData);
            }
            @Override public void onNothingSelected(AdapterView<?> parent) {}
        });

        ArrayAdapter<String> gameTypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, gameTypes);
        gameTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGameType.setAdapter(gameTypeAdapter);

        spinnerGameType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    currentFee = 0;
                    if (tvGuessFee != null) {
                        tvGuessFee.setText(getString(R.string.guess_fee_format, 0));
                    }
                } else {
                    // For example, position 2 (the jodi label) yields 50 with default fees, or the
                    // server value once fetched.
                    currentFee = gameFees.getOrDefault(gameTypes[position], 0);
                    if (tvGuessFee != null) {
                        tvGuessFee.setText(getString(R.string.guess_fee_format, currentFee));
                    }
                }
                String selectedType = gameTypes[position];
                // Jodi hides the session controls, and logTransactionToServer then sends an empty
                // session because it checks the spinner's visibility.
                if (selectedType.equals(getString(R.string.jodi_digit_label))) {
                    if (tvSessionLabel != null) tvSessionLabel.setVisibility(View.GONE);
                    if (spinnerSession != null) spinnerSession.setVisibility(View.GONE);
                } else {
                    if (tvSessionLabel != null) tvSessionLabel.setVisibility(View.VISIBLE);
                    if (spinnerSession != null) spinnerSession.setVisibility(View.VISIBLE);
                }
            }
            @Override public void onNothingSelected(AdapterView<?> parent) {}
        });

        resetSessionSpinner();
    }

    /**
     * Offers both Open and Close and re-enables the button, clearing a disable set by
     * updateSessionForMarket.
     */
    private void resetSessionSpinner() {
        ArrayList<String> sessions = new ArrayList<>();
        sessions.add(getString(R.string.session_open));
        sessions.add(getString(R.string.session_close));
        ArrayAdapter<String> sessionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, sessions);
        sessionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if (spinnerSession != null) spinnerSession.setAdapter(sessionAdapter);
        if (btnGetGuess != null) btnGetGuess.setEnabled(true);
    }

    /**
     * Parses a 12-hour time such as "09:30 PM" and places it on today's date, giving today at
     * 21:30:00.000. An unparseable string, including the empty default from optString, returns
     * null, which callers treat as unknown times.
     */
    private Calendar parseTimeToCalendar(String timeStr) {
        try {
            // Locale.ENGLISH lets the AM/PM marker parse whatever the device locale is.
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            Date parsedTime = timeFormat.parse(timeStr);
            if (parsedTime == null) return null;
            Calendar target = Calendar.getInstance();
            Calendar sourceTime = Calendar.getInstance();
            sourceTime.setTime(parsedTime);
            // Only hour and minute are copied, because the parsed Date carries no useful date;
            // moving them onto today lets callers compare directly with the current time.
            target.set(Calendar.HOUR_OF_DAY, sourceTime.get(Calendar.HOUR_OF_DAY));
            target.set(Calendar.MINUTE, sourceTime.get(Calendar.MINUTE));
            target.set(Calendar.SECOND, 0);
            target.set(Calendar.MILLISECOND, 0);
            return target;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rebuilds the session spinner for one market. Open is offered while the current time is
     * before open_time or between open and close; Close is offered whenever close_bid_active is
     * true. For example, open 10:00 AM, close 12:00 PM, now 11:00 AM and close_bid_active false
     * gives Open only, with the open-now suffix.
     */
    private void updateSessionForMarket(JSONObject marketData) {
        boolean isCloseBidActive = marketData.optBoolean("close_bid_active", false);

        String openTime = marketData.optString("open_time", "");
        String closeTime = marketData.optString("close_time", "");

        Calendar now = Calendar.getInstance();
        Calendar openCal = parseTimeToCalendar(openTime);
        Calendar closeCal = parseTimeToCalendar(closeTime);

        boolean openNow = false, openSoon = false;

        // If either time fails to parse, both flags stay false and only close_bid_active decides.
        if (openCal != null && closeCal != null) {
            long ms = now.getTimeInMillis();
            openSoon = ms < openCal.getTimeInMillis();
            openNow = ms >= openCal.getTimeInMillis() && ms < closeCal.getTimeInMillis();
        }

        ArrayList<String> sessions = new ArrayList<>();
        if (openSoon || openNow) sessions.add(getString(R.string.session_open));
        if (isCloseBidActive) sessions.add(getString(R.string.session_close));

        // With no session available, a single "market closed" entry is shown; handleGetGuess
        // compares the selected item with this same label to block the request.
        if (sessions.isEmpty()) {
            sessions.add(getString(R.string.market_closed));
            if (tvMarketStatus != null) {
                tvMarketStatus.setVisibility(View.VISIBLE);
                tvMarketStatus.setText(getString(R.string.market_status_closed, marketData.optString("name", "")));
                tvMarketStatus.setTextColor(0xFFF44336);
            }
            if (btnGetGuess != null) btnGetGuess.setEnabled(false);
        } else {
            if (tvMarketStatus != null) {
                tvMarketStatus.setVisibility(View.VISIBLE);
                String status = getString(R.string.market_status_open, marketData.optString("name", ""), openTime, closeTime);
                // The two flags cannot both be true, so the order only picks which suffix applies.
                if (openNow) status = status + getString(R.string.status_open_now);
                else if (openSoon) status = status + getString(R.string.status_open_soon);
                tvMarketStatus.setText(status);
                tvMarketStatus.setTextColor(0xFF4CAF50);
            }
            if (btnGetGuess != null) btnGetGuess.setEnabled(true);
        }

        ArrayAdapter<String> sessionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, sessions);
        sessionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if (spinnerSession != null) spinnerSession.setAdapter(sessionAdapter);
    }

    private void fetchMarkets() {
        String url = "https://app-backend.example/api/get_main_games.php";
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                this::onMarketsResponse, this::onMarketsError) {
            // Each request carries the headers built by ApiHeaders.auth for this activity.
            @Override public Map<String, String> getHeaders() { return ApiHeaders.auth(GuessNumberActivity.this); }
        };
        MainApplication.requestQueue(this).add(req);
    }

    private void onMarketsResponse(JSONObject res) {
        try {
            // Either a "status" or a "success" flag of true is accepted.
            if (res.optBoolean("status", false) || res.optBoolean("success", false)) {
                // A missing "data" array throws, is caught below, and leaves the existing lists
                // untouched.
                JSONArray data = res.getJSONArray("data");
                marketNames.clear();
                marketDataList.clear();
                marketNames.add("Select Market");

                // Taken once before the loop, so every market is compared against the same
                // instant.
                Calendar now = Calendar.getInstance();

                for (int i = 0; i < data.length(); i++) {
                    JSONObject market = data.getJSONObject(i);

                    String name = market.optString("name", "");
                    boolean closeBidActive = market.optBoolean("close_bid_active", false);
                    String openTime = market.optString("open_time", "");
                    String closeTime = market.optString("close_time", "");

                    Calendar openTimeCal = parseTimeToCalendar(openTime);
                    Calendar closeTimeCal = parseTimeToCalendar(closeTime);

                    boolean openBidActive = false;
                    boolean openResultAvail = false;

                    // Same time window as updateSessionForMarket: a market is listed before its
                    // open time, between open and close, or while close_bid_active is true.
                    if (openTimeCal != null && closeTimeCal != null) {
                        long currentTime = now.getTimeInMillis();
                        long openMillis = openTimeCal.getTimeInMillis();
                        long closeMillis = closeTimeCal.getTimeInMillis();

                        openBidActive = currentTime < openMillis;
                        openResultAvail = currentTime >= openMillis && currentTime < closeMillis;
                    }

                    // Show market if open bid OR open result OR close bid is active
                    if (openBidActive || openResultAvail || closeBidActive) {
                        try {
                            // The flags are written onto the market object itself, which is the
                            // object updateSessionForMarket later receives.
                            market.put("open_avail", openBidActive);
                            market.put("open_result_avail", openResultAvail);
                            market.put("close_avail", closeBidActive);
                        } catch (JSONException e) {
                            // Ignore
                        }
                        // Name and data are added in the same step to keep the two lists
                        // index-aligned.
                        marketNames.add(name);
                        marketDataList.add(market);
                    }
                }

                marketAdapter.notifyDataSetChanged();
                // A size of 1 means only the placeholder remains, so no market passed the filter.
                if (marketNames.size() == 1) Toast.makeText(this, getString(R.string.no_market_available), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) { e.printStackTrace(); }
    }

    private void onMarketsError(VolleyError e) {
        // ApiError.message supplies the text, with the localized "failed to load" string as
        // fallback.
        String msg = ApiError.message(e, getString(R.string.failed_load_markets));
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void fetchFees() {
        String url = "https://app-backend.example/api/get_guess_fees.php";
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                this::onFeesResponse, GuessNumberActivity::onFeesError) {
            @Override public Map<String, String> getHeaders() { return ApiHeaders.auth(GuessNumberActivity.this); }
        };
        MainApplication.requestQueue(this).add(req);
    }

    private static void onFeesError(VolleyError e) {
    }

    private void onFeesResponse(JSONObject res) {
        try {
            if (res.optBoolean("status", false) || res.optBoolean("success", false)) {
                // A missing "fees" object throws and the broad catch keeps the current fees.
                // Server keys are fixed English names while map keys are localized labels; each
                // optInt falls back to the same default as setupDefaultFees.
                JSONObject feesObj = res.getJSONObject("fees");
                gameFees.put(getString(R.string.single_digit_label), feesObj.optInt("Single Digit", 20));
                gameFees.put(getString(R.string.jodi_digit_label), feesObj.optInt("Jodi Digit", 50));
                gameFees.put(getString(R.string.single_panna_label), feesObj.optInt("Single Panna", 100));
                gameFees.put(getString(R.string.double_panna_label), feesObj.optInt("Double Panna", 150));
                gameFees.put(getString(R.string.triple_panna_label), feesObj.optInt("Triple Panna", 200));

                // A game type may already be selected when fees arrive, and its listener won't
                // fire again, so the displayed fee is refreshed here.
                int selected = spinnerGameType.getSelectedItemPosition();
                if (selected > 0 && selected < gameTypes.length) {
                    currentFee = gameFees.getOrDefault(gameTypes[selected], 0);
                    if (tvGuessFee != null) tvGuessFee.setText(getString(R.string.guess_fee_format, currentFee));
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Checks run in order: market, game type, closed session, fee, then local balance. The
     * transaction is sent only when all pass, and the server response decides the final balance.
     */
    void handleGetGuess() {
        if (spinnerMarkets.getSelectedItemPosition() == 0) {
            Toast.makeText(this, getString(R.string.select_market), Toast.LENGTH_SHORT).show();
            return;
        }
        if (spinnerGameType.getSelectedItemPosition() == 0) {
            Toast.makeText(this, getString(R.string.err_select_game_type), Toast.LENGTH_SHORT).show();
            return;
        }

        String selectedSession = "";
        // getSelectedItem can be null when the adapter is empty, so the session defaults to "".
        if (spinnerSession != null && spinnerSession.getSelectedItem() != null) selectedSession = spinnerSession.getSelectedItem().toString();
        if (selectedSession.equals(getString(R.string.market_closed))) {
            Toast.makeText(this, getString(R.string.err_market_closed_msg), Toast.LENGTH_SHORT).show();
            return;
        }
        if (currentFee <= 0) {
            Toast.makeText(this, getString(R.string.err_invalid_fee), Toast.LENGTH_SHORT).show();
            return;
        }
        // For example, a balance of 40 with a single panna fee of 100 shows the toast and sends
        // nothing.
        if (walletManager.getWalletBalance() < currentFee) {
            Toast.makeText(this, getString(R.string.err_insufficient_fee, currentFee), Toast.LENGTH_SHORT).show();
            return;
        }

        logTransactionToServer();
    }

    /**
     * Chooses the draw by comparing the label with the localized strings; for example, a jodi draw
     * of 7 becomes "07" through %02d. An unmatched label falls back to a single digit.
     */
    private String generateResult(String gameType) {
        Random r = new Random();
        if (gameType.equals(getString(R.string.single_digit_label))) {
            return String.valueOf(r.nextInt(10));
        } else if (gameType.equals(getString(R.string.jodi_digit_label))) {
            int n = r.nextInt(100);
            return String.format(Locale.ENGLISH, "%02d", n);
        } else if (gameType.equals(getString(R.string.single_panna_label))) {
            int ank = r.nextInt(10);
            String[] pool = SINGLE_PANNA_BY_ANK[ank];
            return pool[r.nextInt(pool.length)];
        } else if (gameType.equals(getString(R.string.double_panna_label))) {
            int ank = r.nextInt(10);
            String[] pool = DOUBLE_PANNA_BY_ANK[ank];
            return pool[r.nextInt(pool.length)];
        } else if (gameType.equals(getString(R.string.triple_panna_label))) {
            return TRIPLE_PANNA[r.nextInt(TRIPLE_PANNA.length)];
        }
        return String.valueOf(r.nextInt(10));
    }

    private void logTransactionToServer() {
        // Show progress dialog
        final ProgressDialog dialog = new ProgressDialog(this);
        // The dialog is not cancelable and stays until the response or error handler dismisses it.
        dialog.setMessage(getString(R.string.msg_processing));
        dialog.setCancelable(false);
        dialog.show();

        final String mobile = sessionManager.getMobile();
        // The selected items are read once here into finals, which getParams captures.
        final String market = spinnerMarkets.getSelectedItem().toString();
        final String gameType = spinnerGameType.getSelectedItem().toString();
        // Empty when the session spinner is hidden, as it is for jodi.
        final String session = (spinnerSession != null && spinnerSession.getVisibility() == View.VISIBLE && spinnerSession.getSelectedItem() != null) 
                                ? spinnerSession.getSelectedItem().toString() : "";
        // The number is drawn before the request so it is sent as a parameter and passed unchanged
        // to the response handler.
        final String resultText = generateResult(gameType);
        
        String url = "https://app-backend.example/api/add_transaction.php";
        
        StringRequest req = new StringRequest(Request.Method.POST, url,
                response -> onTransactionResponse(dialog, resultText, response),
                error -> onTransactionError(dialog, error)) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The header is built here from the session token rather than through
                // ApiHeaders.auth.
                headers.put("Authorization", "Bearer " + sessionManager.getApiToken());
                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                // Volley calls this to build the form-encoded POST body; amount reads currentFee
                // from the field.
                Map<String, String> p = new HashMap<>();
                p.put("mobile", mobile);
                p.put("amount", String.valueOf(currentFee));
                p.put("type", "guess_fee");
                p.put("market", market);
                p.put("game_type", gameType);
                p.put("session", session);
                p.put("result", resultText);
                p.put("description", getString(R.string.ai_guess_description, market, gameType, session));
                return p;
            }
        };
        // Volley's timeout with no retry, so the fee is never taken twice.
        req.setRetryPolicy(new DefaultRetryPolicy(2500, 0, 1f));
        MainApplication.requestQueue(this).add(req);
    }

    private static void onSaveResponse(String res) {
    }

    private static void onSaveError(VolleyError e) {
    }

    /**
     * For example, a balance of 150 shows "₹ 150.00". The %d format requires the balance to be an
     * integer type.
     */
    private void updateBalanceUI() {
        if (tvBalance != null && walletManager != null)
            tvBalance.setText(String.format(Locale.getDefault(), "₹ %d.00", walletManager.getWalletBalance()));
    }

    /**
     * Disables the button and hides the previous card so no new request starts during the 2000 ms
     * wait.
     */
    private void showResult(final String number) {
        if (btnGetGuess != null) {
            btnGetGuess.setEnabled(false);
            btnGetGuess.setText(getString(R.string.msg_ai_predicting));
        }
        if (cardResult != null) cardResult.setVisibility(View.GONE);
        // A Handler built with no arguments on the main thread binds to its looper, so
        // displayResult runs on the UI thread.
        new Handler().postDelayed(() -> displayResult(number), 2000);
    }

    /**
     * Reveals the number and restores the button's enabled state and label that showResult
     * changed.
     */
    private void displayResult(String number) {
        if (tvGuessedNumber != null) tvGuessedNumber.setText(number);
        if (cardResult != null) cardResult.setVisibility(View.VISIBLE);
        if (btnGetGuess != null) {
            btnGetGuess.setEnabled(true);
            btnGetGuess.setText(getString(R.string.generate_guess_btn));
        }
    }

    /**
     * Attaches the drawn number to the transaction id returned by add_transaction. Its response
     * and error handlers do nothing, so the outcome is not acted on.
     */
    private void saveResultToServer(final int txnId, final String resultValue) {
        String url = "https://app-backend.example/api/update_guess_result.php";
        StringRequest req = new StringRequest(Request.Method.POST, url,
                GuessNumberActivity::onSaveResponse,
                GuessNumberActivity::onSaveError) {
            @Override
            public Map<String, String> getHeaders() { return ApiHeaders.auth(getApplicationContext()); }
            @Override
            public Map<String, String> getParams() {
                Map<String, String> p = new HashMap<>();
                p.put("txn_id", String.valueOf(txnId));
                p.put("result", resultValue);
                return p;
            }
        };
        MainApplication.requestQueue(this).add(req);
    }

    /**
     * Dismissing first keeps the non-cancelable dialog from staying on screen; the wallet is left
     * unchanged.
     */
    private void onTransactionError(ProgressDialog dialog, VolleyError error) {
        dialog.dismiss();
        Toast.makeText(this, ApiError.message(error, getString(R.string.network_error)), Toast.LENGTH_SHORT).show();
    }

    /**
     * Dismissed first so every branch below, including the parse failure, closes the dialog.
     */
    private void onTransactionResponse(ProgressDialog dialog, String resultText, String response) {
        dialog.dismiss();
        try {
            JSONObject json = new JSONObject(response);
            if (json.optBoolean("success", false) || json.optBoolean("status", false)) {
                
                // Sync wallet with new balance from server
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // The server balance is preferred. If "wallet_balance" is missing, the default
                    // is the local balance minus the fee, for example 500 - 100 = 400. The double
                    // is cast to int, dropping any fraction.
                    int newBalance = (int) data.optDouble("wallet_balance", walletManager.getWalletBalance() - currentFee);
                    walletManager.setBalance(newBalance);
                } else {
                    // Fallback if server doesn't return new balance
                    walletManager.withdrawFunds(currentFee);
                }
                updateBalanceUI();

                // A missing data object or txn_id gives 0, and the result save is skipped.
                int txnId = (data != null) ? data.optInt("txn_id", 0) : 0;
                if (txnId > 0) {
                    saveResultToServer(txnId, resultText);
                }
                // The number is revealed whether or not the save request was sent.
                showResult(resultText);
                Toast.makeText(this, getString(R.string.msg_fee_deducted, currentFee), Toast.LENGTH_SHORT).show();
            } else {
                // The server's message is shown, or the localized "bid failed" text, and the
                // wallet is not touched.
                String msg = json.optString("message", getString(R.string.bid_failed));
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A body that is not JSON ends here with a server-error toast and no wallet change.
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
        }
    }
}
