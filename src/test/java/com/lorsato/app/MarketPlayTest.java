/*
 * Robolectric tests follow a tap on a Home market row to GamePlayActivity and from each of its
 * tiles to a bet screen, checking the game's id, name, times and flags passed on as extras. A
 * second test checks that tapping a closed market only shows a toast. row lays out a RecyclerView
 * so that each position has a view holder; market uses it to wait for Home's three games and find
 * one by name. PatternBetScreensTest and PatternBetRulesTest reuse row through its package-private
 * access.
 */
package com.lorsato.app;

import static com.lorsato.app.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From Home's market list to a market's play screen and on to each game type's bet screen. */
@RunWith(RobolectricTestRunner.class)
public class MarketPlayTest {

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        Backend.signIn("9876543210");
    }

    /** The row of a list at a position, with every row laid out as a tall screen would. */
    static View row(Activity activity, int listId, int position) {
        // Without measure and layout, findViewHolderForAdapterPosition returns null. The
        // 20000-pixel exact height leaves room for every row, including all 23 play tiles.
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for Home's market list and returns the row of the named market. */
    private static View market(Activity home, String name) {
        RecyclerView list = home.findViewById(R.id.rvGames);
        Backend.until(() -> list.getAdapter().getItemCount() == 3);
        // StandIn's games answer holds three markets; a name not among them fails with an
        // AssertionError.
        for (int i = 0; i < 3; i++) {
            View row = row(home, R.id.rvGames, i);
            if (text(row, R.id.tvGameName).equals(name)) return row;
        }
        throw new AssertionError("no market " + name);
    }

    @Test
    public void runningMarketOpensItsPlayScreenAndEachTileItsBetScreen() throws Exception {
        Activity home = Backend.open(Home.class);
        market(home, "SUNRISE").findViewById(R.id.ivPlayBtn).performClick();
        Intent play = Backend.next(home);
        assertEquals(GamePlayActivity.class.getName(), play.getComponent().getClassName());
        // SUNRISE is the running market. Its id 1 and open time travel as extras to the play
        // screen.
        assertEquals(1, play.getIntExtra("game_id", -1));
        assertEquals("11:58 PM", play.getStringExtra("open_time"));

        Activity screen = Backend.open(play);
        assertEquals("SUNRISE", text(screen, R.id.tvGameTitle));
        // One class per tile, in tile order. The three SangamActivity entries and the two
        // MotorActivity entries differ only in their extras; option_name is checked for the SP DP
        // TP tile at index 13 and the DP MOTOR tile at 21.
        List<Class<?>> expected = Arrays.asList(SingleDigitActivity.class, SingleBulkActivity.class,
                JodiDigitsActivity.class, JodiBulkActivity.class, SinglePannaActivity.class, SinglePannaBulkActivity.class,
                DoublePannaActivity.class, DoublePannaBulkActivity.class, TriplePannaActivity.class,
                TriplePannaBulkActivity.class, SangamActivity.class, SangamActivity.class, SangamActivity.class,
                SpDpTpActivity.class, ChoicePannaActivity.class, DigitPanelActivity.class, TwoDigitPanelActivity.class,
                PanelGroupActivity.class, GroupJodiActivity.class, RedBracketActivity.class, MotorActivity.class,
                MotorActivity.class, OddEvenActivity.class);
        RecyclerView tiles = screen.findViewById(R.id.rvOptions);
        assertEquals(23, tiles.getAdapter().getItemCount());
        for (int i = 0; i < expected.size(); i++) {
            // Each tap's intent is taken by Backend.next before the next tile is tapped, so the
            // intents never mix.
            row(screen, R.id.rvOptions, i).performClick();
            Intent bet = Backend.next(screen);
            assertEquals(expected.get(i).getName(), bet.getComponent().getClassName());
            assertEquals("SUNRISE", bet.getStringExtra("game_name"));
            assertEquals(1, bet.getIntExtra("game_id", -1));
            assertEquals("11:58 PM", bet.getStringExtra("open_time"));
            assertEquals("11:59 PM", bet.getStringExtra("close_time"));
            // Both defaults are true, so the check passes only if both extras are present and
            // false.
            assertFalse(bet.getBooleanExtra("is_gali", true) || bet.getBooleanExtra("is_starline", true));
            if (i == 13) assertEquals("SP DP TP", bet.getStringExtra("option_name"));
            if (i == 21) assertEquals("DP MOTOR", bet.getStringExtra("option_name"));
        }
    }

    @Test
    public void closedMarketShowsClosedTodayAndStaysOnHome() throws Exception {
        Activity home = Backend.open(Home.class);
        View row = market(home, "EARLY BIRD");
        assertEquals(home.getString(R.string.label_closed_today),
                text(row, R.id.tvGameStatus));
        // A closed market's play button shows the game-closed toast, and no activity is started.
        row.findViewById(R.id.ivPlayBtn).performClick();
        Backend.toast(home.getString(R.string.label_game_closed_today));
        assertNull(shadowOf(home).getNextStartedActivity());
        // A holiday market is not running either: only its status differs, its tap is the same.
        assertEquals(home.getString(R.string.label_holiday),
                text(market(home, "WEEKEND BAZAR"), R.id.tvGameStatus));
    }
}
