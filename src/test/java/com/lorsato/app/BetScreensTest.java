package com.lorsato.app;

import static com.lorsato.app.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.BetPaths;
import standin.StandIn;

/**
 * One bet screen each of SUNRISE (id 1), opened as its tile opens it: the user adds bets, removes
 * one, checks the confirm dialog and confirms; the stand-in then holds one bid per bet and the
 * debited wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class BetScreensTest {
    static final String USER = "9876543210";

    @Before
    public void signIn() throws Exception {
        Backend.fresh();
        Backend.signIn(USER);
    }

    @Test
    public void singleDigit() throws Exception {
        Activity a = singleDigitBets();
        confirm(a, 2, 50);
        placed(a, "SINGLE DIGIT", "3 20 close", "7 30 close");
    }

    @Test
    public void singleBulk() throws Exception {
        Activity a = singleBulkBets();
        confirm(a, 2, 60);
        placed(a, "SINGLE BULK", "4 40 close", "6 20 close");
    }

    @Test
    public void jodiDigits() throws Exception {
        Activity a = jodiDigitsBets();
        confirm(a, 2, 35);
        placed(a, "JODI DIGITS", "07 10 open", "45 25 open");
    }

    @Test
    public void jodiBulk() throws Exception {
        Activity a = jodiBulkBets();
        confirm(a, 2, 30);
        placed(a, "JODI BULK", "12 15 open", "34 15 open");
    }

    @Test
    public void singlePanna() throws Exception {
        Activity a = singlePannaBets();
        confirm(a, 2, 50);
        placed(a, "SINGLE PANNA", "150 20 close", "678 30 close");
    }

    @Test
    public void singlePannaBulk() throws Exception {
        Activity a = singlePannaBulkBets();
        confirm(a, 11, 110);
        placed(a, "SINGLE PANNA BULK", "128 10 close", "137 10 close", "146 10 close", "236 10 close",
                "245 10 close", "290 10 close", "380 10 close", "470 10 close", "489 10 close", "560 10 close",
                "579 10 close");
    }

    @Test
    public void doublePanna() throws Exception {
        Activity a = doublePannaBets();
        confirm(a, 2, 50);
        placed(a, "DOUBLE PANNA", "155 20 close", "200 30 close");
    }

    @Test
    public void doublePannaBulk() throws Exception {
        Activity a = doublePannaBulkBets();
        confirm(a, 8, 80);
        placed(a, "DOUBLE PANNA BULK", "110 10 close", "228 10 close", "336 10 close", "255 10 close",
                "660 10 close", "778 10 close", "688 10 close", "499 10 close");
    }

    @Test
    public void triplePanna() throws Exception {
        Activity a = triplePannaBets();
        confirm(a, 2, 30);
        placed(a, "TRIPLE PANNA", "555 20 close", "000 10 close");
    }

    @Test
    public void triplePannaBulk() throws Exception {
        Activity a = triplePannaBulkBets();
        confirm(a, 2, 50);
        placed(a, "TRIPLE PANNA BULK", "555 25 close", "000 25 close");
    }

    @Test
    public void halfSangamA() throws Exception {
        Activity a = halfSangamABets();
        confirm(a, 2, 70);
        placed(a, "HALF SANGAM A", "4-238 50 open", "7-160 20 open");
    }

    /** The bets of the singleDigit test, as a user adds (and removes) them, ready for the confirm. */
    private static Activity singleDigitBets() throws Exception {
        Activity a = open("SINGLE DIGIT", "11:58 PM");
        session(a, "CLOSE");
        RecyclerView rv = a.findViewById(R.id.rvDigits);
        type(row(rv, 3), R.id.etPoints, "20");
        type(row(rv, 7), R.id.etPoints, "30");
        type(row(rv, 1), R.id.etPoints, "15");
        type(row(rv, 1), R.id.etPoints, "");
        return a;
    }

    /** The bets of the singleBulk test, as a user adds (and removes) them, ready for the confirm. */
    private static Activity singleBulkBets() throws Exception {
        Activity a = open("SINGLE BULK", "11:58 PM");
        session(a, "CLOSE");
        type(a, R.id.etBulkPoints, "20");
        Backend.click(a, R.id.layout_4);
        Backend.click(a, R.id.layout_4);
        Backend.click(a, R.id.layout_6);
        Backend.click(a, R.id.layout_8);
        a.findViewById(R.id.layout_8).performLongClick();
        return a;
    }

    /** The bets of the jodiDigits test, as a user adds (and removes) them, ready for the confirm. */
    private static Activity jodiDigitsBets() throws Exception {
        Activity a = open("JODI DIGITS", "11:58 PM");
        for (String[] bet : new String[][] {{"07", "10"}, {"45", "25"}, {"99", "30"}}) {
            type(a, R.id.etJodiDigit, bet[0]);
            type(a, R.id.etJodiPoints, bet[1]);
            Backend.click(a, R.id.btnAddMore);
        }
        remove(a, R.id.rvJodiList, 0);
        return a;
    }

    /** The bets of the jodiBulk test, as a user adds (and removes) them, ready for the confirm. */
    private static Activity jodiBulkBets() throws Exception {
        Activity a = open("JODI BULK", "11:58 PM");
        type(a, R.id.etBulkPoints, "15");
        for (String jodi : new String[] {"12", "34", "56"}) type(a, R.id.etJodiEntry, jodi);
        remove(a, R.id.rvJodiList, 0);
        return a;
    }

    /** The bets of the singlePanna test, as a user adds (and removes) them, ready for the confirm. */
    private static Activity singlePannaBets() throws Exception {
        Activity a = open("SINGLE PANNA", "11:58 PM");
        session(a, "CLOSE");
        addPanna(a, "105", "20");
        addPanna(a, "678", "30");
        addPanna(a, "234", "10");
        remove(a, R.id.rvPannaList, 0);
        return a;
    }

    /** The bets of the singlePannaBulk test, as a user adds (and removes) them, ready for the confirm. */
    private static Activity singlePannaBulkBets() throws Exception {
        Activity a = open("SINGLE PANNA BULK", "11:58 PM");
        session(a, "CLOSE");
        type(a, R.id.etBulkPoints, "10");
        Backend.click(a, R.id.btnBulk_1);
        remove(a, R.id.rvPannaList, 0);
        return a;
    }

    /** The bets of the doublePanna test, as a user adds (and removes) them, ready for the confirm. */
    private static Activity doublePannaBets() throws Exception {
        Activity a = open("DOUBLE PANNA", "11:58 PM");
        session(a, "CLOSE");
        addPanna(a, "515", "20");
        addPanna(a, "200", "30");
        addPanna(a, "606", "10");
        remove(a, R.id.rvPannaList, 0);
        return a;
    }

    /** The bets of the doublePannaBulk test, as a user adds (and removes) them, ready for the confirm. */
    private static Activity doublePannaBulkBets() throws Exception {
        Activity a = open("DOUBLE PANNA BULK", "11:58 PM");
        session(a, "CLOSE");
        type(a, R.id.etBulkPoints, "10");
        Backend.click(a, R.id.btnBulk_2);
        remove(a, R.id.rvPannaList, 0);
        return a;
    }

    /** The bets of the triplePanna test, as a user adds (and removes) them, ready for the confirm. */
    private static Activity triplePannaBets() throws Exception {
        Activity a = open("TRIPLE PANNA", "11:58 PM");
        session(a, "CLOSE");
        addPanna(a, "555", "20");
        addPanna(a, "000", "10");
        addPanna(a, "777", "30");
        remove(a, R.id.rvPannaList, 0);
        return a;
    }

    /** The bets of the triplePannaBulk test, as a user adds (and removes) them, ready for the confirm. */
    private static Activity triplePannaBulkBets() throws Exception {
        Activity a = open("TRIPLE PANNA BULK", "11:58 PM");
        session(a, "CLOSE");
        type(a, R.id.etBulkPoints, "25");
        for (int id : new int[] {R.id.btnBulk_5, R.id.btnBulk_0, R.id.btnBulk_7}) Backend.click(a, id);
        remove(a, R.id.rvPannaList, 0);
        return a;
    }

    /** The bets of the halfSangamA test, as a user adds (and removes) them, ready for the confirm. */
    private static Activity halfSangamABets() throws Exception {
        Activity a = open(string(R.string.half_sangam_a), "11:58 PM");
        for (String[] bet : new String[][] {{"4", "238", "50"}, {"7", "160", "20"}, {"1", "479", "10"}}) {
            type(a, R.id.etOpenDigit, bet[0]);
            type(a, R.id.etClosePanna, bet[1]);
            type(a, R.id.etPoints, bet[2]);
            Backend.click(a, R.id.btnAddMore);
        }
        remove(a, R.id.rvBetList, 0);
        return a;
    }

    // ---- a bet refused among placed ones: each screen keeps it alone and sends it alone ----

    @Test
    public void singleDigitKeepsRefusedBets() throws Exception {
        refusedThenPlaced(singleDigitBets(), 50, "SINGLE DIGIT", "3 20 close", "7 30 close");
    }

    @Test
    public void singleBulkKeepsRefusedBets() throws Exception {
        refusedThenPlaced(singleBulkBets(), 60, "SINGLE BULK", "4 40 close", "6 20 close");
    }

    @Test
    public void jodiDigitsKeepsRefusedBets() throws Exception {
        refusedThenPlaced(jodiDigitsBets(), 35, "JODI DIGITS", "07 10 open", "45 25 open");
    }

    @Test
    public void jodiBulkKeepsRefusedBets() throws Exception {
        refusedThenPlaced(jodiBulkBets(), 30, "JODI BULK", "12 15 open", "34 15 open");
    }

    @Test
    public void singlePannaKeepsRefusedBets() throws Exception {
        refusedThenPlaced(singlePannaBets(), 50, "SINGLE PANNA", "150 20 close", "678 30 close");
    }

    @Test
    public void singlePannaBulkKeepsRefusedBets() throws Exception {
        refusedThenPlaced(singlePannaBulkBets(), 110, "SINGLE PANNA BULK", "128 10 close", "137 10 close",
                "146 10 close", "236 10 close", "245 10 close", "290 10 close", "380 10 close", "470 10 close",
                "489 10 close", "560 10 close", "579 10 close");
    }

    @Test
    public void doublePannaKeepsRefusedBets() throws Exception {
        refusedThenPlaced(doublePannaBets(), 50, "DOUBLE PANNA", "155 20 close", "200 30 close");
    }

    @Test
    public void doublePannaBulkKeepsRefusedBets() throws Exception {
        refusedThenPlaced(doublePannaBulkBets(), 80, "DOUBLE PANNA BULK", "110 10 close", "228 10 close",
                "336 10 close", "255 10 close", "660 10 close", "778 10 close", "688 10 close", "499 10 close");
    }

    @Test
    public void triplePannaKeepsRefusedBets() throws Exception {
        refusedThenPlaced(triplePannaBets(), 30, "TRIPLE PANNA", "555 20 close", "000 10 close");
    }

    @Test
    public void triplePannaBulkKeepsRefusedBets() throws Exception {
        refusedThenPlaced(triplePannaBulkBets(), 50, "TRIPLE PANNA BULK", "555 25 close", "000 25 close");
    }

    @Test
    public void halfSangamAKeepsRefusedBets() throws Exception {
        refusedThenPlaced(halfSangamABets(), 70, "HALF SANGAM A", "4-238 50 open", "7-160 20 open");
    }

    /**
     * The stand-in's wallet is a point short of the total, so whatever order the answers come in,
     * some bets are placed and the rest refused. The screen stays open with only the refused ones
     * and the wallet that the stand-in left; topped up, a second submit places just those, each bet
     * once in all.
     */
    static void refusedThenPlaced(Activity a, int total, String betType, String... bets) throws Exception {
        StandIn.user(USER).put("wallet", total - 1);
        Backend.click(a, R.id.btnSubmit);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmSubmit).performClick();
        TextView shown = a.findViewById(R.id.tvTotalBids);
        Backend.until(() -> Backend.bidCount(USER) > 0 && shown.getText().toString().equals(String.valueOf(bets.length - Backend.bidCount(USER))));
        Backend.toast("Insufficient wallet balance");
        assertFalse(a.isFinishing());
        int left = StandIn.user(USER).getInt("wallet");
        assertEquals(left, new WalletManager(a).getWalletBalance());
        int placed = total - 1 - left;
        assertEquals(String.valueOf(total - placed), text(a, R.id.tvTotalPoints));

        StandIn.user(USER).put("wallet", 5000 - placed);
        new WalletManager(a).setBalance(5000 - placed);
        Backend.click(a, R.id.btnSubmit);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmSubmit).performClick();
        placed(a, betType, bets);
    }

    // ---- shared with BetRulesTest ----

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Opens an option's bet screen of SUNRISE with the given open time, as a tap on its tile does. */
    static Activity open(String option, String openTime) throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GameOptionAdapter tiles = new GameOptionAdapter(home, new ArrayList<>(), "SUNRISE", openTime, "11:59 PM",
                false, false, 1);
        GameOptionAdapter.handleOptionClick(tiles, new GameOptionModel(option, 0, false), null);
        return Backend.open(shadowOf(home).getNextStartedActivity());
    }

    static void type(View in, int id, String text) {
        ((EditText) in.findViewById(id)).setText(text);
        Backend.idle();
    }

    static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    static void session(Activity a, String label) {
        Spinner spinner = a.findViewById(R.id.spinnerGameType);
        spinner.setSelection(sessions(a).indexOf(label));
    }

    static List<String> sessions(Activity a) {
        Spinner spinner = a.findViewById(R.id.spinnerGameType);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) out.add(String.valueOf(spinner.getItemAtPosition(i)));
        return out;
    }

    static void addPanna(Activity a, String panna, String points) {
        type(a, R.id.etPannaDigit, panna);
        type(a, R.id.etPannaPoints, points);
        Backend.click(a, R.id.btnAddMore);
    }

    /** The row view of an adapter position, scrolled into sight. */
    static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        Backend.idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a bet row's remove button. */
    static void remove(Activity a, int list, int position) {
        row(a.findViewById(list), position).findViewById(R.id.btnRemove).performClick();
        Backend.idle();
    }

    /** The bet numbers a list shows, top first, as its own adapter draws them. */
    @SuppressWarnings("unchecked")
    static List<String> rows(Activity a, int list) {
        RecyclerView rv = a.findViewById(list);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(text(holder.itemView, R.id.tvBetDigit));
        }
        return out;
    }

    /** The latest toast is this text; toasts are cleared for the next check. */
    static void says(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    /** The digits (and dashes) of a text in the confirm dialog, without its words and symbols. */
    static String digits(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString().replaceAll("[^0-9-]", "");
    }

    /** Submits, checks the confirm dialog (count, total, balance before and after) and confirms. */
    static void confirm(Activity a, int count, int total) {
        Backend.click(a, R.id.btnSubmit);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("SUNRISE", ((TextView) d.findViewById(R.id.tvDialogGameName)).getText().toString());
        assertEquals(List.of("" + count, "" + total, "5000", "" + (5000 - total)), List.of(digits(d, R.id.tvDialogTotalBids),
                digits(d, R.id.tvDialogTotalAmount), digits(d, R.id.tvDialogBalanceBefore), digits(d, R.id.tvDialogBalanceAfter)));
        d.findViewById(R.id.btnConfirmSubmit).performClick();
    }

    /**
     * After the confirm: the success toast, the screen closed, one stored bid per bet ("number
     * amount session") and both wallets debited by the whole batch, whichever answer came last.
     */
    static void placed(Activity a, String betType, String... bets) throws Exception {
        Backend.toast(string(R.string.bids_placed_success));
        assertTrue(a.isFinishing());
        Backend.until(() -> Backend.bidCount(USER) == bets.length);
        JSONArray bids = BetPaths.bids(USER);
        List<String> got = new ArrayList<>();
        int total = 0;
        for (int i = 0; i < bids.length(); i++) {
            JSONObject bid = bids.getJSONObject(i);
            assertEquals(List.of(betType, "SUNRISE", 1, "main", "PENDING"), List.of(bid.getString("bet_type"),
                    bid.getString("game_name"), bid.getInt("game_id"), bid.getString("game_type"), bid.getString("status")));
            got.add(bid.getString("bet_number") + " " + bid.getInt("bet_amount") + " " + bid.getString("session"));
            total += bid.getInt("bet_amount");
        }
        List<String> want = new ArrayList<>(Arrays.asList(bets));
        Collections.sort(want);
        Collections.sort(got);
        assertEquals(want, got);
        assertEquals(5000 - total, StandIn.user(USER).getInt("wallet"));
        assertEquals(5000 - total, new WalletManager(a).getWalletBalance());
    }
}
