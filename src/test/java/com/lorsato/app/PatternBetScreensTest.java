package com.lorsato.app;

import static com.lorsato.app.Backend.text;
import static com.lorsato.app.Backend.type;
import static com.lorsato.app.BetScreensTest.digits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.BetPaths;
import standin.StandIn;

/**
 * One bet of each kind, placed as a user places it: SUNRISE's play screen, the game type's tile,
 * bets added and one removed, the confirm dialog, and the bids the stand-in stored.
 */
@RunWith(RobolectricTestRunner.class)
public class PatternBetScreensTest {
    static final String USER = "9876543210";
    /** The game types of this area, in the order of their tiles from the 14th on. */
    static final List<String> OPTIONS = Arrays.asList("SP DP TP", "CHOICE PANNA", "DIGIT PANEL", "TWO DIGIT PANEL",
            "PANEL GROUP", "GROUP JODI", "RED BRACKET", "SP MOTOR", "DP MOTOR", "ODD EVEN");

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        Backend.signIn(USER);
    }

    /** SUNRISE's play screen, opened with the given open time, and the game type's tile tapped. */
    static Activity screen(String option, String openTime) throws Exception {
        Intent play = new Intent(RuntimeEnvironment.getApplication(), GamePlayActivity.class).putExtra("is_gali", false)
                .putExtra("game_id", 1).putExtra("game_name", "SUNRISE").putExtra("open_time", openTime)
                .putExtra("close_time", "11:59 PM");
        Activity grid = Backend.open(play);
        MarketPlayTest.row(grid, R.id.rvOptions, 13 + OPTIONS.indexOf(option)).performClick();
        Intent bet = Backend.next(grid);
        assertEquals(option, bet.getStringExtra("option_name"));
        return Backend.open(bet);
    }

    static Activity screen(String option) throws Exception {
        return screen(option, "11:58 PM");
    }

    static void choose(Activity screen, int spinner, String item) {
        Spinner s = screen.findViewById(spinner);
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).toString().equals(item)) s.setSelection(i);
        }
        assertEquals(item, s.getSelectedItem().toString());
    }

    static void check(Activity screen, int button) {
        ((RadioButton) screen.findViewById(button)).setChecked(true);
    }

    /** The bet numbers the list shows, top first. */
    static List<String> shown(Activity screen, int list) {
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount(); i++) {
            numbers.add(text(MarketPlayTest.row(screen, list, i), R.id.tvBetDigit));
        }
        return numbers;
    }

    /** Taps a row's remove button and returns what the list shows then. */
    static List<String> removeRow(Activity screen, int list, int position) {
        MarketPlayTest.row(screen, list, position).findViewById(R.id.btnRemove).performClick();
        Backend.idle();
        return shown(screen, list);
    }

    /**
     * Submits, checks the confirm dialog's count, total and balances, confirms, and waits for the
     * screen to close and the stand-in to hold every bid; checks both wallets and the bids.
     */
    static void place(Activity screen, List<String> numbers, String option, String session, int points) throws Exception {
        int total = numbers.size() * points;
        Backend.click(screen, R.id.btnSubmit);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(String.valueOf(numbers.size()), digits(confirm, R.id.tvDialogTotalBids));
        assertEquals(String.valueOf(total), digits(confirm, R.id.tvDialogTotalAmount));
        assertEquals("5000", digits(confirm, R.id.tvDialogBalanceBefore));
        assertEquals(String.valueOf(5000 - total), digits(confirm, R.id.tvDialogBalanceAfter));
        confirm.findViewById(R.id.btnConfirmSubmit).performClick();
        Backend.until(screen::isFinishing);
        Backend.toast(screen.getString(R.string.bids_placed_success));
        Backend.until(() -> Backend.bidCount(USER) == numbers.size());

        assertEquals(5000 - total, StandIn.user(USER).getInt("wallet"));
        // Whichever bet's answer came last (one request each), the whole batch is off the wallet.
        assertEquals(5000 - total, new WalletManager(screen).getWalletBalance());
        JSONArray bids = BetPaths.bids(USER);
        List<String> stored = new ArrayList<>();
        for (int i = 0; i < bids.length(); i++) {
            JSONObject bid = bids.getJSONObject(i);
            stored.add(bid.getString("bet_number"));
            assertEquals(1, bid.getInt("game_id"));
            assertEquals("SUNRISE", bid.getString("game_name"));
            assertEquals("main", bid.getString("game_type"));
            assertEquals(option, bid.getString("bet_type"));
            assertEquals(session, bid.getString("session"));
            assertEquals(points, bid.getInt("bet_amount"));
            assertEquals("PENDING", bid.getString("status"));
        }
        List<String> expected = new ArrayList<>(numbers);
        Collections.sort(expected);
        Collections.sort(stored);
        assertEquals(expected, stored);
    }

    /**
     * The stand-in's wallet is a point short of the whole batch, so one bet is refused, whichever
     * it is: the screen stays open with that bet alone and the wallet that the others left (the
     * stand-in's, or with ownSum the app's own less the bets placed). Topped up, the next submit
     * sends only that bet, and each bet is stored once.
     */
    static void oneRefused(Activity screen, int list, String option, String session, int points, boolean ownSum)
            throws Exception {
        List<String> numbers = shown(screen, list);
        int total = numbers.size() * points;
        StandIn.user(USER).put("wallet", total - 1);
        Backend.click(screen, R.id.btnSubmit);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmSubmit).performClick();
        Backend.until(() -> ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount() == 1);
        assertEquals(numbers.size() - 1, Backend.bidCount(USER));
        assertFalse(screen.isFinishing());
        assertEquals(ownSum ? 5000 - total + points : points - 1, new WalletManager(screen).getWalletBalance());
        assertEquals(String.valueOf(points), text(screen, R.id.tvTotalPoints));

        StandIn.user(USER).put("wallet", 5000 - total + points);
        new WalletManager(screen).setBalance(5000 - total + points);
        Backend.click(screen, R.id.btnSubmit);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmSubmit).performClick();
        Backend.until(screen::isFinishing);
        Backend.until(() -> Backend.bidCount(USER) == numbers.size());
        List<String> stored = new ArrayList<>();
        JSONArray bids = BetPaths.bids(USER);
        for (int i = 0; i < bids.length(); i++) {
            assertEquals(option + " " + session, bids.getJSONObject(i).getString("bet_type") + " " + bids.getJSONObject(i).getString("session"));
            stored.add(bids.getJSONObject(i).getString("bet_number"));
        }
        List<String> expected = new ArrayList<>(numbers);
        Collections.sort(expected);
        Collections.sort(stored);
        assertEquals(expected, stored);
        assertEquals(5000 - total, new WalletManager(screen).getWalletBalance());
    }

    @Test
    public void spDpTpKeepsARefusedBet() throws Exception {
        oneRefused(spDpTpBets(), R.id.rvBetList, "SP DP TP", "close", 10, false);
    }

    @Test
    public void choicePannaKeepsARefusedBet() throws Exception {
        oneRefused(choicePannaBets(), R.id.rvBetList, "CHOICE PANNA", "close", 20, false);
    }

    @Test
    public void digitPanelKeepsARefusedBet() throws Exception {
        oneRefused(digitPanelBets(), R.id.rvBetList, "DIGIT PANEL", "close", 10, false);
    }

    @Test
    public void twoDigitPanelKeepsARefusedBet() throws Exception {
        oneRefused(twoDigitPanelBets(), R.id.rvBetList, "TWO DIGIT PANEL", "close", 10, false);
    }

    @Test
    public void panelGroupKeepsARefusedBet() throws Exception {
        oneRefused(panelGroupBets(), R.id.rvPannaList, "PANEL GROUP", "close", 10, false);
    }

    @Test
    public void groupJodiKeepsARefusedBet() throws Exception {
        oneRefused(groupJodiBets(), R.id.rvBetList, "GROUP JODI", "open", 10, false);
    }

    @Test
    public void redBracketKeepsARefusedBet() throws Exception {
        oneRefused(redBracketBets(), R.id.rvBetList, "RED BRACKET", "open", 10, false);
    }

    @Test
    public void motorKeepsARefusedBet() throws Exception {
        oneRefused(spMotorBets(), R.id.rvBetList, "SP MOTOR", "close", 10, true);
    }

    @Test
    public void oddEvenKeepsARefusedBet() throws Exception {
        oneRefused(oddEvenBets(), R.id.rvBetList, "ODD EVEN", "close", 10, false);
    }

    @Test
    public void spDpTp() throws Exception {
        Activity screen = spDpTpBets();
        assertEquals(9, shown(screen, R.id.rvBetList).size());
        List<String> numbers = removeRow(screen, R.id.rvBetList, 0);
        assertEquals(8, numbers.size());
        assertEquals("80", text(screen, R.id.tvTotalPoints));
        place(screen, numbers, "SP DP TP", "close", 10);
    }

    @Test
    public void choicePanna() throws Exception {
        Activity screen = choicePannaBets();
        List<String> numbers = removeRow(screen, R.id.rvBetList, 2);
        assertEquals(7, numbers.size());
        place(screen, numbers, "CHOICE PANNA", "close", 20);
    }

    @Test
    public void digitPanel() throws Exception {
        Activity screen = digitPanelBets();
        List<String> numbers = removeRow(screen, R.id.rvBetList, 0);
        assertEquals(21, numbers.size());
        place(screen, numbers, "DIGIT PANEL", "close", 10);
    }

    @Test
    public void twoDigitPanel() throws Exception {
        Activity screen = twoDigitPanelBets();
        List<String> numbers = removeRow(screen, R.id.rvBetList, 0);
        assertEquals(9, numbers.size());
        place(screen, numbers, "TWO DIGIT PANEL", "close", 10);
    }

    @Test
    public void panelGroup() throws Exception {
        Activity screen = panelGroupBets();
        List<String> numbers = removeRow(screen, R.id.rvPannaList, 0);
        assertEquals(7, numbers.size());
        place(screen, numbers, "PANEL GROUP", "close", 10);
    }

    @Test
    public void groupJodi() throws Exception {
        Activity screen = groupJodiBets();
        List<String> numbers = removeRow(screen, R.id.rvBetList, 0);
        assertEquals(7, numbers.size());
        place(screen, numbers, "GROUP JODI", "open", 10);
    }

    @Test
    public void redBracket() throws Exception {
        Activity screen = redBracketBets();
        List<String> numbers = removeRow(screen, R.id.rvBetList, 0);
        assertEquals(9, numbers.size());
        place(screen, numbers, "RED BRACKET", "open", 10);
    }

    @Test
    public void spMotor() throws Exception {
        Activity screen = spMotorBets();
        List<String> numbers = removeRow(screen, R.id.rvBetList, 0);
        assertEquals(3, numbers.size());
        place(screen, numbers, "SP MOTOR", "close", 10);
    }

    @Test
    public void dpMotor() throws Exception {
        Activity screen = screen("DP MOTOR");
        choose(screen, R.id.spinnerGameType, "CLOSE");
        type(screen, R.id.etDigits, "123");
        type(screen, R.id.etPoints, "10");
        Backend.click(screen, R.id.btnAddMore);
        List<String> numbers = removeRow(screen, R.id.rvBetList, 0);
        assertEquals(5, numbers.size());
        place(screen, numbers, "DP MOTOR", "close", 10);
    }

    @Test
    public void oddEven() throws Exception {
        Activity screen = oddEvenBets();
        List<String> numbers = removeRow(screen, R.id.rvBetList, 0);
        assertEquals(4, numbers.size());
        place(screen, numbers, "ODD EVEN", "close", 10);
    }

    /** The spDpTp test's screen with its bets added, before one is removed. */
    private static Activity spDpTpBets() throws Exception {
        Activity screen = screen("SP DP TP");
        choose(screen, R.id.spinnerGameType, "CLOSE");
        check(screen, R.id.rbDP);
        type(screen, R.id.etDigit, "0");
        type(screen, R.id.etPoints, "10");
        Backend.click(screen, R.id.btnAddMore);
        return screen;
    }

    /** The choicePanna test's screen with its bets added, before one is removed. */
    private static Activity choicePannaBets() throws Exception {
        Activity screen = screen("CHOICE PANNA");
        choose(screen, R.id.spinnerGameType, "CLOSE");
        type(screen, R.id.etLeftDigit, "1");
        type(screen, R.id.etRightDigit, "0");
        type(screen, R.id.etPoints, "20");
        Backend.click(screen, R.id.btnAddBid);
        return screen;
    }

    /** The digitPanel test's screen with its bets added, before one is removed. */
    private static Activity digitPanelBets() throws Exception {
        Activity screen = screen("DIGIT PANEL");
        choose(screen, R.id.spinnerDigit, "5");
        choose(screen, R.id.spinnerType, "CLOSE");
        type(screen, R.id.etPoints, "10");
        Backend.click(screen, R.id.btnAddMore);
        return screen;
    }

    /** The twoDigitPanel test's screen with its bets added, before one is removed. */
    private static Activity twoDigitPanelBets() throws Exception {
        Activity screen = screen("TWO DIGIT PANEL");
        choose(screen, R.id.spinnerGameType, "CLOSE");
        type(screen, R.id.etDigit1, "1");
        type(screen, R.id.etDigit2, "2");
        type(screen, R.id.etPoints, "10");
        Backend.click(screen, R.id.btnAddMore);
        return screen;
    }

    /** The panelGroup test's screen with its bets added, before one is removed. */
    private static Activity panelGroupBets() throws Exception {
        Activity screen = screen("PANEL GROUP");
        choose(screen, R.id.spinnerGameType, "CLOSE");
        type(screen, R.id.etPannaDigit, "123");
        type(screen, R.id.etPannaPoints, "10");
        Backend.click(screen, R.id.btnAddMore);
        return screen;
    }

    /** The groupJodi test's screen with its bets added, before one is removed. */
    private static Activity groupJodiBets() throws Exception {
        Activity screen = screen("GROUP JODI");
        type(screen, R.id.etJodi, "12");
        type(screen, R.id.etPoints, "10");
        Backend.click(screen, R.id.btnAddMore);
        return screen;
    }

    /** The redBracket test's screen with its bets added, before one is removed. */
    private static Activity redBracketBets() throws Exception {
        Activity screen = screen("RED BRACKET");
        type(screen, R.id.etPoints, "10");
        Backend.click(screen, R.id.btnAddMore);
        return screen;
    }

    /** The spMotor test's screen with its bets added, before one is removed. */
    private static Activity spMotorBets() throws Exception {
        Activity screen = screen("SP MOTOR");
        choose(screen, R.id.spinnerGameType, "CLOSE");
        type(screen, R.id.etDigits, "1234");
        type(screen, R.id.etPoints, "10");
        Backend.click(screen, R.id.btnAddMore);
        return screen;
    }

    /** The oddEven test's screen with its bets added, before one is removed. */
    private static Activity oddEvenBets() throws Exception {
        Activity screen = screen("ODD EVEN");
        choose(screen, R.id.spinnerSlot, "CLOSE");
        choose(screen, R.id.spinnerType, "Even");
        type(screen, R.id.etPoints, "10");
        Backend.click(screen, R.id.btnAddMore);
        return screen;
    }
}
