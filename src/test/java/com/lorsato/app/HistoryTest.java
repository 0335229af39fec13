/*
 * Robolectric tests check the bid and win history screens for the three kinds, main, starline and
 * gali, reached through My Bids or opened directly. Bids reach StandIn in two ways: place goes
 * through the real bet screen, and seed writes rows straight into StandIn's bids array. settle
 * then declares results through BetPaths. Rows are read by binding a fresh view holder at a
 * position and joining six of its text views with "|". That lets each row be compared as one
 * string, and covers paging at fifty rows, a failed page, a date picked mid-load and a locale with
 * its own digits.
 */
package com.lorsato.app;

import static com.lorsato.app.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BetPaths;
import standin.StandIn;

/** My Bids and the bid and win histories, with the bids coming in through the app's bet screens. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Every placed or seeded bid belongs to this number, which setUp signs in.
     */
    static final String MOBILE = "9876543210";

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        // Signing in after fresh puts every test's screens and bids under MOBILE.
        Backend.signIn(MOBILE);
    }

    @Test
    public void myBidsOpensTheSixHistoriesAndItsBottomBar() throws Exception {
        Activity home = Backend.open(Home.class);
        Backend.click(home, R.id.my_bids);
        Intent intent = Backend.next(home);
        Activity myBids = Backend.open(intent);
        // cards and screens are parallel arrays: cards[i] must start screens[i].
        int[] cards = {R.id.cardGameBidHistory, R.id.cardStarlineBidHistory, R.id.cardGaliDisawarBidHistory,
                R.id.cardGameWinHistory, R.id.cardStarlineWinHistory, R.id.cardGaliWinHistory,
                R.id.funds, R.id.chats, R.id.nav_casino};
        Class<?>[] screens = {GameBidHistoryActivity.class, StarlineBidHistoryActivity.class,
                GaliDisawarBidHistoryActivity.class, GameWinHistoryActivity.class, StarlineWinHistoryActivity.class,
                GaliWinHistoryActivity.class, FundsActivity.class, ChatsActivity.class, Casino.class};
        for (int i = 0; i < cards.length; i++) {
            Backend.click(myBids, cards[i]);
            assertEquals(screens[i].getName(), Backend.next(myBids).getComponent().getClassName());
        }
        // Tapping My Bids while already on it only toasts.
        Backend.click(myBids, R.id.my_bids);
        Backend.toast("You are on My Bids");
        Backend.click(myBids, R.id.home);
        Intent back = Backend.next(myBids);
        assertEquals(Home.class.getName(), back.getComponent().getClassName());
        // Home is started with FLAG_ACTIVITY_CLEAR_TOP, checked by masking the flags.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(myBids.isFinishing());
        // The first screen is already finishing, so the same intent is opened again to test the
        // back button.
        Activity again = Backend.open(intent);
        Backend.click(again, R.id.btnBack);
        assertTrue(again.isFinishing());
    }

    @Test
    public void gameBidHistoryListsTodaysBidsNewestFirst() throws Exception {
        // Bids of 10 on 3 and 20 on 7 leave 5000 − 30 = 4970. The later bid, on 7, must be listed
        // first.
        place("SUNRISE", 1, "SINGLE DIGIT", false, false, 10, 3);
        place("SUNRISE", 1, "SINGLE DIGIT", false, false, 20, 7);
        Activity screen = history(R.id.cardGameBidHistory);
        List<String> rows = rows(screen, 2);
        JSONArray bids = BetPaths.bids(MOBILE);
        // The session the bet screen chose is read back from StandIn and upper-cased, as the row
        // shows it.
        String session = bids.getJSONObject(1).getString("session").toUpperCase();
        assertEquals("SUNRISE|7|₹20|SINGLE DIGIT|" + session + "|PENDING", rows.get(0));
        assertEquals("SUNRISE|3|₹10|SINGLE DIGIT|" + session + "|PENDING", rows.get(1));
        assertEquals(4970, StandIn.user(MOBILE).getInt("wallet"));
        // The row's date text must begin with today's date: substring(0, 11) takes the
        // ten-character yyyy-MM-dd and the following space.
        assertEquals(day(Calendar.getInstance()) + " ", date(screen, 0).substring(0, 11));
    }

    @Test
    public void starlineBidHistoryListsTodaysBids() throws Exception {
        place("11:59 PM", 2, "SINGLE DIGIT", false, true, 10, 4);
        Activity screen = history(R.id.cardStarlineBidHistory);
        // Starline rows show points without ₹ and "---" for the session.
        assertEquals("[11:59 PM|4|10|SINGLE DIGIT|---|PENDING]", rows(screen, 1).toString());
        assertEquals("starline", BetPaths.bids(MOBILE).getJSONObject(0).getString("game_type"));
    }

    @Test
    public void galiBidHistoryListsTodaysBids() throws Exception {
        place("NIGHT GALI", 2, "LEFT DIGIT", true, false, 10, 5);
        Activity screen = history(R.id.cardGaliDisawarBidHistory);
        assertEquals("[NIGHT GALI|5|10|LEFT DIGIT|OPEN|PENDING]", rows(screen, 1).toString());
        assertEquals("gali", BetPaths.bids(MOBILE).getJSONObject(0).getString("game_type"));
    }

    @Test
    public void aDayWithoutBidsShowsTheEmptyMessageAndAnotherDayItsBids() throws Exception {
        Object[][] cases = {{"main", GameBidHistoryActivity.class, "No history found"},
                {"starline", StarlineBidHistoryActivity.class, "No starline bid history"},
                {"gali", GaliDisawarBidHistoryActivity.class, "No history found"}};
        for (Object[] c : cases) {
            // The bid is seeded a day back, so today is empty. Resetting the toasts means the
            // empty message checked next must come from this screen.
            seed((String) c[0], "MARKET " + c[0], "6", 1, 0, "PENDING", 0);
            ShadowToast.reset();
            Activity screen = Backend.open((Class<? extends Activity>) c[1]);
            Backend.toast((String) c[2]);
            // After picking yesterday, the list holds the seeded bid and the date label shows the
            // picked day as yyyy-MM-dd.
            String yesterday = pick(screen, 1);
            assertEquals("MARKET " + c[0], rows(screen, 1).get(0).split("\\|")[0]);
            assertEquals(yesterday, text(screen, R.id.tvSelectedDate));
        }
    }

    @Test
    public void moreThanFiftyBidsLoadTheNextPageOnScrolling() throws Exception {
        Object[][] cases = {{"main", GameBidHistoryActivity.class}, {"starline", StarlineBidHistoryActivity.class},
                {"gali", GaliDisawarBidHistoryActivity.class}};
        for (Object[] c : cases) {
            // 60 bids of this kind, BID i seeded i seconds before noon. Newest first, the first
            // page of 50 ends with BID 49. Kinds are not reset between rounds, so each screen must
            // list only its own game_type.
            for (int i = 0; i < 60; i++) seed((String) c[0], "BID " + i, "1", 0, i, "PENDING", 0);
            Activity screen = Backend.open((Class<? extends Activity>) c[1]);
            assertEquals("BID 49", row(screen, 50, 49).split("\\|")[0]);
            RecyclerView list = screen.findViewById(R.id.rvBidHistory);
            // Scrolling far past the end should load the next page, bringing the count to 60 with
            // BID 59 last.
            list.scrollBy(0, 100000);
            assertEquals("BID 59", row(screen, 60, 59).split("\\|")[0]);
        }
    }

    @Test
    public void statusPillTellsPendingWinAndLossApart() throws Exception {
        seed("main", "SUNRISE", "1", 0, 0, "PENDING", 0);
        seed("main", "SUNRISE", "2", 0, 1, "WIN", 95);
        seed("main", "SUNRISE", "3", 0, 2, "LOSS", 0);
        Activity screen = Backend.open(GameBidHistoryActivity.class);
        List<String> rows = rows(screen, 3);
        assertTrue(rows.get(0).endsWith("|PENDING"));
        assertTrue(rows.get(1).endsWith("|WIN ₹95"));
        assertTrue(rows.get(2).endsWith("|LOSS"));
        // pill returns the drawable resource the status background was created from, one per
        // status.
        assertEquals(R.drawable.status_pending_bg, pill(screen, 0));
        assertEquals(R.drawable.status_success_bg, pill(screen, 1));
        assertEquals(R.drawable.status_failed_bg, pill(screen, 2));
    }

    @Test
    public void gameWinHistoryListsOnlyWonBidsWithTheirWinAmount() throws Exception {
        // Bids of 10 on 3 and 7; settle(3) makes 3 win 95, so the win history shows only that bid.
        place("SUNRISE", 1, "SINGLE DIGIT", false, false, 10, 3, 7);
        settle(3);
        String session = BetPaths.bids(MOBILE).getJSONObject(0).getString("session").toUpperCase();
        assertEquals("[SUNRISE|3|₹10|SINGLE DIGIT|" + session + "|WIN ₹95]",
                rows(history(R.id.cardGameWinHistory), 1).toString());
    }

    @Test
    public void starlineWinHistoryListsOnlyWonBidsWithTheirWinAmount() throws Exception {
        place("11:59 PM", 2, "SINGLE DIGIT", false, true, 10, 3, 7);
        settle(3);
        assertEquals("[11:59 PM|3|10|SINGLE DIGIT|---|WIN ₹95]",
                rows(history(R.id.cardStarlineWinHistory), 1).toString());
    }

    @Test
    public void galiWinHistoryListsOnlyWonBidsWithTheirWinAmount() throws Exception {
        place("NIGHT GALI", 2, "LEFT DIGIT", true, false, 10, 3, 7);
        settle(3);
        assertEquals("[NIGHT GALI|3|10|LEFT DIGIT|OPEN|WIN ₹95]",
                rows(history(R.id.cardGaliWinHistory), 1).toString());
    }

    /** Each kind's bid screen and win screen. */
    private static final Object[][] SCREENS = {{"main", GameBidHistoryActivity.class, GameWinHistoryActivity.class},
            {"starline", StarlineBidHistoryActivity.class, StarlineWinHistoryActivity.class},
            {"gali", GaliDisawarBidHistoryActivity.class, GaliWinHistoryActivity.class}};

    @Test
    @SuppressWarnings("unchecked")
    public void winsOnALaterPageShowWithoutAScroll() throws Exception {
        for (Object[] c : SCREENS) {
            // Fresh for each kind, so seeds from the previous kind do not remain in StandIn.
            Backend.fresh();
            // 50 losses fill a first page. The single win, 50 seconds older, is the 51st bid, yet
            // the win screen must show it with no scroll.
            for (int i = 0; i < 50; i++) seed((String) c[0], "LOST " + i, "1", 0, i, "LOSS", 0);
            seed((String) c[0], "WON", "2", 0, 50, "WIN", 95);
            Activity screen = Backend.open((Class<? extends Activity>) c[2]);
            assertEquals(c[0].toString(), "WON", rows(screen, 1).get(0).split("\\|")[0]);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPageThatFailsIsAskedForAgainOnTheNextScroll() throws Exception {
        for (Object[] c : SCREENS) {
            // Both the bid screen and the win screen of each kind get the same broken-page case.
            for (Class<? extends Activity> kind : new Class[] {(Class<? extends Activity>) c[1], (Class<? extends Activity>) c[2]}) {
                Backend.fresh();
                for (int i = 0; i < 60; i++) seed((String) c[0], "BID " + i, "1", 0, i, "WIN", 95);
                // A row the stand-in cannot read: its second page answers HTTP 500.
                JSONArray bids = StandIn.state().getJSONArray("bids");
                // After fresh, the 60 rows sit in seed order, so length − 5 is index 55, BID 55,
                // which falls on the second page.
                JSONObject broken = bids.getJSONObject(bids.length() - 5);
                broken.remove("game_name");
                Activity screen = Backend.open(kind);
                assertEquals("BID 49", row(screen, 50, 49).split("\\|")[0]);
                RecyclerView list = screen.findViewById(R.id.rvBidHistory);
                list.scrollBy(0, 100000);
                // Waits for StandIn's log to record the failed second page. Backend.settle then
                // lets the screen finish handling the error.
                Backend.until(() -> StandIn.log().stream().anyMatch(l -> l.endsWith("-> 500")));
                Backend.settle();
                // The row is repaired, then the list is scrolled back a little and to the end
                // again, so a new scroll event asks for the page once more.
                broken.put("game_name", "BID 55");
                list.scrollBy(0, -500);
                list.scrollBy(0, 100000);
                assertEquals(kind.getSimpleName(), "BID 59", row(screen, 60, 59).split("\\|")[0]);
            }
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aDatePickedWhileAPageLoadsShowsThatDate() throws Exception {
        for (Object[] c : SCREENS) {
            seed((String) c[0], "TODAY", "1", 0, 0, "WIN", 95);
            seed((String) c[0], "YESTERDAY", "2", 1, 0, "WIN", 95);
            for (int k = 1; k < 3; k++) {
                Activity screen;
                // The stand-in answers nothing until the date is picked: today's page is in flight.
                synchronized (StandIn.class) {
                    // Building the screen and picking yesterday both happen while StandIn's class
                    // lock is held. The row checked after release must be YESTERDAY, so today's
                    // late answer must not replace the picked day's list.
                    screen = Robolectric.buildActivity((Class<? extends Activity>) c[k]).setup().get();
                    pick(screen, 1);
                }
                assertEquals(c[k].toString(), "YESTERDAY", rows(screen, 1).get(0).split("\\|")[0]);
            }
        }
    }

    /** Marathi writes its own digits: the date sent is still yyyy-MM-dd in ASCII digits. */
    @Test
    @SuppressWarnings("unchecked")
    public void aLanguageWithItsOwnDigitsStillFindsTodaysBids() throws Exception {
        Locale before = Locale.getDefault();
        // setLanguage("mr") is expected to change the default Locale, so the previous one is put
        // back in finally for later tests.
        new SessionManager(RuntimeEnvironment.getApplication()).setLanguage("mr");
        try {
            for (Object[] c : SCREENS) {
                seed((String) c[0], "TODAY", "1", 0, 0, "WIN", 95);
                for (int k = 1; k < 3; k++) {
                    Activity screen = Backend.open((Class<? extends Activity>) c[k]);
                    assertEquals(c[k].toString(), "TODAY", rows(screen, 1).get(0).split("\\|")[0]);
                }
            }
        } finally {
            Locale.setDefault(before);
        }
    }

    /** Declares the results as the backend would: the bid on this number won 95, the others lost. */
    private static void settle(int won) throws Exception {
        // Each of this user's bids is settled, winning 95 only where bet_number matches. With two
        // bids of 10, the wallet ends at 5000 − 20 + 95 = 5075.
        JSONArray bids = BetPaths.bids(MOBILE);
        for (int i = 0; i < bids.length(); i++) {
            JSONObject b = bids.getJSONObject(i);
            BetPaths.settle(b.getInt("id"), b.getString("bet_number").equals(String.valueOf(won)), 95);
        }
        assertEquals(5000 - 20 + 95, StandIn.user(MOBILE).getInt("wallet"));
    }

    /** Places single-digit bids through the bet screen, opened with the intent of the option tile. */
    static void place(String game, int gameId, String option, boolean gali, boolean starline, int points, int... digits)
            throws Exception {
        // A bare Activity hosts the adapter, so the option click starts the bet screen's intent
        // from it and Backend.next can read that intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GameOptionAdapter options = new GameOptionAdapter(host, new ArrayList<>(), game, "11:58 PM", "11:59 PM",
                gali, starline, gameId);
        GameOptionAdapter.handleOptionClick(options, new GameOptionModel(option, 0, false), null);
        Activity bet = Backend.open(Backend.next(host));
        RecyclerView rv = bet.findViewById(R.id.rvDigits);
        for (int digit : digits) {
            // Rows for higher digits may not be laid out yet, so each holder is awaited before
            // points are typed into it.
            Backend.until(() -> rv.findViewHolderForAdapterPosition(digit) != null);
            ((EditText) rv.findViewHolderForAdapterPosition(digit).itemView.findViewById(R.id.etPoints))
                    .setText(String.valueOf(points));
        }
        Backend.click(bet, R.id.btnSubmit);
        // Submit opens a confirm dialog; its confirm button sends the bids, after which the bet
        // screen is awaited to finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmSubmit).performClick();
        Backend.until(bet::isFinishing);
    }

    /** Stores a bid of this user straight into the stand-in's state, the given days ago at noon less some seconds. */
    static void seed(String type, String game, String number, int daysAgo, int secondsEarlier, String status, int win)
            throws Exception {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DATE, -daysAgo);
        at.set(Calendar.HOUR_OF_DAY, 12);
        at.set(Calendar.MINUTE, 0);
        // Calendar is lenient, so a negative second rolls back into the previous minute: 5 gives
        // 11:59:55 and 59 gives 11:59:01, still the same date.
        at.set(Calendar.SECOND, -secondsEarlier);
        JSONArray bids = StandIn.state().getJSONArray("bids");
        bids.put(new JSONObject().put("id", bids.length() + 1).put("mobile", MOBILE).put("game_type", type)
                .put("game_id", 1).put("game_name", game).put("session", "close").put("bet_type", "SINGLE DIGIT")
                .put("bet_number", number).put("bet_amount", 10).put("time", at.getTimeInMillis())
                .put("date", day(at)).put("status", status).put("win_amount", win));
    }

    static String day(Calendar at) {
        // Locale.ENGLISH keeps ASCII digits whatever the default locale, which the Marathi test
        // relies on.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(at.getTime());
    }

    /** Picks a date in the screen's date dialog, days before today. */
    static String pick(Activity screen, int daysAgo) {
        Backend.click(screen, R.id.btnSelectDate);
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DATE, -daysAgo);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Setting the dialog's date and pressing its positive button runs the screen's date
        // listener. The returned yyyy-MM-dd string lets callers compare it with the label.
        dialog.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return day(at);
    }

    /** Opens Home, then My Bids, then one of its history tiles. */
    static Activity history(int card) throws Exception {
        Activity home = Backend.open(Home.class);
        Backend.click(home, R.id.my_bids);
        Activity myBids = Backend.open(Backend.next(home));
        Backend.click(myBids, card);
        return Backend.open(Backend.next(myBids));
    }

    static View holder(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.rvBidHistory);
        // A new holder of view type 0 is created and bound for the position, so rows that are not
        // on screen can still be read.
        RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(h, position);
        return h.itemView;
    }

    static String date(Activity screen, int position) {
        return text(holder(screen, position), R.id.tvDateTime);
    }

    static int pill(Activity screen, int position) {
        // The Robolectric shadow of the status background reports the resource id it was created
        // from.
        return shadowOf(holder(screen, position).findViewById(R.id.tvStatus).getBackground()).getCreatedFromResId();
    }

    /** Waits for the given number of rows and reads each as game|number|points|type|session|status. */
    static List<String> rows(Activity screen, int count) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) rows.add(row(screen, count, i));
        return rows;
    }

    static String row(Activity screen, int count, int position) {
        RecyclerView list = screen.findViewById(R.id.rvBidHistory);
        // Waits until the adapter holds exactly count items, so a page still loading keeps the
        // caller waiting.
        Backend.until(() -> list.getAdapter().getItemCount() == count);
        View row = holder(screen, position);
        StringBuilder text = new StringBuilder();
        for (int id : new int[] {R.id.tvGameName, R.id.tvDigits, R.id.tvPoints, R.id.tvBidType, R.id.tvSession,
                R.id.tvStatus}) {
            // Joins the six text views with "|" between them and none before the first.
            text.append(text.length() > 0 ? "|" : "").append(((TextView) row.findViewById(id)).getText());
        }
        return text.toString();
    }
}
