/*
 * Runs the main screen after login. It shows the cached wallet balance and profile, loads the
 * games list from a server endpoint into a RecyclerView, and sends bottom-bar and drawer taps to
 * other screens. A main-thread Handler polls the wallet balance every 10 seconds between onResume
 * and onPause, and swipe-to-refresh re-fetches wallet, games and profile. Both the games and
 * profile responses are checked for a "blocked" flag first; when it is set, the user is logged out
 * and sent back to Login with the task cleared. The games response also carries contact numbers,
 * banner text and a one-time popup, which are stored in fields that the contact buttons read
 * later.
 */
package com.lorsato.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends BaseActivity {

    /**
     * Delay between the end of one wallet poll run and the next one; the runnable reschedules
     * itself with this value.
     */
    private static final long WALLET_REFRESH_INTERVAL_MS = 10000L;

    private DrawerLayout drawerLayout;
    private TextView tvWalletBalance, tvUserName, tvUserPhone, tvAnimateText;
    private WalletManager walletManager;
    private SessionManager sessionManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;

    /**
     * Stays empty until a games response supplies a usable number, and openWhatsapp shows a wait
     * toast while it is empty; phoneNumber below follows the same rule for dialPhone.
     */
    private String whatsappNumber = "";
    private String phoneNumber = "";

    /**
     * Set by showPopupDialog and never reset here, so the admin popup appears at most once per
     * activity instance, even though games are re-fetched on every resume and refresh.
     */
    private boolean popupShown = false;

    private RecyclerView rvGames;
    /**
     * The adapter is given this instance, and handleGamesResponse clears and refills it in place
     * instead of assigning a new list.
     */
    private List<GameModel> list;
    private GameAdapter adapter;

    private final Handler walletHandler = new Handler(Looper.getMainLooper());
    /**
     * Each run starts a balance fetch with updateWalletUI as its callback and then posts itself
     * again. The loop continues until onPause removes it.
     */
    private final Runnable walletAutoRefresh = new Runnable() {
        @Override
        public void run() {
            if (walletManager != null && sessionManager != null) {
                walletManager.fetchAndUpdateBalance(Home.this, sessionManager, Home.this::updateWalletUI);
            }
            walletHandler.postDelayed(this, WALLET_REFRESH_INTERVAL_MS);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Both managers must exist before updateWalletUI and updateProfileUI run, so the screen
        // shows cached session values before any network reply arrives.
        walletManager = new WalletManager(this);
        sessionManager = new SessionManager(this);

        tvWalletBalance = findViewById(R.id.tvWalletBalance);
        tvUserName = findViewById(R.id.tvUserName);
        tvUserPhone = findViewById(R.id.tvUserPhone);
        tvAnimateText = findViewById(R.id.animate_text);

        updateWalletUI();
        updateProfileUI();

        // Ask for notification permission
        requestOneSignalPermission();

        // Ties the push identity to the stored mobile number. getMobile is expected to return a
        // non-null string, because isEmpty is called on it directly.
        if (sessionManager.isLoggedIn()) {
            String mobile = sessionManager.getMobile();
            if (!mobile.isEmpty()) {
                Log.d("OneSignalDebug", "Home: Logging in OneSignal with mobile: " + mobile);
                OneSignal.login(mobile);
                // The push subscription id can still be null or empty right after login, so it is
                // only logged when present.
                String pushId = OneSignal.getUser().getPushSubscription().getId();
                if (pushId != null && !pushId.isEmpty()) {
                    Log.d("OneSignalDebug", "Push ID: " + pushId);
                }
            }
        }

        drawerLayout = findViewById(R.id.drawerLayout);

        swipeRefreshLayout = findViewById(R.id.swipeRefresh);
        progressBar = findViewById(R.id.progressBar);

        swipeRefreshLayout.setOnRefreshListener(this::refreshData);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.mira_color,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark
        );

        // Apply inset listener to the bottom navigation container
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.bottomNavContainer), this::applyBottomInsets);

        // Game List
        rvGames = findViewById(R.id.rvGames);
        rvGames.setLayoutManager(new LinearLayoutManager(this));
        rvGames.setNestedScrollingEnabled(true);

        list = new ArrayList<>();
        adapter = new GameAdapter(list, this);
        rvGames.setAdapter(adapter);

        // The request runs while showInitialLoading hides the list for a fixed 1.5 s, so a reply
        // may fill the list while it is still hidden.
        fetchGamesFromServer();

        showInitialLoading();

        // Setup click listeners
        setupClickListeners();
        setupDrawerClickListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-refresh wallet balance every 10 seconds on Home screen only
        walletHandler.removeCallbacks(walletAutoRefresh);
        walletHandler.post(walletAutoRefresh);
        // Refresh games list on resume
        fetchGamesFromServer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop auto-refresh when leaving Home screen
        walletHandler.removeCallbacks(walletAutoRefresh);
    }

    /**
     * Casts the container's params to RelativeLayout.LayoutParams, so its parent must be a
     * RelativeLayout. Bottom margin = navigation-bar inset + 1dp in pixels; for example, density
     * 2.75 gives (int) 2.75 = 2 px, so a 132 px bar yields 134 px.
     */
    WindowInsetsCompat applyBottomInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        Insets systemBars = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();

        // Push content up by the height of the system navigation bar
        // Convert 1dp to pixels for a small gap
        int marginBottom = (int) (1 * getResources().getDisplayMetrics().density);
        params.bottomMargin = systemBars.bottom + marginBottom;

        view.setLayoutParams(params);
        // Returns the insets without consuming them, so other listeners and children still receive
        // them.
        return windowInsetsCompat;
    }

    /**
     * Starts three independent requests and stops the spinner after a fixed 1500 ms, not when the
     * replies arrive, so slow replies can update the UI after the spinner is gone.
     */
    void refreshData() {
        // Refresh wallet balance from server
        walletManager.fetchAndUpdateBalance(this, sessionManager, this::refreshWalletFromRefresh);

        // Refresh games from API
        fetchGamesFromServer();

        // Refresh profile
        fetchProfileFromServer();

        // Stop refreshing after 1.5 seconds
        new Handler().postDelayed(this::stopSwipeRefresh, 1500);
    }

    /**
     * Callback for the wallet fetch started by refreshData; it only re-reads the WalletManager
     * cache.
     */
    void refreshWalletFromRefresh() {
        updateWalletUI();
    }

    void stopSwipeRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Each drawer item delegates to a method that starts its screen and closes the drawer; logout
     * instead clears the task.
     */
    private void setupDrawerClickListeners() {

        // Close Drawer Button
        findViewById(R.id.btnCloseDrawer).setOnClickListener(v -> closeDrawer(v));

        // Charts
        findViewById(R.id.menuCharts).setOnClickListener(v -> openCharts(v));

        // Funds
        findViewById(R.id.menuFunds).setOnClickListener(v -> openFundsFromDrawer(v));

        // Casino
        findViewById(R.id.menuCasino).setOnClickListener(v -> closeDrawerAndOpenCasino(v));

        // How to Play
        findViewById(R.id.menuHowToPlay).setOnClickListener(v -> openHowToPlay(v));

        // Game Rate
        findViewById(R.id.menuGameRate).setOnClickListener(v -> openGameRate(v));

        // Settings
        findViewById(R.id.menuSettings).setOnClickListener(v -> openSettings(v));

        // Share
        findViewById(R.id.menuShare).setOnClickListener(v -> shareApp(v));

        // Logout
        findViewById(R.id.menuLogout).setOnClickListener(v -> logoutFromDrawer(v));
    }

    // Animate text
    void startAnimateText() {
        // Loads the right_to_left animation and plays it once on the banner; setAnimateText calls
        // this each time new text arrives.
        Animation right_to_left = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
        tvAnimateText.startAnimation(right_to_left);
    }

    void openDrawer(View view) {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    void openWhatsapp(View view) {
        if (whatsappNumber.isEmpty()) {
            Toast.makeText(this, R.string.msg_wait_contact_info, Toast.LENGTH_SHORT).show();
            return;
        }

        // First targets the messaging app's package with prefilled text. If that app is missing,
        // startActivity throws and the catch starts a plain VIEW intent with the same 91-prefixed
        // number and no text, so any handler of the link can open it.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://wa.me/91" + whatsappNumber + "?text=Hello"));
            intent.setPackage("com.whatsapp");
            startActivity(intent);

        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://wa.me/91" + whatsappNumber));
            startActivity(intent);
        }
    }

    void dialPhone(View view) {
        if (phoneNumber.isEmpty()) {
            Toast.makeText(this, R.string.msg_wait_contact_info, Toast.LENGTH_SHORT).show();
            return;
        }

        // ACTION_DIAL only opens the dialer with the number filled in, so the user still confirms
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:+91" + phoneNumber));
        startActivity(intent);
    }

    void openFundsPage(View view) {
        Intent intent = new Intent(this, FundsActivity.class);
        startActivity(intent);
    }

    void openStarline(View view) {
        startActivity(new Intent(this, StarlineActivity.class));
    }

    void openGaliDisawar(View view) {
        startActivity(new Intent(this, GaliDisawarActivity.class));
    }

    void openMyBids(View view) {
        startActivity(new Intent(this, MyBidsActivity.class));
    }

    void openCasino(View view) {
        startActivity(new Intent(this, Casino.class));
    }

    void showHomeToast(View view) {
        Toast.makeText(this, R.string.msg_you_are_on_home, Toast.LENGTH_SHORT).show();
    }

    void openChats(View view) {
        startActivity(new Intent(this, ChatsActivity.class));
    }

    void closeDrawer(View view) {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    void openCharts(View view) {
        startActivity(new Intent(this, ChartsActivity.class));
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    void openFundsFromDrawer(View view) {
        startActivity(new Intent(this, FundsActivity.class));
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    void closeDrawerAndOpenCasino(View view) {
        drawerLayout.closeDrawer(GravityCompat.START);
        startActivity(new Intent(this, Casino.class));
    }

    void openHowToPlay(View view) {
        startActivity(new Intent(this, HowToPlayActivity.class));
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    void openGameRate(View view) {
        startActivity(new Intent(this, GameRateActivity.class));
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    void openSettings(View view) {
        startActivity(new Intent(this, SettingsActivity.class));
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    void shareApp(View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message));
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Clears the session and the push identity, then uses NEW_TASK | CLEAR_TASK so Back from Login
     * cannot return to this screen.
     */
    void logoutFromDrawer(View view) {
        if (sessionManager != null) {
            sessionManager.logoutUser();
        }
        OneSignal.logout();
        Intent intent = new Intent(this, Login.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Hides the list behind the progress bar for 1.5 s, whatever the state of the games request
     * started just before.
     */
    private void showInitialLoading() {
        progressBar.setVisibility(View.VISIBLE);
        rvGames.setVisibility(View.GONE);

        new Handler().postDelayed(this::finishInitialLoading, 1500);
    }

    /**
     * Re-reads the wallet cache, because a poll or profile reply may have changed it during the
     * loading delay.
     */
    void finishInitialLoading() {
        progressBar.setVisibility(View.GONE);
        rvGames.setVisibility(View.VISIBLE);
        updateWalletUI();
    }

    /**
     * Fills the name and phone from the stored session; handleProfileResponse later overwrites the
     * name with the server's full name.
     */
    private void updateProfileUI() {
        if (sessionManager != null) {
            if (tvUserName != null) {
                tvUserName.setText(sessionManager.getUsername());
            }
            if (tvUserPhone != null) {
                tvUserPhone.setText(getString(R.string.phone_prefix, sessionManager.getMobile()));
            }
        }
    }

    private void setupClickListeners() {

        // Top menu button
        findViewById(R.id.top_manu).setOnClickListener(v -> openDrawer(v));

        // Contact, wallet and navigation buttons
        findViewById(R.id.whatsapp).setOnClickListener(v -> openWhatsapp(v));
        findViewById(R.id.call).setOnClickListener(v -> dialPhone(v));
        findViewById(R.id.layoutWallet).setOnClickListener(v -> openFundsPage(v));
        findViewById(R.id.starline).setOnClickListener(v -> openStarline(v));
        findViewById(R.id.gali_disawar).setOnClickListener(v -> openGaliDisawar(v));
        findViewById(R.id.my_bids).setOnClickListener(v -> openMyBids(v));
        findViewById(R.id.nav_casino).setOnClickListener(v -> openCasino(v));
        findViewById(R.id.home).setOnClickListener(v -> showHomeToast(v));
        findViewById(R.id.funds).setOnClickListener(v -> openFundsPage(v));
        findViewById(R.id.chats).setOnClickListener(v -> openChats(v));
    }

    /**
     * Bridges OneSignal's Kotlin suspend call from Java with a hand-made Continuation that uses an
     * empty coroutine context. The permission result is only logged, and nothing else waits on it.
     */
    private void requestOneSignalPermission() {
        OneSignal.getNotifications().requestPermission(true, new Continuation<Boolean>() {
            @NonNull
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(@NonNull Object result) {
                Log.d("OneSignalDebug", "Permission result: " + result);
            }
        });
    }

    /**
     * Non-cancelable, so only the button closes it; the flag is set before showing, so a second
     * call returns at once.
     */
    private void showPopupDialog(String message) {
        if (popupShown)
            return;
        popupShown = true;
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_admin_notice)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_understand, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Returns without a request when no mobile is stored. Auth headers are built when the request
     * is sent, through ApiHeaders.auth.
     */
    private void fetchProfileFromServer() {
        String mobile = sessionManager.getMobile();
        if (mobile.isEmpty())
            return;

        String url = "https://games-api.example/api/get_profile.php?mobile=" + mobile;

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> handleProfileResponse(mobile, response),
                error -> logProfileError(error)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiHeaders.auth(Home.this);
            }
        };

        MainApplication.requestQueue(this).add(request);
    }

    /**
     * "blocked" is checked before "success". "success" and "wallet_balance" are read strictly, so
     * if either is missing a JSONException is thrown, caught and printed, and no UI or session
     * state changes.
     */
    private void handleProfileResponse(String mobile, JSONObject response) {
        try {
            // Check if user is blocked
            if (response.has("blocked") && response.getBoolean("blocked")) {
                handleBlockedUser();
                return;
            }
            if (response.getBoolean("success")) {
                int walletBalance = response.getInt("wallet_balance");
                String username = response.optString("username", "User");
                // The name falls back in a chain: full_name, then username, then "User".
                String fullName = response.optString("full_name", username);

                if (tvWalletBalance != null) {
                    tvWalletBalance.setText(getString(R.string.wallet_balance_format, walletBalance));
                }
                if (tvUserName != null) {
                    tvUserName.setText(fullName);
                }

                // Sync WalletManager cache
                walletManager.setBalance(walletBalance);

                // Update Session with ALL data
                sessionManager.updateBalance(walletBalance);
                // Re-save user session with fresh data
                sessionManager.createLoginSession(
                        username,
                        mobile,
                        sessionManager.getApiToken(),
                        sessionManager.getUserId(),
                        fullName,
                        walletBalance);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from both the profile and games responses. It does the same logout as the drawer and
     * also shows a long toast explaining why.
     */
    private void handleBlockedUser() {
        // Show blocked message
        Toast.makeText(this, R.string.err_account_blocked, Toast.LENGTH_LONG).show();
        
        // Logout
        if (sessionManager != null) {
            sessionManager.logoutUser();
        }
        OneSignal.logout();
        
        // Go to login
        Intent intent = new Intent(this, Login.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Only logs; the screen keeps whatever profile it already shows.
     */
    static void logProfileError(VolleyError error) {
        Log.e("PROFILE_ERROR", "Error: " + error.toString());
    }

    private void fetchGamesFromServer() {
        String url = "https://games-api.example/api/get_main_games.php";

        Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                this::handleGamesResponse,
                Home::logGamesError) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiHeaders.auth(Home.this);
            }
        };

        // 10000 ms timeout with one retry. Volley's DefaultRetryPolicy adds timeout × multiplier
        // on each retry, so the second attempt waits 20000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000, // timeout ms
                1, // retry count
                1f)); // backoff multiplier

        MainApplication.requestQueue(this).add(request);
    }

    /**
     * Handles the games reply in order: blocked check, contact numbers, banner, popup, then the
     * games list. A blocked user leaves before any field changes.
     */
    void handleGamesResponse(JSONObject response) {
        try {
            // Check if user is blocked
            if (response.has("blocked") && response.getBoolean("blocked")) {
                handleBlockedUser();
                return;
            }

            // Contact fields change only when the key is present, non-null and non-blank, so a
            // reply without them keeps the earlier values.
            if (response.has("whatsapp_number") && !response.isNull("whatsapp_number")) {
                String waNumber = response.getString("whatsapp_number");
                if (!waNumber.trim().isEmpty()) {
                    whatsappNumber = sanitizeNumber(waNumber);
                }
            }

            if (response.has("phone_number") && !response.isNull("phone_number")) {
                String phone = response.getString("phone_number");
                if (!phone.trim().isEmpty()) {
                    this.phoneNumber = sanitizeNumber(phone);
                }
            }
            if (response.has("animate_text") && !response.isNull("animate_text")) {
                String animateText = response.getString("animate_text");
                if (!animateText.trim().isEmpty()) {
                    setAnimateText(animateText);
                }
            }

            // Popup logic
            if (!popupShown && response.has("popup_enabled") && response.getBoolean("popup_enabled")) {
                String msg = response.optString("popup_message", "");
                if (!msg.isEmpty()) {
                    showPopupDialog(msg);
                }
            }

            // Without "success" true, the list is left as it was and the server's message, or a
            // default string, is shown instead.
            if (response.has("success") && response.getBoolean("success")) {

                JSONArray data = response.getJSONArray("data");
                // Cleared before the loop so each reply replaces the whole list rather than adding
                // to it.
                list.clear();

                for (int i = 0; i < data.length(); i++) {

                    JSONObject obj = data.getJSONObject(i);

                    String openPanna = obj.optString("open_panna", "***");
                    String openDigit = obj.optString("open_digit", "-");
                    String closeDigit = obj.optString("close_digit", "-");
                    String closePanna = obj.optString("close_panna", "***");

                    // Missing fields use placeholders. For example, open_panna "123", open_digit
                    // "6" and nothing else gives "123-6--***", and an empty object gives
                    // "***----***".
                    String resultDisplay = openPanna + "-" + openDigit + closeDigit + "-" + closePanna;

                    boolean isActive = obj.optBoolean("close_bid_active", false);
                    boolean isOffDay = obj.optBoolean("is_off_day", false);

                    String statusText;
                    // An off day takes priority over close_bid_active for the label, but the raw
                    // isActive value still goes into the model.
                    if (isOffDay) {
                        statusText = getString(R.string.label_holiday);
                    } else if (isActive) {
                        statusText = getString(R.string.label_running_today);
                    } else {
                        statusText = getString(R.string.label_closed_today);
                    }

                    GameModel game = new GameModel(
                            obj.optInt("id", 0),
                            obj.optString("name", "Unknown"),
                            resultDisplay,
                            statusText,
                            obj.optString("open_time", "00:00"),
                            obj.optString("close_time", "00:00"),
                            isActive);

                    list.add(game);
                }

                // A single full-data notification after the loop, since any number of rows may
                // have changed.
                adapter.notifyDataSetChanged();

            } else {
                Toast.makeText(this, response.optString("message", getString(R.string.err_failed_get_games)),
                        Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void logGamesError(VolleyError error) {
        Log.e("VOLLEY_ERROR", "Error: " + error.toString());
    }

    /**
     * Strips every non-digit and keeps the last 10 digits; "+91 12345 67890" becomes
     * "911234567890" and then "1234567890". Input with no digits, such as "N/A", returns "", which
     * leaves the contact button showing the wait toast.
     */
    private String sanitizeNumber(String number) {
        String cleaned = number.replaceAll("[^0-9]", "");
        if (cleaned.length() > 10) {
            return cleaned.substring(cleaned.length() - 10);
        }
        return cleaned;
    }

    /**
     * Does nothing if the banner view is missing; post delays the animation until the view has
     * been laid out with the new text.
     */
    private void setAnimateText(String text) {
        if (tvAnimateText == null) return;

        tvAnimateText.setText(text);

        // Wait for layout to be ready, then start animation
        tvAnimateText.post(this::startAnimateText);
    }

    /**
     * Reads only WalletManager's cached balance and makes no network call; fetches update the
     * cache and then call this.
     */
    void updateWalletUI() {
        if (tvWalletBalance != null && walletManager != null) {
            tvWalletBalance.setText(getString(R.string.wallet_balance_format, walletManager.getWalletBalance()));
        }
    }

    /**
     * An open drawer takes Back first; only a closed drawer lets the activity handle it.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
