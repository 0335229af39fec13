/*
 * Opens bet screens through BetScreensTest.open, mostly with an open time of 11:58 PM, and checks
 * what each accepts and what it refuses, reading toasts, field errors and the rows that each
 * list's adapter draws. Before each test StandIn is seeded again and BetScreensTest.USER signed
 * in; the last test switches to a user holding 50. says both checks the latest toast and clears
 * toasts, so a check never sees the toast of an earlier step. Where a request reaches the backend,
 * StandIn's stored bids and wallet show what was accepted.
 */
package com.lorsato.app;

import static com.lorsato.app.Backend.text;
import static com.lorsato.app.BetScreensTest.addPanna;
import static com.lorsato.app.BetScreensTest.open;
import static com.lorsato.app.BetScreensTest.row;
import static com.lorsato.app.BetScreensTest.rows;
import static com.lorsato.app.BetScreensTest.says;
import static com.lorsato.app.BetScreensTest.sessions;
import static com.lorsato.app.BetScreensTest.string;
import static com.lorsato.app.BetScreensTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import standin.BetPaths;
import standin.StandIn;

/** The rules of the first half of the bet screens: what they produce from an input and what they refuse. */
@RunWith(RobolectricTestRunner.class)
public class BetRulesTest {
    /**
     * Indexed by digit, so BULK[d] is the button that adds the pannas of digit d.
     */
    private static final int[] BULK = {R.id.btnBulk_0, R.id.btnBulk_1, R.id.btnBulk_2, R.id.btnBulk_3, R.id.btnBulk_4,
            R.id.btnBulk_5, R.id.btnBulk_6, R.id.btnBulk_7, R.id.btnBulk_8, R.id.btnBulk_9};

    @Before
    public void signIn() throws Exception {
        Backend.fresh();
        Backend.signIn(BetScreensTest.USER);
    }

    /**
     * Each digit button adds the pannas whose digit sum ends in that digit, digits ascending with 0
     * last: 12 single pannas (three different digits), 9 double pannas (one digit twice) and the
     * one triple panna; all 120, 90 and 10 differ. Points under 10 or none add nothing.
     */
    @Test
    public void bulkScreensAddThePannasOfEachDigit() throws Exception {
        String[] screens = {"SINGLE PANNA BULK", "DOUBLE PANNA BULK", "TRIPLE PANNA BULK"};
        // Read together with screens by index: pannas added per digit tap, and distinct digits in
        // each panna.
        int[] perDigit = {12, 9, 1};
        int[] distinctDigits = {3, 2, 1};
        for (int s = 0; s < 3; s++) {
            Activity a = open(screens[s], "11:58 PM");
            // A digit tap with no points yet is refused with enter_points.
            Backend.click(a, BULK[1]);
            says(string(R.string.enter_points));
            type(a, R.id.etBulkPoints, "9");
            // 9 is below the minimum of 10: refused, and the list stays empty.
            Backend.click(a, BULK[1]);
            says(string(R.string.min_points_required));
            assertTrue(rows(a, R.id.rvPannaList).isEmpty());
            type(a, R.id.etBulkPoints, "10");
            Set<String> all = new HashSet<>();
            for (int digit = 0; digit < 10; digit++) {
                Backend.click(a, BULK[digit]);
                // New pannas go on top, so the first perDigit rows are those this tap added; the
                // set size check below fails otherwise.
                List<String> added = rows(a, R.id.rvPannaList).subList(0, perDigit[s]);
                for (String panna : added) {
                    // Mapping 0 to ':', the character after '9', makes 0 sort last, so 190 becomes
                    // 19: and passes 1 <= 9 <= ':'.
                    String key = panna.replace('0', ':');
                    assertTrue(panna, key.charAt(0) <= key.charAt(1) && key.charAt(1) <= key.charAt(2));
                    // ':' counts as 10, which leaves the sum mod 10 unchanged: 190 gives 1 + 9 +
                    // 10 = 20, which ends in 0.
                    assertEquals(panna, digit, (key.charAt(0) + key.charAt(1) + key.charAt(2) - 3 * '0') % 10);
                    assertEquals(panna, distinctDigits[s], panna.chars().distinct().count());
                    all.add(panna);
                }
            }
            // 10 × perDigit distinct pannas and as many rows (120, 90 or 10) means no digit
            // repeats a panna and nothing extra is listed.
            assertEquals(screens[s], 10 * perDigit[s], all.size());
            assertEquals(screens[s], 10 * perDigit[s], rows(a, R.id.rvPannaList).size());
        }
        // The loop ends on the triple screen's digit 9, whose one panna is 333.
        says(String.format(string(R.string.added_triple_panna), "333"));
    }

    /** Single, double and triple panna entries: length, the kind of panna, points, each screen's words. */
    @Test
    public void pannaScreensCheckTheirKindOfPanna() throws Exception {
        Activity single = open("SINGLE PANNA", "11:58 PM");
        // This screen reports length and kind through the field's error, but points under 10 by
        // toast.
        EditText digits = single.findViewById(R.id.etPannaDigit);
        addPanna(single, "12", "10");
        assertEquals(string(R.string.err_enter_3_digits), String.valueOf(digits.getError()));
        addPanna(single, "123", "9");
        says(string(R.string.err_min_bet_10));
        addPanna(single, "211", "10");
        assertEquals(string(R.string.err_invalid_single_panna), String.valueOf(digits.getError()));
        addPanna(single, "907", "10");
        addPanna(single, "312", "10");
        // Accepted pannas are stored sorted with 0 last, 907 as 790 and 312 as 123, and the newest
        // is listed first.
        assertEquals(List.of("123", "790"), rows(single, R.id.rvPannaList));

        Activity dbl = open("DOUBLE PANNA", "11:58 PM");
        // The double panna screen refuses everything by toast: short digits, missing points and
        // points under 10.
        addPanna(dbl, "55", "10");
        says(string(R.string.enter_digits));
        addPanna(dbl, "550", "");
        says(string(R.string.enter_points));
        addPanna(dbl, "550", "9");
        says(string(R.string.min_points_required));
        // 555 has one digit three times and 123 has none twice, so neither is a double panna.
        for (String wrong : new String[] {"555", "123"}) {
            addPanna(dbl, wrong, "10");
            says(string(R.string.invalid_panna));
        }
        addPanna(dbl, "005", "10");
        addPanna(dbl, "414", "10");
        // 005 is stored as 500 and 414 as 144, newest first.
        assertEquals(List.of("144", "500"), rows(dbl, R.id.rvPannaList));

        Activity triple = open("TRIPLE PANNA", "11:58 PM");
        addPanna(triple, "22", "10");
        says(string(R.string.err_enter_3_digit_panna));
        addPanna(triple, "222", "9");
        says(string(R.string.err_min_10_points));
        // A triple panna needs one digit three times; 223 is refused and 000 is taken.
        addPanna(triple, "223", "10");
        says(string(R.string.err_invalid_triple_panna));
        addPanna(triple, "000", "10");
        assertEquals(List.of("000"), rows(triple, R.id.rvPannaList));
    }

    /** The three kinds of sangam: which fields each reads, its bet number and its refusals. */
    @Test
    public void sangamKindsTakeTheirOwnFields() throws Exception {
        int[][] fields = {{R.id.etOpenDigit, R.id.etClosePanna}, {R.id.etOpenPanna, R.id.etCloseDigit},
                {R.id.etOpenPannaFull, R.id.etClosePannaFull}};
        int[] kinds = {R.string.half_sangam_a, R.string.half_sangam_b, R.string.full_sangam};
        int[] containers = {R.id.containerHalfSangamA, R.id.containerHalfSangamB, R.id.containerFullSangam};
        int[] errors = {R.string.err_valid_digit_panna, R.string.err_valid_panna_digit, R.string.err_valid_pannas};
        // Each wrong pair has a two-digit entry where a panna goes; each right pair makes a bet
        // number such as 5-123.
        String[][] wrong = {{"5", "12"}, {"12", "5"}, {"123", "45"}};
        String[][] right = {{"5", "123"}, {"123", "5"}, {"123", "450"}};
        for (int k = 0; k < 3; k++) {
            Activity a = open(string(kinds[k]), "11:58 PM");
            // Opening the screen by its kind's name shows that kind's input container.
            assertTrue(a.findViewById(containers[k]).isShown());
            type(a, fields[k][0], right[k][0]);
            type(a, fields[k][1], right[k][1]);
            // Right fields with 9 points fail on the minimum alone.
            type(a, R.id.etPoints, "9");
            Backend.click(a, R.id.btnAddMore);
            says(string(R.string.min_points_required));
            type(a, fields[k][0], wrong[k][0]);
            type(a, fields[k][1], wrong[k][1]);
            // Wrong fields with valid points fail with the kind's own error.
            type(a, R.id.etPoints, "10");
            Backend.click(a, R.id.btnAddMore);
            says(string(errors[k]));
            type(a, fields[k][0], right[k][0]);
            type(a, fields[k][1], right[k][1]);
            Backend.click(a, R.id.btnAddMore);
            // The bet number joins both fields with a dash, and a successful add clears the points
            // field.
            assertEquals(List.of(right[k][0] + "-" + right[k][1]), rows(a, R.id.rvBetList));
            assertEquals("", text(a, R.id.etPoints));
        }
    }

    /** Jodi and single digit screens: two-digit jodis, points given and at least 10, repeated taps adding up. */
    @Test
    public void digitScreensCheckDigitsAndPoints() throws Exception {
        Activity jodi = open("JODI DIGITS", "11:58 PM");
        // A one-digit jodi is refused as too few digits.
        type(jodi, R.id.etJodiDigit, "7");
        type(jodi, R.id.etJodiPoints, "10");
        Backend.click(jodi, R.id.btnAddMore);
        says(string(R.string.enter_digits));
        type(jodi, R.id.etJodiDigit, "07");
        type(jodi, R.id.etJodiPoints, "");
        Backend.click(jodi, R.id.btnAddMore);
        says(string(R.string.enter_points));
        type(jodi, R.id.etJodiPoints, "9");
        Backend.click(jodi, R.id.btnAddMore);
        says(string(R.string.min_points_required));
        // None of the three refusals added a row.
        assertTrue(rows(jodi, R.id.rvJodiList).isEmpty());

        Activity bulk = open("JODI BULK", "11:58 PM");
        // The bulk jodi entry adds as soon as two digits are typed, with no button; without points
        // it is refused.
        type(bulk, R.id.etJodiEntry, "12");
        says(string(R.string.enter_points));
        type(bulk, R.id.etBulkPoints, "9");
        type(bulk, R.id.etJodiEntry, "12");
        says(string(R.string.min_points_required));
        // A refused entry is cleared, so the next digits start fresh.
        assertEquals("", text(bulk, R.id.etJodiEntry));
        type(bulk, R.id.etBulkPoints, "10");
        // One digit adds nothing, and the same jodi typed twice gives two rows.
        type(bulk, R.id.etJodiEntry, "1");
        type(bulk, R.id.etJodiEntry, "12");
        type(bulk, R.id.etJodiEntry, "12");
        assertEquals(List.of("12", "12"), rows(bulk, R.id.rvJodiList));

        Activity singleBulk = open("SINGLE BULK", "11:58 PM");
        // Digit tiles check points on tap: missing, then under 10, each with its own toast.
        Backend.click(singleBulk, R.id.layout_3);
        says(string(R.string.err_enter_points_first));
        type(singleBulk, R.id.etBulkPoints, "9");
        Backend.click(singleBulk, R.id.layout_3);
        says(string(R.string.err_min_points_10));
        type(singleBulk, R.id.etBulkPoints, "10");
        Backend.click(singleBulk, R.id.layout_3);
        type(singleBulk, R.id.etBulkPoints, "25");
        Backend.click(singleBulk, R.id.layout_3);
        // Repeat taps on tile 3 add up, 10 + 25 = 35, and still count as one bid.
        assertEquals("35", text(singleBulk.findViewById(R.id.layout_3), R.id.tvPoints));
        assertEquals("1", text(singleBulk, R.id.tvTotalBids));

        Activity single = open("SINGLE DIGIT", "11:58 PM");
        type(row(single.findViewById(R.id.rvDigits), 2), R.id.etPoints, "9");
        Backend.click(single, R.id.btnSubmit);
        says(string(R.string.err_min_bet_10));
        // The refusal comes before any confirm dialog opens.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Points too long for a number are refused with each screen's words, not a crash. */
    @Test
    public void pointsTooLongForANumberAreRefused() throws Exception {
        // Eleven nines exceed the largest int, 2147483647.
        String tooLong = "99999999999";
        Activity panna = open("SINGLE PANNA", "11:58 PM");
        addPanna(panna, "123", tooLong);
        // The single panna screen flags the points field rather than toasting.
        assertEquals(string(R.string.err_invalid_amount), String.valueOf(((EditText) panna.findViewById(R.id.etPannaPoints)).getError()));
        assertTrue(rows(panna, R.id.rvPannaList).isEmpty());

        Activity tripleBulk = open("TRIPLE PANNA BULK", "11:58 PM");
        bulk(tripleBulk, tooLong, R.id.btnBulk_3);
        // The bulk screens report the oversized value with their minimum-points words, and add
        // nothing.
        says(string(R.string.min_points_required));
        assertTrue(rows(tripleBulk, R.id.rvPannaList).isEmpty());

        Activity singleBulk = open("SINGLE BULK", "11:58 PM");
        bulk(singleBulk, tooLong, R.id.layout_3);
        says(string(R.string.err_min_points_10));
        // Tile 3 keeps no points.
        assertEquals("", text(singleBulk.findViewById(R.id.layout_3), R.id.tvPoints));

        Activity single = open("SINGLE DIGIT", "11:58 PM");
        type(row(single.findViewById(R.id.rvDigits), 2), R.id.etPoints, tooLong);
        Backend.click(single, R.id.btnSubmit);
        says(string(R.string.err_invalid_amount));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** OPEN is offered only before the market's open time; CLOSE always. */
    @Test
    public void openSessionOnlyBeforeTheOpenTime() throws Exception {
        for (String screen : new String[] {"SINGLE DIGIT", "SINGLE BULK", "SINGLE PANNA", "SINGLE PANNA BULK",
                "DOUBLE PANNA", "DOUBLE PANNA BULK", "TRIPLE PANNA", "TRIPLE PANNA BULK"}) {
            // 11:59 PM lies ahead of almost any time the test runs, and 12:00 AM, the start of the
            // day, already behind it.
            assertEquals(screen, List.of("OPEN", "CLOSE"), sessions(open(screen, "11:59 PM")));
            assertEquals(screen, List.of("CLOSE"), sessions(open(screen, "12:00 AM")));
        }
    }

    /**
     * Each screen's words for an empty list and for a total over the wallet (user 9123456780 holds
     * 50); and a wallet the app thinks larger than the backend's: the backend refuses, the screen stays.
     */
    @Test
    public void emptyListsAndShortWalletsAreRefused() throws Exception {
        // Backend.signIn also stores this user's StandIn wallet of 50 locally, so each case's
        // bets, 60 points or more, exceed it.
        Backend.signIn("9123456780");
        // Each case holds a screen name, its toast for an empty list, its toast for a short
        // wallet, and the steps that add bets.
        List<Object[]> cases = new ArrayList<>();
        cases.add(new Object[] {"SINGLE DIGIT", R.string.err_add_some_bids, R.string.err_insufficient_balance,
                (Consumer<Activity>) a -> type(row(a.findViewById(R.id.rvDigits), 3), R.id.etPoints, "60")});
        cases.add(new Object[] {"SINGLE BULK", R.string.err_add_some_bids, R.string.err_insufficient_balance,
                (Consumer<Activity>) a -> bulk(a, "60", R.id.layout_3)});
        cases.add(new Object[] {"JODI DIGITS", R.string.add_at_least_one_bid, R.string.insufficient_balance,
                (Consumer<Activity>) a -> {
                    type(a, R.id.etJodiDigit, "12");
                    type(a, R.id.etJodiPoints, "60");
                    Backend.click(a, R.id.btnAddMore);
                }});
        cases.add(new Object[] {"JODI BULK", R.string.add_at_least_one_bid, R.string.insufficient_balance,
                (Consumer<Activity>) a -> {
                    type(a, R.id.etBulkPoints, "60");
                    type(a, R.id.etJodiEntry, "12");
                }});
        cases.add(new Object[] {"SINGLE PANNA", R.string.add_at_least_one_bid, R.string.insufficient_balance,
                (Consumer<Activity>) a -> addPanna(a, "123", "60")});
        // Ten points on digit 3 already exceed 50: 12 pannas make 120 here, and 9 make 90 on the
        // double screen.
        cases.add(new Object[] {"SINGLE PANNA BULK", R.string.add_bids, R.string.insufficient_balance,
                (Consumer<Activity>) a -> bulk(a, "10", R.id.btnBulk_3)});
        cases.add(new Object[] {"DOUBLE PANNA", R.string.add_bids, R.string.insufficient_balance,
                (Consumer<Activity>) a -> addPanna(a, "112", "60")});
        cases.add(new Object[] {"DOUBLE PANNA BULK", R.string.add_bids, R.string.insufficient_balance,
                (Consumer<Activity>) a -> bulk(a, "10", R.id.btnBulk_3)});
        cases.add(new Object[] {"TRIPLE PANNA", R.string.add_bids, R.string.err_insufficient_balance,
                (Consumer<Activity>) a -> addPanna(a, "111", "60")});
        cases.add(new Object[] {"TRIPLE PANNA BULK", R.string.add_at_least_one_bid, R.string.insufficient_balance,
                (Consumer<Activity>) a -> bulk(a, "60", R.id.btnBulk_3)});
        for (Object[] c : cases) {
            Activity a = open((String) c[0], "11:58 PM");
            Backend.click(a, R.id.btnSubmit);
            says(string((Integer) c[1]));
            ((Consumer<Activity>) c[3]).accept(a);
            Backend.click(a, R.id.btnSubmit);
            says(string((Integer) c[2]));
            // On each of these screens the short wallet is refused before the confirm dialog.
            assertNull(c[0].toString(), ShadowDialog.getLatestDialog());
        }
        Activity sangam = open(string(R.string.full_sangam), "11:58 PM");
        Backend.click(sangam, R.id.btnSubmit);
        says(string(R.string.add_at_least_one_bid));
        type(sangam, R.id.etOpenPannaFull, "123");
        type(sangam, R.id.etClosePannaFull, "456");
        type(sangam, R.id.etPoints, "60");
        Backend.click(sangam, R.id.btnAddMore);
        // Full sangam, by contrast, opens the confirm dialog for 60 over a 50 wallet and refuses
        // only once it is confirmed.
        Backend.click(sangam, R.id.btnSubmit);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmSubmit).performClick();
        says(string(R.string.insufficient_balance));

        // The local wallet now claims 5000 while StandIn still holds 50, so the app's own check
        // passes and the bet is sent.
        new WalletManager(sangam).setBalance(5000);
        Activity stale = open("SINGLE PANNA", "11:58 PM");
        addPanna(stale, "123", "60");
        Backend.click(stale, R.id.btnSubmit);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmSubmit).performClick();
        // StandIn's refusal shows as a toast; the screen stays open, no bid is stored and the
        // wallet keeps its 50.
        Backend.toast("Insufficient wallet balance");
        assertFalse(stale.isFinishing());
        assertEquals(0, BetPaths.bids("9123456780").length());
        assertEquals(50, StandIn.user("9123456780").getInt("wallet"));
    }

    /**
     * Enters bulk points, then taps the given digit button or tile.
     */
    private static void bulk(Activity a, String points, int button) {
        type(a, R.id.etBulkPoints, points);
        Backend.click(a, button);
    }
}
