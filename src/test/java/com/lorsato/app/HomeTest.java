/*
 * Robolectric tests drive Home and the screens it launches against StandIn's state, with a user
 * signed in before each test. Each test builds or opens an activity through the Backend helpers,
 * changes StandIn's user record or settings JSON, and then polls with Backend.until until the
 * views show the next answer, because answers arrive asynchronously. The assertRow,
 * assertClearedLogin and rupees helpers turn adapter rows, logout results and wallet amounts into
 * exact string comparisons.
 */
package com.lorsato.app;

import static com.lorsato.app.Backend.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.onesignal.OneSignal;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Home and the screens it opens, for a signed-in user of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static final String RAVI = "9876543210";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Read from StandIn's state after fresh() in setUp. Tests put into it and then expect the
     * banner and contact numbers of the next answers to change.
     */
    private JSONObject settings;

    @Before
    public void setUp() throws Exception {
        // The reset must come first: signIn then runs on empty state, so every test starts with
        // the same signed-in user.
        Backend.fresh();
        Backend.signIn(RAVI);
        settings = StandIn.state().getJSONObject("settings");
    }

    @Test
    public void walletShowsTheCacheThenPollsEveryTenSecondsWhileInFront() throws Exception {
        // The cache is written before create. The check right after create runs before start and
        // resume, so it can only see the cached 4200, not an answer.
        new WalletManager(app).setBalance(4200);
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).create();
        TextView wallet = controller.get().findViewById(R.id.tvWalletBalance);
        assertEquals(rupees(4200), wallet.getText().toString());
        // Once the activity is resumed, the first get_wallet answer replaces the cached value with
        // StandIn's 5000.
        controller.start().postCreate(null).resume().visible();
        Backend.until(() -> rupees(5000).equals(wallet.getText().toString()));

        // Counts the wallet requests so far. After the balance changes and 10 seconds of looper
        // time pass, the count must rise and the text must show 5150.
        int polls = Backend.requests("get_wallet.php");
        StandIn.user(RAVI).put("wallet", 5150);
        Backend.idleFor(Duration.ofSeconds(10));
        Backend.until(() -> rupees(5150).equals(wallet.getText().toString()));
        assertTrue(Backend.requests("get_wallet.php") > polls);

        // After pause, 30 seconds of looper time plus a real one-second sleep give any scheduled
        // or in-flight poll a chance to land. An unchanged count means no poll runs while paused.
        controller.pause();
        polls = Backend.requests("get_wallet.php");
        Backend.idleFor(Duration.ofSeconds(30));
        Thread.sleep(1000);
        assertEquals(polls, Backend.requests("get_wallet.php"));
    }

    /** The games of get_main_games.php with their result and status, the banner, and the admin popup once. */
    @Test
    public void homeListsTheGamesWithBannerAndPopupOnce() throws Exception {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        Home home = controller.get();
        RecyclerView games = home.findViewById(R.id.rvGames);
        // StandIn answers get_main_games.php with three games. The list is only checked after all
        // of them are bound.
        Backend.until(() -> games.getAdapter().getItemCount() == 3);
        assertRow(games, 0, "SUNRISE", "123-67-458", null);
        assertRow(games, 2, "WEEKEND BAZAR", "***----***", app.getString(R.string.label_holiday));
        TextView banner = home.findViewById(R.id.animate_text);
        assertEquals(settings.getString("animate_text"), banner.getText().toString());

        // The pause/resume pair triggers another games request. Waiting for the new banner proves
        // that the second answer was handled before the popups are counted, so a popup shown per
        // answer would count 2.
        settings.put("animate_text", "Results at nine");
        controller.pause().resume();
        Backend.until(() -> "Results at nine".equals(banner.getText().toString()));
        int popups = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only AlertDialogs whose message equals popup_message are counted, so other dialogs
            // cannot affect the count.
            if (d instanceof AlertDialog && settings.getString("popup_message").equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) popups++;
        }
        assertEquals(1, popups);
    }

    /** Result text from the parts given (*** and - where missing); status: holiday before running, else closed. */
    @Test
    public void gameRowsShowResultAndStatusByTheRules() throws Exception {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).create();
        RecyclerView games = controller.get().findViewById(R.id.rvGames);
        // The counter is a one-element array so that the anonymous observer can change it.
        int[] answers = {0};
        // Registered after create but before start and resume, so it counts exactly the data
        // changes from the answers that the lifecycle requests bring back.
        games.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                answers[0]++;
            }
        });
        controller.start().postCreate(null).resume().visible();
        Backend.until(() -> answers[0] == 2); // the answers to onCreate's and onResume's requests

        // Feeds a hand-made answer straight into the handler. org.json accepts the unquoted keys
        // and values. A: open_panna 120, open_digit 3 with close_digit 9, then close_panna 900
        // gives 120-39-900. B has no parts, so it gets *** - - *** filler. C has only its open
        // parts, so the missing close digit becomes '-': 139-3--***.
        controller.get().handleGamesResponse(new JSONObject("{success: true, data: ["
                + "{id: 1, name: A, open_panna: '120', open_digit: '3', close_digit: '9', close_panna: '900', close_bid_active: true},"
                + "{id: 2, name: B, close_bid_active: false},"
                + "{id: 3, name: C, open_panna: '139', open_digit: '3', close_bid_active: true, is_off_day: true}]}"));
        assertRow(games, 0, "A", "120-39-900", app.getString(R.string.label_running_today));
        assertRow(games, 1, "B", "***----***", app.getString(R.string.label_closed_today));
        // C has close_bid_active true, but is_off_day wins, so it shows holiday rather than
        // running.
        assertRow(games, 2, "C", "139-3--***", app.getString(R.string.label_holiday));
    }

    @Test
    public void aBlockedUserIsToldLoggedOutAndSentToLogin() throws Exception {
        // Signs in again as a different number, replacing the setUp user. The test expects StandIn
        // to answer this number as blocked.
        Backend.signIn("9000000001");
        Activity home = Backend.open(Home.class);
        Backend.toast(app.getString(R.string.err_account_blocked));
        assertClearedLogin(home, Backend.next(home));
    }

    /** Swipe refresh asks get_wallet, get_main_games and get_profile; the full name replaces the username. */
    @Test
    public void swipeRefreshReloadsWalletGamesAndProfile() throws Exception {
        Activity home = Backend.open(Home.class);
        TextView name = home.findViewById(R.id.tvUserName);
        TextView wallet = home.findViewById(R.id.tvWalletBalance);
        TextView banner = home.findViewById(R.id.animate_text);
        // Before any profile answer, the name view shows the stored username. The full name only
        // replaces it after get_profile answers.
        assertEquals("ravi", name.getText().toString());
        // Two games requests, from onCreate and onResume, must finish first so that the refresh's
        // request is the third.
        Backend.until(() -> Backend.requests("get_main_games.php") == 2);

        StandIn.user(RAVI).put("wallet", 6400);
        settings.put("animate_text", "Fresh results");
        long dispatchers = volleyThreads();
        // Reads SwipeRefreshLayout's private listener field by reflection and calls onRefresh
        // directly, as a pull gesture would, without simulating touch.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.findViewById(R.id.swipeRefresh))).onRefresh();
        Backend.until(() -> "Ravi Kumar".equals(name.getText().toString()) && rupees(6400).equals(wallet.getText().toString())
                && "Fresh results".equals(banner.getText().toString()));
        // The refresh's requests go on the app's one queue: it leaves no new dispatcher threads.
        assertEquals(dispatchers, volleyThreads());
        // Exactly one profile request shows that get_profile is asked only by the refresh, not by
        // the lifecycle.
        assertEquals(3, Backend.requests("get_main_games.php"));
        assertEquals(1, Backend.requests("get_profile.php"));
        // The full name is also written to the session, not only to the view.
        assertEquals("Ravi Kumar", new SessionManager(app).getName());
    }

    /**
     * Counts live threads whose class lives in the com.android.volley package. Starting another
     * RequestQueue adds dispatcher threads, so an equal count before and after shows the existing
     * queue was reused.
     */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().startsWith("com.android.volley.")).count();
    }

    /** Before a number arrives the buttons ask to wait; then they open WhatsApp and the dialer with it. */
    @Test
    public void whatsappAndCallUseTheNumbersFromTheGamesAnswer() throws Exception {
        String whatsapp = settings.getString("whatsapp_number");
        String phone = settings.getString("phone_number");
        // Blanks both numbers so the answers to the first requests carry no contact info. The
        // originals are kept to be restored later.
        settings.put("whatsapp_number", "").put("phone_number", "");
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        Home home = controller.get();
        Backend.until(() -> Backend.requests("get_main_games.php") == 2);
        Backend.click(home, R.id.whatsapp);
        Backend.click(home, R.id.call);
        // One waiting toast per tap: two taps, two toasts, both with the same message.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.msg_wait_contact_info), ShadowToast.getTextOfLatestToast());

        // Restores the numbers and changes the banner at the same time. Seeing the banner change
        // proves that the answer carrying the numbers has been handled before the buttons are
        // tapped again.
        settings.put("whatsapp_number", whatsapp).put("phone_number", phone).put("animate_text", "Call us");
        controller.pause().resume();
        Backend.until(() -> "Call us".equals(text(home, R.id.animate_text)));
        Backend.click(home, R.id.whatsapp);
        // Backend.next takes the activity's next started intent, so each check sees only the
        // intent from the tap just before it.
        Intent chat = Backend.next(home);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("com.whatsapp", chat.getPackage());
        assertEquals("https://wa.me/919812345678?text=Hello", chat.getDataString());
        Backend.click(home, R.id.call);
        Intent dial = Backend.next(home);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+919812345679", dial.getDataString());
    }

    /** The drawer and the bottom bar open their screens; share opens the chooser; the home button only tells. */
    @Test
    public void drawerAndBottomBarOpenTheirScreens() throws Exception {
        Activity home = Backend.open(Home.class);
        // Paired by index with screens. Three buttons (menuFunds, funds, layoutWallet) lead to
        // FundsActivity and two (menuCasino, nav_casino) lead to Casino, so both arrays must stay
        // the same length and order.
        int[] buttons = {R.id.menuCharts, R.id.menuFunds, R.id.menuCasino, R.id.menuHowToPlay, R.id.menuGameRate,
                R.id.menuSettings, R.id.starline, R.id.gali_disawar, R.id.my_bids, R.id.chats, R.id.funds, R.id.nav_casino,
                R.id.layoutWallet};
        Class<?>[] screens = {ChartsActivity.class, FundsActivity.class, Casino.class, HowToPlayActivity.class,
                GameRateActivity.class, SettingsActivity.class, StarlineActivity.class, GaliDisawarActivity.class,
                MyBidsActivity.class, ChatsActivity.class, FundsActivity.class, Casino.class, FundsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            Backend.click(home, buttons[i]);
            assertEquals(screens[i].getName(), Backend.next(home).getComponent().getClassName());
        }
        Backend.click(home, R.id.menuShare);
        Intent chooser = Backend.next(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in the chooser as EXTRA_INTENT, so its action and text are
        // read from there.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.getString(R.string.share_message), share.getStringExtra(Intent.EXTRA_TEXT));
        // The home button starts nothing; only its toast is checked.
        Backend.click(home, R.id.home);
        assertEquals(app.getString(R.string.msg_you_are_on_home), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsTheSessionAndOpensLoginOnAClearedTask() throws Exception {
        Activity home = Backend.open(Home.class);
        // Opening Home with a signed-in user sets OneSignal's external id to the phone number, and
        // logout must clear it again.
        assertEquals(RAVI, OneSignal.getUser().getExternalId());
        Backend.click(home, R.id.menuLogout);
        assertClearedLogin(home, Backend.next(home));
    }

    /** Game rates shows the stand-in's main, starline and gali rates; it, How to play and Settings go back. */
    @Test
    public void gameRatesShowTheStandInsRatesAndTheScreensGoBack() throws Exception {
        Activity rates = Backend.open(GameRateActivity.class);
        int[] cards = {R.id.rateSingleDigit, R.id.rateJodiDigit, R.id.rateSinglePanna, R.id.rateDoublePanna,
                R.id.rateTriplePanna, R.id.rateHalfSangam, R.id.rateFullSangam, R.id.rateStarlineSingle,
                R.id.rateStarlineSinglePanna, R.id.rateStarlineDoublePanna, R.id.rateStarlineTriplePanna,
                R.id.rateGaliSingle, R.id.rateGaliJodi};
        // rateGaliJodi is the last card. Waiting for it to become visible means the rates answer
        // has been bound to every card.
        Backend.until(() -> rates.findViewById(R.id.rateGaliJodi).getVisibility() == View.VISIBLE);
        JSONObject data = StandIn.state().getJSONObject("rates");
        // Walks the cards in order through main, then starline, then gali. Each StandIn list entry
        // must line up with the next card, and the final check requires 13 entries in total.
        int card = 0;
        for (String kind : new String[] {"main", "starline", "gali"}) {
            JSONArray list = data.getJSONArray(kind);
            for (int i = 0; i < list.length(); i++, card++) {
                View view = rates.findViewById(cards[card]);
                assertEquals(View.VISIBLE, view.getVisibility());
                assertEquals(list.getJSONObject(i).getString("name"), text(view, R.id.tvRateType));
                assertEquals(list.getJSONObject(i).getString("display"), text(view, R.id.tvRateValue));
            }
        }
        assertEquals(cards.length, card);

        // HowToPlay and Settings are opened fresh here, and rates is reused. A back tap must
        // finish each of them.
        for (Activity screen : new Activity[] {rates, Backend.open(HowToPlayActivity.class), Backend.open(SettingsActivity.class)}) {
            Backend.click(screen, R.id.btnBack);
            assertTrue(screen.isFinishing());
        }
    }

    private void assertClearedLogin(Activity home, Intent next) {
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        // Compares the flags exactly, so any extra flag on the Login intent fails the test, not
        // only a missing one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(home.isFinishing());
        SessionManager session = new SessionManager(app);
        assertFalse(session.isLoggedIn());
        // After logout both the API token and OneSignal's external id must read back as empty
        // strings.
        assertEquals("", session.getApiToken());
        assertEquals("", OneSignal.getUser().getExternalId());
    }

    /** One row as the app's adapter binds it; a null status is not checked. */
    private static void assertRow(RecyclerView list, int position, String name, String result, String status) {
        GameAdapter adapter = (GameAdapter) list.getAdapter();
        // Creates and binds a holder directly with view type 0 instead of reading laid-out
        // children, so rows can be checked without measuring or scrolling the list.
        GameAdapter.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, position);
        assertEquals(name, row.tvName.getText().toString());
        assertEquals(result, row.tvResult.getText().toString());
        if (status != null) assertEquals(status, row.tvStatus.getText().toString());
    }

    private String rupees(int amount) {
        // The same format resource the app uses, so expected text matches whatever the format adds
        // around the amount.
        return app.getString(R.string.wallet_balance_format, amount);
    }
}
