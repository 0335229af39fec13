/*
 * Drives the Starline screen from Home under Robolectric and checks it against StandIn's data: the
 * slot rows, wallet and rates, the notification switch and history button, then single-digit and
 * single-panna bets placed from a running slot and the wallet they leave. Each test starts with
 * Backend.fresh, opens the screen through PlayScreens.fromHome and reads views by id. Placed bets
 * are read back through BetPaths and the wallet from the user's record in StandIn. The last test
 * rewrites the rate list before opening the screen, so the rates' order and case differ from the
 * labels.
 */
package com.lorsato.app;

import static com.lorsato.app.PlayScreens.assertBid;
import static com.lorsato.app.PlayScreens.fromHome;
import static com.lorsato.app.PlayScreens.option;
import static com.lorsato.app.PlayScreens.row;
import static com.lorsato.app.PlayScreens.submit;
import static com.lorsato.app.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.BetPaths;
import standin.StandIn;

/** Starline from Home: the slots with the wallet and rates, and bets on a running slot. */
@RunWith(RobolectricTestRunner.class)
public class StarlineTest {

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
    }

    @Test
    public void listsWalletRatesAndSlots() throws Exception {
        Activity starline = fromHome(R.id.starline);
        // Row 0 is the slot the tests treat as closed and row 1 the running one; the other two
        // tests click these same positions.
        View closed = row(starline, R.id.rvTimeSlots, 0);
        View running = row(starline, R.id.rvTimeSlots, 1);
        assertEquals("12:00 AM", text(closed, R.id.tvTime));
        assertEquals("280 - 0", text(closed, R.id.tvResult));
        assertEquals("Closed", text(closed, R.id.tvStatus));
        assertEquals("11:59 PM", text(running, R.id.tvTime));
        assertEquals("Wait…", text(running, R.id.tvResult));
        assertEquals("Running now", text(running, R.id.tvStatus));
        assertEquals("₹5000", text(starline, R.id.tvWalletBalance));
        // The rates can show after the first layout, so the test polls until the single-digit
        // label is set before it reads the triple-panna one.
        Backend.until(() -> text(starline, R.id.tvSingleDigitRate).equals("10 ka 100"));
        assertEquals("10 ka 7000", text(starline, R.id.tvTriplePannaRate));

        // Toggling the switch only toasts, while the history button must start
        // StarlineBidHistoryActivity, read from the last started intent.
        Backend.click(starline, R.id.switchNotifications);
        Backend.toast("Notifications on");
        Backend.click(starline, R.id.btnHistory);
        assertEquals(StarlineBidHistoryActivity.class.getName(), Backend.next(starline).getComponent().getClassName());
    }

    @Test
    public void betsOnARunningSlotGoToTheStarlinePath() throws Exception {
        Activity starline = fromHome(R.id.starline);
        row(starline, R.id.rvTimeSlots, 1).findViewById(R.id.btnPlayGame).performClick();
        // The play screen is built from the intent the slot button started, and its title names
        // that slot, row 1 giving "Starline 11:59 PM".
        ActivityController<StarlinePlayActivity> play =
                Robolectric.buildActivity(StarlinePlayActivity.class, Backend.next(starline)).setup();
        assertEquals("Starline 11:59 PM", text(play.get(), R.id.tvGameTitle));
        Class<?>[] screens = {SingleDigitActivity.class, SinglePannaActivity.class, DoublePannaActivity.class,
                TriplePannaActivity.class};
        // Option rows 0 to 3 must open the four bet screens in this order, and each intent carries
        // is_starline set to true.
        for (int i = 0; i < 4; i++) {
            row(play.get(), R.id.rvOptions, i).performClick();
            Intent bets = Backend.next(play.get());
            assertEquals(screens[i].getName(), bets.getComponent().getClassName());
            assertTrue(bets.getBooleanExtra("is_starline", false));
        }

        // Opens bet screen 0 and puts 20 points on digit row 3, which becomes the first bid.
        Activity digit = option(play.get(), 0);
        EditText three = row(digit, R.id.rvDigits, 3).findViewById(R.id.etPoints);
        three.setText("20");
        submit(digit);
        Activity panna = option(play.get(), 1);
        ((EditText) panna.findViewById(R.id.etPannaDigit)).setText("352");
        ((EditText) panna.findViewById(R.id.etPannaPoints)).setText("30");
        // The panna and its points are added to the list with Add More before submit, and the
        // assertion below expects 352 to be stored as 235.
        Backend.click(panna, R.id.btnAddMore);
        submit(panna);

        JSONArray bids = BetPaths.bids("9876543210");
        assertEquals(2, bids.length());
        assertBid(bids.getJSONObject(0), "starline", "Starline 11:59 PM", "SINGLE DIGIT", "3", 20);
        assertBid(bids.getJSONObject(1), "starline", "Starline 11:59 PM", "SINGLE PANNA", "235", 30);
        // 5000 at start, less the 20 and 30 in bids, leaves 4950 on the user's record.
        assertEquals(4950, StandIn.user("9876543210").getInt("wallet"));
        // After a pause and resume the play screen must show the new balance, ₹4950.
        play.pause().resume();
        assertEquals("₹4950", text(play.get(), R.id.tvWalletBalance));
    }

    @Test
    public void closedSlotOnlyToastsAndRatesGoByName() throws Exception {
        // The names come in mixed case and out of order, with an extra Jodi Digit entry that has
        // no label, so each label must be found by name, case aside, and not by position.
        StandIn.state().getJSONObject("rates").put("starline", new JSONArray()
                .put(new JSONObject().put("name", "TRIPLE PANNA").put("display", "1 ka 4"))
                .put(new JSONObject().put("name", "Jodi Digit").put("display", "1 ka 9"))
                .put(new JSONObject().put("name", "double panna").put("display", "1 ka 3"))
                .put(new JSONObject().put("name", "Single Panna").put("display", "1 ka 2"))
                .put(new JSONObject().put("name", "Single Digit").put("display", "1 ka 1")));
        Activity starline = fromHome(R.id.starline);
        row(starline, R.id.rvTimeSlots, 0).findViewById(R.id.btnPlayGame).performClick();
        Backend.toast("This game is closed");
        // Clicking a closed slot only toasts; no screen is started.
        assertNull(shadowOf(starline).getNextStartedActivity());

        Backend.until(() -> text(starline, R.id.tvSingleDigitRate).equals("1 ka 1"));
        assertEquals("1 ka 2", text(starline, R.id.tvSinglePannaRate));
        assertEquals("1 ka 3", text(starline, R.id.tvDoublePannaRate));
        assertEquals("1 ka 4", text(starline, R.id.tvTriplePannaRate));
    }
}
