/*
 * Robolectric tests that sign in, open the casino screen through Home's casino nav item, and check
 * its wallet balance, its two-column game grid, its category chips and what each game's play
 * button does. openCasino must run first in each test: it waits until the grid has one row view
 * per entry in StandIn's "casino" array. shown and play read only those laid-out children, never
 * the adapter, so they see every game only while the tall h1200dp screen lets all rows be laid out
 * at once.
 */
package com.lorsato.app;

import static com.lorsato.app.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandIn;

/** The casino from Home: the stand-in's games in two columns, filtered by category, and played. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CasinoTest {

    /**
     * Each test starts from a fresh backend signed in as 9876543210; the token and mobile in the
     * expected game URL below are built from this number.
     */
    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        Backend.signIn("9876543210");
    }

    /**
     * Reaches the casino the way a user would, clicking nav_casino and opening the Intent that
     * Home started. The expected row count comes from StandIn's state, so the wait follows
     * whatever games are seeded: with five, it returns once five row views exist.
     */
    private static Activity openCasino() throws Exception {
        Activity home = Backend.open(Home.class);
        Backend.click(home, R.id.nav_casino);
        Activity casino = Backend.open(Backend.next(home));
        RecyclerView games = casino.findViewById(R.id.rvCasinoGames);
        int count = StandIn.state().getJSONArray("casino").length();
        Backend.until(() -> games.getChildCount() == count);
        return casino;
    }

    /** The names of the games the list shows, in order. */
    private static List<String> shown(Activity casino) {
        // Runs first so that a chip click made just before has been applied to the list before the
        // names are read.
        Backend.idle();
        RecyclerView games = casino.findViewById(R.id.rvCasinoGames);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < games.getChildCount(); i++) {
            names.add(text(games.getChildAt(i), R.id.tvGameName));
        }
        return names;
    }

    /**
     * Finds the game by its displayed name rather than its position, so it still works after a
     * filter reorders rows. A missing game raises an AssertionError that names it, instead of a
     * null pointer.
     */
    private static void play(Activity casino, String name) {
        RecyclerView games = casino.findViewById(R.id.rvCasinoGames);
        for (int i = 0; i < games.getChildCount(); i++) {
            View row = games.getChildAt(i);
            if (text(row, R.id.tvGameName).equals(name)) {
                row.findViewById(R.id.btnPlayNow).performClick();
                return;
            }
        }
        throw new AssertionError("no game " + name);
    }

    @Test
    public void casinoShowsTheGamesAndOpensOneWithAUrl() throws Exception {
        Activity casino = openCasino();
        // The balance is shown in rupees with no thousands separator: 5000 reads ₹5000.
        assertEquals("₹5000", text(casino, R.id.tvWalletBalance));
        RecyclerView games = casino.findViewById(R.id.rvCasinoGames);
        assertEquals(2, ((GridLayoutManager) games.getLayoutManager()).getSpanCount());
        assertEquals(List.of("Lucky Sevens", "Royal Wheel", "Texas Hold'em", "Fruit Reels", "Teen Patti"), shown(casino));

        play(casino, "Royal Wheel");
        Intent web = Backend.next(casino);
        assertEquals(GameWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The launch URL carries the game's table number, then the session token and mobile
        // derived from the signed-in number.
        assertEquals("https://games.example/play/royal-wheel?table=1&token=token-9876543210&mobile=9876543210",
                web.getStringExtra("url"));
        Activity game = Backend.open(web);
        assertEquals("Royal Wheel", text(game, R.id.tvTitle));
        // The WebView must load the intent's url extra exactly as passed.
        assertEquals(web.getStringExtra("url"), shadowOf((WebView) game.findViewById(R.id.webView)).getLastLoadedUrl());
        Backend.click(game, R.id.btnBack);
        assertTrue(game.isFinishing());

        // Unlike Royal Wheel, this game starts no activity: the click only shows a coming-soon
        // toast.
        play(casino, "Texas Hold'em");
        Backend.toast("Texas Hold'em is coming soon");
        assertEquals(null, shadowOf(casino).getNextStartedActivity());
        Backend.click(casino, R.id.ivBack);
        assertTrue(casino.isFinishing());
    }

    @Test
    public void categoryChipsFilterByCategoryName() throws Exception {
        Activity casino = openCasino();
        // Each chip filters by category name, giving two slots games, one roulette game and one
        // poker game; All brings back all five.
        Backend.click(casino, R.id.tvCatSlots);
        assertEquals(List.of("Lucky Sevens", "Fruit Reels"), shown(casino));
        Backend.click(casino, R.id.tvCatRoulette);
        assertEquals(List.of("Royal Wheel"), shown(casino));
        Backend.click(casino, R.id.tvCatPoker);
        assertEquals(List.of("Texas Hold'em"), shown(casino));
        Backend.click(casino, R.id.tvCatAll);
        assertEquals(5, shown(casino).size());
    }
}
