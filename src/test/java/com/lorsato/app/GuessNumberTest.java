/*
 * Robolectric tests drive GuessNumberActivity through its spinners and button, checking toasts,
 * labels and StandIn's wallet and transactions. The helpers pick spinner items by their text and
 * wait for server data: openGuess waits for the markets to load and gameType waits for the fee
 * label. The fee deduction is checked at once; the drawn number is checked after the clock moves
 * two seconds. A reflective call to generateResult samples each game type's draws and compares
 * them with the full expected set.
 */
package com.lorsato.app;

import static com.lorsato.app.Backend.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** The guess-number game, opened by its explicit intent: markets, fees, the checks and the paid guess. */
@RunWith(RobolectricTestRunner.class)
public class GuessNumberTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from Backend.fresh(), so StandIn's wallets, fees and transactions are
        // back to their initial values.
        Backend.fresh();
    }

    /** Opens the screen and waits for the stand-in's markets. */
    private static Activity openGuess() throws Exception {
        Activity guess = Backend.open(GuessNumberActivity.class);
        Spinner markets = guess.findViewById(R.id.spinnerMarkets);
        // Waiting for a count above one treats a spinner with a single item as not yet loaded.
        Backend.until(() -> markets.getCount() > 1);
        return guess;
    }

    private static List<String> items(Activity guess, int spinnerId) {
        Spinner spinner = guess.findViewById(spinnerId);
        List<String> items = new ArrayList<>();
        // String.valueOf turns each adapter item into its toString text, so items are compared as
        // plain strings.
        for (int i = 0; i < spinner.getCount(); i++) items.add(String.valueOf(spinner.getItemAtPosition(i)));
        return items;
    }

    private static void select(Activity guess, int spinnerId, String item) {
        ((Spinner) guess.findViewById(spinnerId)).setSelection(items(guess, spinnerId).indexOf(item));
        // Idling lets the spinner's selection callbacks run before the caller reads the screen.
        Backend.idle();
    }

    /** Selects a game type and waits until its fee from the stand-in shows. */
    private static void gameType(Activity guess, String type, int fee) {
        select(guess, R.id.spinnerGameType, type);
        TextView shown = guess.findViewById(R.id.tvGuessFee);
        // For a fee of 120 the label must read "Guess fee: ₹120".
        Backend.until(() -> shown.getText().toString().equals("Guess fee: ₹" + fee));
    }

    /** Every panna with the given number of different digits, written rising with 0 counted as ten. */
    private static Set<String> pannas(int different) {
        Set<String> out = new HashSet<>();
        // a, b and c rise from 1 to 10 with repeats allowed, so each combination is produced once
        // and already sorted. a % 10 then turns 10 into 0, which puts 0 last. For example, 1, 2,
        // 10 gives "120", 1, 1, 2 gives "112" and 10, 10, 10 gives "000". Passing 3, 2 or 1
        // selects 120, 90 or 10 pannas.
        for (int a = 1; a <= 10; a++) {
            for (int b = a; b <= 10; b++) {
                for (int c = b; c <= 10; c++) {
                    if (new HashSet<>(List.of(a, b, c)).size() == different) out.add("" + a % 10 + b % 10 + c % 10);
                }
            }
        }
        return out;
    }

    private static Set<String> numbers(int count, String format) {
        Set<String> out = new HashSet<>();
        // With a count of 100 and "%02d" the set is "00" to "99".
        for (int i = 0; i < count; i++) out.add(String.format(format, i));
        return out;
    }

    @Test
    public void guessPaysTheFeeAndShowsTheDrawnNumber() throws Exception {
        Backend.signIn("9876543210");
        Activity guess = openGuess();
        assertTrue(items(guess, R.id.spinnerMarkets).contains("SUNRISE"));
        assertFalse(items(guess, R.id.spinnerMarkets).contains("EARLY BIRD"));
        select(guess, R.id.spinnerMarkets, "SUNRISE");
        // SUNRISE, when open, offers the two sessions Open and Close.
        assertEquals(List.of("Open", "Close"), items(guess, R.id.spinnerSession));
        gameType(guess, "Single Panna", 120);

        Backend.click(guess, R.id.btnGetGuess);
        Backend.toast("₹120 guess fee deducted");
        // The 120 fee comes off 5000, leaving 4880. It is shown with a space after ₹ and two
        // decimals, and the result card stays hidden until the draw.
        assertEquals("₹ 4880.00", text(guess, R.id.tvBalance));
        assertEquals(View.GONE, guess.findViewById(R.id.cardResult).getVisibility());
        assertEquals(4880, StandIn.user("9876543210").getInt("wallet"));
        JSONObject txn = StandIn.state().getJSONArray("transactions").getJSONObject(0);
        // The fee transaction's type, market, game type, session and amount, joined with spaces,
        // must read exactly this string.
        assertEquals("guess_fee SUNRISE Single Panna Open 120", txn.getString("type") + " " + txn.getString("market")
                + " " + txn.getString("game_type") + " " + txn.getString("session") + " " + txn.getInt("amount"));
        // txn is the JSONObject held inside StandIn's state, so a guess_result written there later
        // is visible without reading the state again.
        Backend.until(() -> txn.has("guess_result"));

        Backend.idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, guess.findViewById(R.id.cardResult).getVisibility());
        String shown = text(guess, R.id.tvGuessedNumber);
        // The shown number must be a single panna (three different digits) and must match both
        // guess_result and result in the transaction.
        assertTrue(shown, pannas(3).contains(shown));
        assertEquals(shown, txn.getString("guess_result"));
        assertEquals(shown, txn.getString("result"));
    }

    @Test
    public void checksRefuseARequestBeforeAnyFeeIsPaid() throws Exception {
        // This user starts with 50 in the wallet, as the last check shows, which is below the 250
        // fee.
        Backend.signIn("9123456780");
        // A Single Digit fee of 0 is what makes the "Invalid fee" check reachable.
        StandIn.state().getJSONObject("guess_fees").put("Single Digit", 0);
        Activity guess = openGuess();
        // The checks are met in order, one per click: no market, then no game type, then a zero
        // fee, then a fee above the balance.
        Backend.click(guess, R.id.btnGetGuess);
        Backend.toast("Select Market");
        select(guess, R.id.spinnerMarkets, "SUNRISE");
        Backend.click(guess, R.id.btnGetGuess);
        Backend.toast("Select a game type");
        gameType(guess, "Single Digit", 0);
        Backend.click(guess, R.id.btnGetGuess);
        Backend.toast("Invalid fee");
        gameType(guess, "Triple Panna", 250);
        Backend.click(guess, R.id.btnGetGuess);
        Backend.toast("Insufficient balance. The fee is ₹250");

        // The holiday market was listed before its open time; the clock (a zone where it is now
        // 11:59:30 PM) has passed its times when it is picked.
        TimeZone zone = TimeZone.getDefault();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The offset makes local time 23:59:30. If UTC reads 10:00:00, the offset is 86370000 −
        // 36000000 = 50370000 ms. That is over 12 hours, so 86400000 is taken off, giving
        // −36030000 ms, and local time becomes 23:59:30 of the previous day. The fold keeps the
        // offset between −12 and +12 hours.
        long offset = (23 * 3600 + 59 * 60 + 30) * 1000L
                - ((utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE)) * 60 + utc.get(Calendar.SECOND)) * 1000L;
        // The late zone is set only while select runs the selection callbacks. finally restores
        // the previous default even if selecting fails.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > 43200000L ? offset - 86400000L : offset), "late"));
        try {
            select(guess, R.id.spinnerMarkets, "WEEKEND BAZAR");
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("WEEKEND BAZAR is closed", text(guess, R.id.tvMarketStatus));
        // A closed market replaces the sessions with "Market Closed" and disables the button, yet
        // a click still toasts.
        assertEquals(List.of("Market Closed"), items(guess, R.id.spinnerSession));
        assertFalse(guess.findViewById(R.id.btnGetGuess).isEnabled());
        Backend.click(guess, R.id.btnGetGuess);
        Backend.toast("This market is closed");
        // No transaction was recorded and the 50 balance is untouched.
        assertEquals(0, StandIn.state().getJSONArray("transactions").length());
        assertEquals(50, StandIn.user("9123456780").getInt("wallet"));
    }

    @Test
    public void eachGameTypeDrawsFromItsOwnSet() throws Exception {
        Backend.signIn("9876543210");
        Activity guess = Backend.open(GuessNumberActivity.class);
        // Fetched with getDeclaredMethod and opened with setAccessible, so it can be called
        // whatever its access.
        Method draw = GuessNumberActivity.class.getDeclaredMethod("generateResult", String.class);
        draw.setAccessible(true);
        Object[][] sets = {
            {"Single Digit", numbers(10, "%d")}, {"Jodi Digit", numbers(100, "%02d")},
            {"Single Panna", pannas(3)}, {"Double Panna", pannas(2)}, {"Triple Panna", pannas(1)}};
        for (Object[] set : sets) {
            Set<String> drawn = new HashSet<>();
            // 4000 draws is many times the largest set of 120. drawn must equal the expected set
            // exactly: every value must turn up and none may come from outside it.
            for (int i = 0; i < 4000; i++) drawn.add((String) draw.invoke(guess, set[0]));
            assertEquals(set[0].toString(), set[1], drawn);
        }
    }
}
