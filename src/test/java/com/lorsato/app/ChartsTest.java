/*
 * Robolectric tests for the charts screen, reached from Home's charts menu or from a market row's
 * chart button on Home or the Gali Disawar screen. Each of the three tabs fills the spinner with
 * its own markets and shows its own header columns: tab 0 Date|Open|Jodi|Close, tab 1
 * Date|Panna|Digit, tab 2 Date|Digit. await checks spinner contents, row count and first row
 * together, then settles and checks again, so a late second answer cannot go unnoticed. row and
 * headers join only VISIBLE TextViews, so hidden columns drop out of the compared strings.
 */
package com.lorsato.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** Charts: the three tabs, their market lists and headers, and the rows of the chosen market. */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        Backend.signIn(HistoryTest.MOBILE);
    }

    @Test
    public void eachTabListsItsMarketsAndShowsTheChosenMarketsRows() throws Exception {
        Activity home = Backend.open(Home.class);
        Backend.click(home, R.id.menuCharts);
        Activity charts = Backend.open(Backend.next(home));
        // Dates are formatted by HistoryTest.day, so the expected rows match the screen's date
        // text for today and yesterday.
        String today = HistoryTest.day(Calendar.getInstance());
        String yesterday = HistoryTest.day(daysAgo(1));

        // Tab 0 opens on its first market, SUNRISE: six rows, and today's row has open 123, jodi
        // 67 and close 458.
        await(charts, "[SUNRISE, EARLY BIRD, WEEKEND BAZAR]", 6, today + "|123|67|458");
        assertEquals("Date|Open|Jodi|Close", headers(charts));
        assertEquals(yesterday + "|168|52|039", row(charts, 1));
        ((Spinner) charts.findViewById(R.id.spinnerMarket)).setSelection(1);
        // EARLY BIRD's row for today has an empty close column, so the joined string ends in a
        // trailing "|": the column stays visible even when it is blank.
        await(charts, "[SUNRISE, EARLY BIRD, WEEKEND BAZAR]", 6, today + "|139|3|");

        tab(charts, 1);
        // The starline tab lists times instead of market names, and its rows have two value
        // columns.
        await(charts, "[12:00 AM, 11:59 PM]", 4, today + "|280|0");
        assertEquals("Date|Panna|Digit", headers(charts));

        tab(charts, 2);
        await(charts, "[DAWN GALI, NIGHT GALI]", 4, today + "|45");
        assertEquals("Date|Digit", headers(charts));
        assertEquals(yesterday + "|32", row(charts, 1));
    }

    @Test
    public void aMarketsChartButtonPreselectsItsMarketAndTab() throws Exception {
        Activity home = Backend.open(Home.class);
        // Row 1 of Home's rvGames is EARLY BIRD, so the chart opens on tab 0 with that market
        // already selected in the spinner.
        Activity charts = Backend.open(chartButton(home, R.id.rvGames, 1));
        await(charts, "[SUNRISE, EARLY BIRD, WEEKEND BAZAR]", 6, HistoryTest.day(Calendar.getInstance()) + "|139|3|");
        assertEquals("EARLY BIRD", ((Spinner) charts.findViewById(R.id.spinnerMarket)).getSelectedItem());

        Activity gali = Backend.open(GaliDisawarActivity.class);
        // From the Gali screen, row 1 opens the chart on tab 2 with NIGHT GALI selected. That
        // market has no rows, so the screen shows a toast, and await gets count 0, which skips the
        // first-row check.
        charts = Backend.open(chartButton(gali, R.id.rvGaliMarkets, 1));
        assertEquals(2, ((TabLayout) charts.findViewById(R.id.tabLayout)).getSelectedTabPosition());
        Backend.toast("No data found");
        await(charts, "[DAWN GALI, NIGHT GALI]", 0, null);
        assertEquals("NIGHT GALI", ((Spinner) charts.findViewById(R.id.spinnerMarket)).getSelectedItem());
        assertEquals("Date|Digit", headers(charts));
    }

    /** A market's chart answered after a switch to another tab never fills that tab. */
    @Test
    public void anEarlierMarketsAnswerNeverFillsAnotherTab() throws Exception {
        Activity home = Backend.open(Home.class);
        Backend.click(home, R.id.menuCharts);
        Activity charts = Backend.open(Backend.next(home));
        String today = HistoryTest.day(Calendar.getInstance());
        await(charts, "[SUNRISE, EARLY BIRD, WEEKEND BAZAR]", 6, today + "|123|67|458");
        Spinner spinner = charts.findViewById(R.id.spinnerMarket);
        spinner.setSelection(1);
        await(charts, "[SUNRISE, EARLY BIRD, WEEKEND BAZAR]", 6, today + "|139|3|");

        // SUNRISE again: its chart is answered, and its delivery waits on the main thread.
        int asked = Backend.requests("get_charts.php");
        spinner.setSelection(0);
        Backend.idle();
        // Waits up to 20 s of wall time for that request, then 300 ms more for its answer. Nothing
        // idles the main looper in that time, so delivery of the answer stays pending.
        long end = System.currentTimeMillis() + 20000;
        while (Backend.requests("get_charts.php") == asked && System.currentTimeMillis() < end) Thread.sleep(10);
        Thread.sleep(300);
        RecyclerView rows = charts.findViewById(R.id.rvCharts);
        List<Integer> shownInStarline = new ArrayList<>();
        // The starline tab's own chart is not answered until the delivery has run.
        synchronized (StandIn.class) {
            ((TabLayout) charts.findViewById(R.id.tabLayout)).getTabAt(1).select();
            // Switching tabs empties the list at once, before any answer for the new tab.
            assertEquals(0, rows.getAdapter().getItemCount());
            // Records the row count on each full data change. The final check allows only 0
            // (cleared) or 4 (the starline answer), so the six SUNRISE rows showing up here would
            // fail it.
            rows.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    shownInStarline.add(rows.getAdapter().getItemCount());
                }
            });
            Backend.idle();
        }
        await(charts, "[12:00 AM, 11:59 PM]", 4, today + "|280|0");
        assertTrue(shownInStarline.toString(), shownInStarline.stream().allMatch(n -> n == 0 || n == 4));
    }

    /**
     * Waits until the list holds the position and is on screen, then scrolls to it and waits for
     * its view holder, because only laid-out rows have one. The Intent the click started is
     * returned unopened, so the caller opens it.
     */
    private static Intent chartButton(Activity screen, int list, int position) {
        RecyclerView rv = screen.findViewById(list);
        Backend.until(() -> rv.getAdapter().getItemCount() > position && rv.isShown());
        rv.scrollToPosition(position);
        Backend.until(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btnChart).performClick();
        return Backend.next(screen);
    }

    /**
     * Today moved back by the given number of days in the default time zone; daysAgo(1) is
     * yesterday.
     */
    private static Calendar daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        return c;
    }

    /**
     * Selects the tab, then idles so that the selection's effects run before the next check.
     */
    private static void tab(Activity charts, int position) {
        ((TabLayout) charts.findViewById(R.id.tabLayout)).getTabAt(position).select();
        Backend.idle();
    }

    /** Waits until the spinner lists the markets and the chart shows its rows, the first as given. */
    private static void await(Activity charts, String markets, int count, String first) throws InterruptedException {
        Spinner spinner = charts.findViewById(R.id.spinnerMarket);
        RecyclerView rows = charts.findViewById(R.id.rvCharts);
        BooleanSupplier shown = () -> {
            List<Object> names = new ArrayList<>();
            for (int i = 0; i < spinner.getCount(); i++) names.add(spinner.getItemAtPosition(i));
            return names.toString().equals(markets) && rows.getAdapter().getItemCount() == count
                    && (count == 0 || row(charts, 0).equals(first));
        };
        Backend.until(shown);
        // A market or tab change may have asked twice: once every answer has landed, it still shows.
        Backend.settle();
        Backend.until(shown);
    }

    /** The visible columns of one chart row, joined by "|". */
    private static String row(Activity charts, int position) {
        RecyclerView rows = charts.findViewById(R.id.rvCharts);
        // Binds a fresh view holder instead of reading laid-out children, so any position can be
        // read whether or not it is on screen; every row is created as view type 0.
        RecyclerView.ViewHolder h = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(h, position);
        return visible(h.itemView, R.id.tvDate, R.id.tvOpenPanna, R.id.tvJodi, R.id.tvClosePanna);
    }

    private static String headers(Activity charts) {
        // Looks the headers up from the window's decor view, so the joined text follows which
        // header columns the current tab leaves visible.
        return visible(charts.getWindow().getDecorView(), R.id.header1, R.id.header2, R.id.header3, R.id.header4);
    }

    /**
     * Puts "|" only between entries: with header4 hidden the result is Date|Panna|Digit. A visible
     * view with empty text still adds its separator, as in the row 139|3|.
     */
    private static String visible(View root, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            TextView v = root.findViewById(id);
            if (v.getVisibility() == View.VISIBLE) out.append(out.length() > 0 ? "|" : "").append(v.getText());
        }
        return out.toString();
    }
}
