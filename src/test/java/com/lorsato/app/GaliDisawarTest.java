/*
 * Robolectric tests open Gali Disawar from Home and check its market rows, the play flow of a
 * running market and the rate labels against StandIn's state. Rows are read from recycler views by
 * index, so the tests depend on StandIn's order: row 0 is a closed market and row 1 a running one.
 * Bets go through the real option screens via PlayScreens. They are then checked in BetPaths.bids
 * and in the wallet held both in StandIn and locally.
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
import org.robolectric.RobolectricTestRunner;

import standin.BetPaths;
import standin.StandIn;

/** Gali Disawar from Home: the markets with the wallet and rates, and bets on a running market. */
@RunWith(RobolectricTestRunner.class)
public class GaliDisawarTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from Backend.fresh(), so the wallet begins at 5000 and no bids exist.
        Backend.fresh();
    }

    @Test
    public void listsWalletAndMarketsWithCharts() throws Exception {
        Activity gali = fromHome(R.id.gali_disawar);
        View closed = row(gali, R.id.rvGaliMarkets, 0);
        View running = row(gali, R.id.rvGaliMarkets, 1);
        // Row 0 is DAWN GALI, closed with result 45. Row 1 is NIGHT GALI, still running, so its
        // result shows as **.
        assertEquals("DAWN GALI", text(closed, R.id.tvGameName));
        assertEquals("45", text(closed, R.id.tvGameResult));
        assertEquals("CLOSED FOR TODAY", text(closed, R.id.tvGameStatus));
        assertEquals("NIGHT GALI", text(running, R.id.tvGameName));
        assertEquals("**", text(running, R.id.tvGameResult));
        assertEquals("RUNNING FOR TODAY", text(running, R.id.tvGameStatus));
        assertEquals("₹5000", text(gali, R.id.tvWalletBalance));

        closed.findViewById(R.id.btnChart).performClick();
        Intent chart = Backend.next(gali);
        assertEquals(ChartsActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals("DAWN GALI", chart.getStringExtra("market_name"));
        // selected_tab must be 2; because getIntExtra defaults to 0, a missing extra also fails
        // this check.
        assertEquals(2, chart.getIntExtra("selected_tab", 0));
        Backend.click(gali, R.id.switchNotifications);
        Backend.toast("Notifications ON");
        Backend.click(gali, R.id.btnHistory);
        assertEquals(GaliDisawarBidHistoryActivity.class.getName(), Backend.next(gali).getComponent().getClassName());
    }

    @Test
    public void betsOnARunningMarketGoToTheGaliPath() throws Exception {
        Activity gali = fromHome(R.id.gali_disawar);
        row(gali, R.id.rvGaliMarkets, 1).findViewById(R.id.ivPlayBtn).performClick();
        Activity play = Backend.open(Backend.next(gali));
        assertEquals("NIGHT GALI", text(play, R.id.tvGameTitle));
        // Option row 1 starts SingleDigitActivity named RIGHT DIGIT, with is_gali set to true.
        row(play, R.id.rvOptions, 1).performClick();
        Intent right = Backend.next(play);
        assertEquals(SingleDigitActivity.class.getName(), right.getComponent().getClassName());
        assertEquals("RIGHT DIGIT", right.getStringExtra("option_name"));
        assertTrue(right.getBooleanExtra("is_gali", false));

        // Left digit: 10 points typed into digit row 4, then submitted.
        Activity left = option(play, 0);
        ((EditText) row(left, R.id.rvDigits, 4).findViewById(R.id.etPoints)).setText("10");
        submit(left);
        Activity jodi = option(play, 2);
        ((EditText) jodi.findViewById(R.id.etJodiDigit)).setText("45");
        ((EditText) jodi.findViewById(R.id.etJodiPoints)).setText("50");
        // The jodi 45 with 50 points is added with btnAddMore before submitting.
        Backend.click(jodi, R.id.btnAddMore);
        submit(jodi);

        JSONArray bids = BetPaths.bids("9876543210");
        assertEquals(2, bids.length());
        assertBid(bids.getJSONObject(0), "gali", "NIGHT GALI", "LEFT DIGIT", "4", 10);
        assertBid(bids.getJSONObject(1), "gali", "NIGHT GALI", "JODI DIGITS", "45", 50);
        // 5000 less 10 and 50 gives 4940, the same in StandIn and in WalletManager.
        assertEquals(4940, StandIn.user("9876543210").getInt("wallet"));
        assertEquals(4940, new WalletManager(play).getWalletBalance());
    }

    @Test
    public void closedMarketOnlyToastsAndRatesGoByName() throws Exception {
        // The gali rates are replaced before the screen opens. Their names, "JODI DIGIT" and
        // "single digit (haruf)", differ in case and wording from the labels, yet each display
        // string must land on the jodi and haruf rate views.
        StandIn.state().getJSONObject("rates").put("gali", new JSONArray()
                .put(new JSONObject().put("name", "JODI DIGIT").put("display", "1 ka 90"))
                .put(new JSONObject().put("name", "single digit (haruf)").put("display", "1 ka 9")));
        Activity gali = fromHome(R.id.gali_disawar);
        // Playing a closed market only toasts and starts no screen.
        row(gali, R.id.rvGaliMarkets, 0).findViewById(R.id.ivPlayBtn).performClick();
        Backend.toast("Game closed for today");
        assertNull(shadowOf(gali).getNextStartedActivity());

        Backend.until(() -> text(gali, R.id.tvHarufRate).equals("1 ka 9"));
        assertEquals("1 ka 90", text(gali, R.id.tvJodiRate));
    }
}
