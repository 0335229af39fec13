/*
 * Robolectric tests fill in each pattern bet screen through its own fields, radio buttons, check
 * boxes and spinners, tap add, and compare the numbers that appear on top of the bet list with the
 * expected pannas, jodis or digits, or expect a refusal toast with nothing added. The add helpers
 * compare the list before and after each tap; screen, choose, check and shown come from
 * PatternBetScreensTest, and screen opens a bet screen by option name with an optional open time.
 * The last test follows the submit paths: an empty list, too few points, a session past its open
 * time, and a wallet too short on the phone or only on the backend.
 */
package com.lorsato.app;

import static com.lorsato.app.PatternBetScreensTest.check;
import static com.lorsato.app.PatternBetScreensTest.choose;
import static com.lorsato.app.PatternBetScreensTest.screen;
import static com.lorsato.app.PatternBetScreensTest.shown;
import static com.lorsato.app.Backend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.BetPaths;
import standin.StandIn;

/**
 * What each of these bet screens makes of its input, and the error paths they share, through the
 * screens' own fields and buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class PatternBetRulesTest {

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        Backend.signIn(PatternBetScreensTest.USER);
    }

    /** Taps the add button and returns the bet numbers it put on top of the list, sorted. */
    private static List<String> add(Activity screen, int button, int list) {
        // New bids go on top of the list. With 12 rows before and 21 after, the first 9 are the
        // new ones; sorting them makes the comparison independent of the order the screen
        // generates them in.
        int before = shown(screen, list).size();
        Backend.click(screen, button);
        List<String> now = shown(screen, list);
        List<String> added = new ArrayList<>(now.subList(0, now.size() - before));
        Collections.sort(added);
        return added;
    }

    private static List<String> add(Activity screen) {
        return add(screen, R.id.btnAddMore, R.id.rvBetList);
    }

    private static List<String> list(String... numbers) {
        return Arrays.asList(numbers);
    }

    /** Taps add, expects the screen's error and nothing added. */
    private static void refused(Activity screen, int button, int list, int error) {
        // An empty list() result means the tap added nothing; the toast then tells which check
        // refused it.
        assertEquals(list(), add(screen, button, list));
        Backend.toast(screen.getString(error));
    }

    private static void refused(Activity screen, int error) {
        refused(screen, R.id.btnAddMore, R.id.rvBetList, error);
    }

    @Test
    public void pannasFromADigit() throws Exception {
        Activity spDpTp = screen("SP DP TP");
        // SP pannas have three distinct digits whose sum ends in the digit. For 0: 1+2+7=10 gives
        // 127, and 3+7+0=10 is written 370 with the 0 last.
        type(spDpTp, R.id.etDigit, "0");
        type(spDpTp, R.id.etPoints, "10");
        assertEquals(list("127", "136", "145", "190", "235", "280", "370", "389", "460", "479", "569", "578"), add(spDpTp));
        // DP with 5: 1+1+3=5 gives 113, 5+0+0=5 gives 500, and 8+8+9=25 gives 889.
        check(spDpTp, R.id.rbDP);
        type(spDpTp, R.id.etDigit, "5");
        type(spDpTp, R.id.etPoints, "10");
        assertEquals(list("113", "122", "177", "339", "366", "447", "500", "799", "889"), add(spDpTp));
        // Among the triples only 7+7+7=21 ends in 1, so TP with digit 1 yields just 777.
        check(spDpTp, R.id.rbTP);
        type(spDpTp, R.id.etDigit, "1");
        type(spDpTp, R.id.etPoints, "10");
        assertEquals(list("777"), add(spDpTp));
        // Two digits cannot stand for a single digit sum; the screen refuses and adds nothing.
        type(spDpTp, R.id.etDigit, "12");
        type(spDpTp, R.id.etPoints, "10");
        refused(spDpTp, R.string.err_no_combinations_found);

        // Digit panel: every panna, of any kind, whose digit sum ends in the digit.
        Activity digitPanel = screen("DIGIT PANEL");
        // Unlike SP DP TP, all kinds are mixed here: 555 is a triple (15) and 500 a double, next
        // to singles such as 140.
        choose(digitPanel, R.id.spinnerDigit, "5");
        type(digitPanel, R.id.etPoints, "10");
        assertEquals(list("113", "122", "140", "159", "168", "177", "230", "249", "258", "267", "339", "348", "357",
                "366", "447", "456", "500", "555", "690", "780", "799", "889"), add(digitPanel));

        // Two digit panel: the two digits with each third digit, 0 sorted last.
        Activity twoDigit = screen("TWO DIGIT PANEL");
        type(twoDigit, R.id.etDigit1, "1");
        type(twoDigit, R.id.etDigit2, "2");
        type(twoDigit, R.id.etPoints, "10");
        // Each third digit 0 to 9 gives ten pannas. With 0 the panna is written 120, 1 repeats
        // into 112, and 2 into 122.
        assertEquals(list("112", "120", "122", "123", "124", "125", "126", "127", "128", "129"), add(twoDigit));
        type(twoDigit, R.id.etDigit1, "1");
        type(twoDigit, R.id.etPoints, "10");
        refused(twoDigit, R.string.err_enter_both_digits);
    }

    @Test
    public void pannasFromAPatternOrAPanna() throws Exception {
        // Choice panna takes fixed left, middle or right digits. SP with left 1 and right 0 leaves
        // middles 2 to 9, since a single panna's digits rise with 0 last: 120 to 190.
        Activity choice = screen("CHOICE PANNA");
        int add = R.id.btnAddBid;
        int rows = R.id.rvBetList;
        type(choice, R.id.etLeftDigit, "1");
        type(choice, R.id.etRightDigit, "0");
        type(choice, R.id.etPoints, "10");
        assertEquals(list("120", "130", "140", "150", "160", "170", "180", "190"), add(choice, add, rows));
        // The same pannas again, in the same session, are not added twice.
        type(choice, R.id.etLeftDigit, "1");
        type(choice, R.id.etRightDigit, "0");
        type(choice, R.id.etPoints, "10");
        // All eight pannas are already listed, so the same input finds nothing new.
        refused(choice, add, rows, R.string.err_no_valid_panna_found);
        ((CheckBox) choice.findViewById(R.id.cbSP)).setChecked(false);
        ((CheckBox) choice.findViewById(R.id.cbDP)).setChecked(true);
        type(choice, R.id.etLeftDigit, "");
        type(choice, R.id.etRightDigit, "");
        // DP with middle 5: 155 and 255 double 5 on the right, while 550 and 556 to 559 double it
        // on the left.
        type(choice, R.id.etMiddleDigit, "5");
        assertEquals(list("155", "255", "355", "455", "550", "556", "557", "558", "559"), add(choice, add, rows));
        ((CheckBox) choice.findViewById(R.id.cbDP)).setChecked(false);
        ((CheckBox) choice.findViewById(R.id.cbTP)).setChecked(true);
        type(choice, R.id.etLeftDigit, "7");
        type(choice, R.id.etPoints, "10");
        assertEquals(list("777"), add(choice, add, rows));
        // Only points are typed here. The test expects the digit fields to be empty after the
        // successful add, so the screen asks for a digit.
        type(choice, R.id.etPoints, "10");
        refused(choice, add, rows, R.string.err_enter_at_least_one_digit);
        ((CheckBox) choice.findViewById(R.id.cbTP)).setChecked(false);
        type(choice, R.id.etLeftDigit, "7");
        // A digit is given but no panna kind is checked.
        refused(choice, add, rows, R.string.err_select_panna_type);

        // Panel group: each digit of the panna or its cut (digit + 5), every mix once.
        Activity group = screen("PANEL GROUP");
        add = R.id.btnAddMore;
        rows = R.id.rvPannaList;
        // Each digit or its cut: {1,6}, {2,7}, {3,8} give 2×2×2 = 8 pannas, each sorted, such as
        // 6,7,8 into 678.
        type(group, R.id.etPannaDigit, "123");
        type(group, R.id.etPannaPoints, "10");
        assertEquals(list("123", "128", "137", "178", "236", "268", "367", "678"), add(group, add, rows));
        type(group, R.id.etPannaDigit, "161");
        type(group, R.id.etPannaPoints, "10");
        // 161 gives the sets {1,6} three times; the sorted results repeat, leaving only 111, 116,
        // 166 and 666.
        assertEquals(list("111", "116", "166", "666"), add(group, add, rows));
        type(group, R.id.etPannaDigit, "12");
        type(group, R.id.etPannaPoints, "10");
        refused(group, add, rows, R.string.invalid_panna);
    }

    @Test
    public void jodisBracketsAndOddEven() throws Exception {
        // Group jodi: each digit or its cut, in both orders.
        Activity jodi = screen("GROUP JODI");
        type(jodi, R.id.etJodi, "12");
        type(jodi, R.id.etPoints, "10");
        // 1 or 6 first and 2 or 7 second gives 12, 17, 62 and 67; both orders double that to 8.
        assertEquals(list("12", "17", "21", "26", "62", "67", "71", "76"), add(jodi));
        type(jodi, R.id.etJodi, "11");
        type(jodi, R.id.etPoints, "10");
        // With equal digits the reversed jodis repeat the forward ones, so only 4 are left.
        assertEquals(list("11", "16", "61", "66"), add(jodi));
        type(jodi, R.id.etJodi, "1");
        type(jodi, R.id.etPoints, "10");
        refused(jodi, R.string.enter_digits);

        // Red bracket: the half and the full bracket; a pair already listed is not added again.
        Activity bracket = screen("RED BRACKET");
        type(bracket, R.id.etPoints, "10");
        // The half bracket pairs digits that differ by 5, in both orders: 05 to 49 and 50 to 94.
        assertEquals(list("05", "16", "27", "38", "49", "50", "61", "72", "83", "94"), add(bracket));
        type(bracket, R.id.etPoints, "20");
        // Every half bracket jodi is already listed, so new points add nothing.
        assertEquals(list(), add(bracket));
        check(bracket, R.id.rbFullBracket);
        type(bracket, R.id.etPoints, "10");
        assertEquals(list("00", "11", "22", "33", "44", "55", "66", "77", "88", "99"), add(bracket));

        Activity oddEven = screen("ODD EVEN");
        type(oddEven, R.id.etPoints, "10");
        // The spinner starts on odd, so no choice is needed for 1, 3, 5, 7, 9.
        assertEquals(list("1", "3", "5", "7", "9"), add(oddEven));
        choose(oddEven, R.id.spinnerType, "Even");
        type(oddEven, R.id.etPoints, "10");
        assertEquals(list("0", "2", "4", "6", "8"), add(oddEven));
    }

    @Test
    public void motorPannas() throws Exception {
        // SP motor: every three of the distinct digits, in the order typed.
        Activity sp = screen("SP MOTOR");
        type(sp, R.id.etDigits, "4321");
        type(sp, R.id.etPoints, "10");
        // Four distinct digits give 4 choose 3 = 4 pannas, each kept in typed order, which is
        // descending here.
        assertEquals(list("321", "421", "431", "432"), add(sp));
        type(sp, R.id.etDigits, "1211");
        type(sp, R.id.etPoints, "10");
        // 1211 has only two distinct digits, too few for a three-digit single panna.
        refused(sp, R.string.err_sp_motor_min_digits);
        type(sp, R.id.etDigits, "12a");
        refused(sp, R.string.err_numbers_only);

        // DP motor: each digit twice with each other digit.
        Activity dp = screen("DP MOTOR");
        type(dp, R.id.etDigits, "123");
        type(dp, R.id.etPoints, "10");
        // Three digits give 3×2 = 6 pannas: 112 and 113 double the 1, and so on.
        assertEquals(list("112", "113", "221", "223", "331", "332"), add(dp));
        type(dp, R.id.etDigits, "11");
        type(dp, R.id.etPoints, "10");
        // 11 has one distinct digit, so there is no other digit to pair it with.
        refused(dp, R.string.err_dp_motor_min_digits);
    }

    @Test
    public void emptyListLowPointsOpenAfterItsTimeAndShortWallets() throws Exception {
        // Past the open time only CLOSE is offered.
        Activity screen = screen("SP DP TP", "12:00 AM");
        Spinner session = screen.findViewById(R.id.spinnerGameType);
        assertEquals(1, session.getCount());
        assertEquals("CLOSE", session.getItemAtPosition(0).toString());
        Backend.click(screen, R.id.btnSubmit);
        Backend.toast(screen.getString(R.string.add_at_least_one_bid));
        type(screen, R.id.etDigit, "0");
        type(screen, R.id.etPoints, "9");
        // 9 points are one below the minimum of 10, so the add is refused before any dialog.
        refused(screen, R.string.err_min_bet_10);
        assertNull(ShadowDialog.getLatestDialog());

        // A total over the wallet never reaches the confirm dialog.
        String shortUser = "9123456780";
        Backend.signIn(shortUser);
        screen = screen("SP DP TP");
        check(screen, R.id.rbDP);
        type(screen, R.id.etDigit, "0");
        type(screen, R.id.etPoints, "10");
        // DP with digit 0 gives 9 pannas (118, 226 … 677) at 10 points each, 90 in total, above
        // this user's wallet of 50.
        add(screen);
        Backend.click(screen, R.id.btnSubmit);
        Backend.toast(screen.getString(R.string.insufficient_balance));
        assertNull(ShadowDialog.getLatestDialog());

        // With a stale balance on the phone the backend refuses the bid; the screen stays.
        new WalletManager(screen).setBalance(5000);
        screen = screen("SP DP TP");
        check(screen, R.id.rbTP);
        type(screen, R.id.etDigit, "0");
        type(screen, R.id.etPoints, "100");
        assertEquals(list("000"), add(screen));
        Backend.click(screen, R.id.btnSubmit);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnConfirmSubmit).performClick();
        Backend.toast("Insufficient wallet balance");
        assertFalse(screen.isFinishing());
        // The refusal comes from the backend. The dialog stays open, no bid is recorded, StandIn's
        // wallet stays 50 and the cache keeps 5000.
        assertTrue(confirm.isShowing());
        assertEquals(0, BetPaths.bids(shortUser).length());
        assertEquals(50, StandIn.user(shortUser).getInt("wallet"));
        assertEquals(5000, new WalletManager(screen).getWalletBalance());
    }
}
