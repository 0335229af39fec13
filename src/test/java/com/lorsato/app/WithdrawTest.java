/*
 * Exercises the fund screens against StandIn's JSON state: withdraw with its limits, hours and
 * order of checks, the bank-details form with load, validation and save, and the deposit and
 * withdrawal history lists with their status backgrounds. Tests either seed that state and reach a
 * screen through FundsTest.funds and tap, or sign in with Backend.signIn and open the screen
 * directly. Each waits with Backend.until for the answers the screen shows before it asserts. The
 * helpers build the expected limit note, type and submit an amount, make history records, and read
 * cells and status backgrounds from laid-out rows.
 */
package com.lorsato.app;

import static com.lorsato.app.FundsTest.funds;
import static com.lorsato.app.FundsTest.tap;
import static com.lorsato.app.Backend.text;
import static com.lorsato.app.Backend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Withdraw, bank details and the deposit and withdrawal histories, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
    private static final String MOBILE = "9876543210";

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
    }

    /**
     * UPI id set and UPI number empty: with these details the first test expects a UPI withdrawal
     * with the remark "UPI ravi@okaxis".
     */
    private static JSONObject bankDetails() throws Exception {
        return new JSONObject().put("account_holder_name", "Ravi Kumar").put("bank_name", "State Bank")
                .put("account_number", "123456789012").put("ifsc_code", "SBIN0001234")
                .put("upi_id", "ravi@okaxis").put("upi_number", "");
    }

    /** Waits until the withdraw screen shows the stand-in's limits and hours. */
    private static void awaitLimits(Activity withdraw, boolean open) throws Exception {
        // The expected note is built from the same open and close times the screen loads. The open
        // form also carries the minimum, 400, which matches err_min_amount below.
        JSONObject p = StandIn.state().getJSONObject("payment");
        String from = p.getString("withdrawal_open_time");
        String to = p.getString("withdrawal_close_time");
        String note = open ? withdraw.getString(R.string.msg_withdrawal_status_open, 400, from, to)
                : withdraw.getString(R.string.msg_withdrawal_status_closed, from, to);
        // Polls until the note matches, so the limits and hours have loaded before any amount is
        // submitted.
        Backend.until(() -> note.equals(text(withdraw, R.id.tvMinWithdrawNote)));
    }

    private static void submit(Activity withdraw, String amount) {
        type(withdraw, R.id.etAmount, amount);
        Backend.click(withdraw, R.id.btnSubmit);
    }

    @Test
    public void withdrawDebitsTheWalletAndRecordsTheWithdrawal() throws Exception {
        // The details must be in state before the screen opens, or the withdrawal goes to the bank
        // screen instead.
        StandIn.state().getJSONObject("bank_details").put(MOBILE, bankDetails());
        Activity withdraw = tap(funds(), R.id.cardWithdrawFund);
        awaitLimits(withdraw, true);
        submit(withdraw, "1000");
        // 5000 less 1000 leaves 4000: on screen as "₹4000.00" with two decimals, in the
        // WalletManager and on the user's record, while the screen finishes.
        Backend.toast(withdraw.getString(R.string.msg_withdrawal_success));
        assertTrue(withdraw.isFinishing());
        assertEquals("₹4000.00", text(withdraw, R.id.tvAvailableBalance));
        assertEquals(4000, new WalletManager(withdraw).getWalletBalance());
        assertEquals(4000, StandIn.user(MOBILE).getInt("wallet"));
        // The first entry in withdrawals is the new record, with status PENDING.
        JSONObject record = StandIn.state().getJSONArray("withdrawals").getJSONObject(0);
        assertEquals(1000, record.getInt("amount"));
        assertEquals("UPI", record.getString("payment_method"));
        assertEquals("UPI ravi@okaxis", record.getString("remark"));
        assertEquals("PENDING", record.getString("status"));
    }

    @Test
    public void withdrawChecksInOrderThenAsksForBankDetails() throws Exception {
        Backend.signIn(MOBILE);
        // Closed comes first, even before an empty amount.
        StandIn.state().getJSONObject("payment").put("withdrawal_open_time", "11:59 PM").put("withdrawal_close_time", "12:00 AM");
        Activity closed = Backend.open(WithdrawFundActivity.class);
        awaitLimits(closed, false);
        submit(closed, "");
        assertEquals(closed.getString(R.string.msg_withdrawal_closed, "11:59 PM", "12:00 AM"),
                ShadowToast.getTextOfLatestToast());

        // After StandIn.reset the screen is expected to be open again, as awaitLimits(true)
        // checks.
        StandIn.reset();
        Activity withdraw = Backend.open(WithdrawFundActivity.class);
        awaitLimits(withdraw, true);
        // Checks run in this order: empty, "1e3" rejected as invalid, 399 below the minimum of
        // 400, 60000 above the maximum of 50000, then 5001 above the 5000 balance; each amount
        // passes the checks before its own.
        String[][] cases = {{"", withdraw.getString(R.string.err_enter_amount)},
                {"1e3", withdraw.getString(R.string.err_invalid_amount)},
                {"399", withdraw.getString(R.string.err_min_amount, 400)},
                {"60000", withdraw.getString(R.string.err_max_amount, 50000)},
                {"5001", withdraw.getString(R.string.err_insufficient_balance)}};
        for (String[] c : cases) {
            submit(withdraw, c[0]);
            // The amount labels a failing assertion.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        // None of these rejected amounts started a screen.
        assertEquals(null, shadowOf(withdraw).getNextStartedActivity());

        // Without bank or UPI details the bank screen opens and nothing is withdrawn.
        submit(withdraw, "5000");
        // 5000 passes every amount check, so the missing details are what sends the user to
        // BankDetailsActivity.
        assertEquals(BankDetailsActivity.class.getName(), Backend.next(withdraw).getComponent().getClassName());
        assertEquals(withdraw.getString(R.string.err_add_bank_details_first), ShadowToast.getTextOfLatestToast());
        assertEquals(0, StandIn.state().getJSONArray("withdrawals").length());
        assertEquals(5000, StandIn.user(MOBILE).getInt("wallet"));

        // An answer about the details that does not read withdraws nothing either.
        StandIn.state().getJSONObject("bank_details").put(MOBILE, bankDetails());
        // Keeps the handler that on returns so the finally block can put it back, while this one
        // answers with HTML.
        StandIn.Handler userDetails = StandIn.on("get_user_details.php", call -> new StandIn.Raw("<html>".getBytes(), "text/html"));
        try {
            submit(withdraw, "5000");
            Backend.toast(withdraw.getString(R.string.response_error));
        } finally {
            StandIn.on("get_user_details.php", userDetails);
        }
        // Lets pending work finish before checking that no withdrawal was recorded and the wallet
        // still holds 5000.
        Backend.settle();
        assertEquals(0, StandIn.state().getJSONArray("withdrawals").length());
        assertEquals(5000, StandIn.user(MOBILE).getInt("wallet"));
    }

    @Test
    public void bankDetailsLoadAndSave() throws Exception {
        StandIn.state().getJSONObject("bank_details").put(MOBILE, bankDetails());
        Activity bank = tap(funds(), R.id.cardBankDetails);
        // Waits for the loaded UPI id before reading the other fields; the confirm field is filled
        // with the account number too.
        Backend.until(() -> "ravi@okaxis".equals(text(bank, R.id.etUpiId)));
        assertEquals("123456789012", text(bank, R.id.etConfirmAccountNumber));
        assertEquals("SBIN0001234", text(bank, R.id.etIfscCode));
        // Typed in lower case, the IFSC code must be saved in upper case, and the untouched bank
        // name must be kept.
        type(bank, R.id.etIfscCode, "hdfc0004321");
        type(bank, R.id.etUpiNumber, "9876543210");
        Backend.click(bank, R.id.btnSave);
        Backend.toast("Bank details saved successfully!");
        assertTrue(bank.isFinishing());
        JSONObject saved = StandIn.state().getJSONObject("bank_details").getJSONObject(MOBILE);
        assertEquals("HDFC0004321", saved.getString("ifsc_code"));
        assertEquals("9876543210", saved.getString("upi_number"));
        assertEquals("State Bank", saved.getString("bank_name"));
    }

    @Test
    public void bankDetailsAreCheckedBeforeSaving() throws Exception {
        Backend.signIn(MOBILE);
        Activity bank = Backend.open(BankDetailsActivity.class);
        // Waits until the screen has asked for the user's details, so saving checks a loaded form.
        Backend.until(() -> Backend.requests("get_user_details.php") > 0);
        Backend.click(bank, R.id.btnSave);
        // An empty form fails with this toast before any field check.
        assertEquals("Bank details ya UPI details mein se ek fill karein", ShadowToast.getTextOfLatestToast());

        type(bank, R.id.etAccountHolderName, "Ravi Kumar");
        type(bank, R.id.etBankName, "State Bank");
        // Each row: a field and its text, then (if given) the field that shows an error on save and
        // that error; each error shows only once the checks before it pass.
        Object[][] cases = {
                {R.id.etAccountNumber, "12345678", R.id.etAccountNumber, "Invalid account number"},
                {R.id.etAccountNumber, "123456789", R.id.etConfirmAccountNumber, "Account numbers do not match"},
                {R.id.etConfirmAccountNumber, "123456789", R.id.etIfscCode, "IFSC code required"},
                {R.id.etIfscCode, "SBIN1001234", R.id.etIfscCode, "Invalid IFSC code"},
                {R.id.etIfscCode, "sbin0a01234"},
                {R.id.etUpiId, "ravi@ok1", R.id.etUpiId, "Invalid UPI ID"},
                {R.id.etUpiId, "ravi.k-1@okaxis"},
                {R.id.etUpiNumber, "98765", R.id.etUpiNumber, "Invalid UPI number — 10 digits required"}};
        // Rows of two only type a valid value; rows of four also save and read the field's error,
        // as with "12345678", an account number that must be rejected, while "123456789" passes
        // but then does not match the empty confirm field.
        for (Object[] c : cases) {
            type(bank, (Integer) c[0], (String) c[1]);
            if (c.length == 2) continue;
            Backend.click(bank, R.id.btnSave);
            // The typed text labels a failing assertion.
            assertEquals((String) c[1], c[3], String.valueOf(((EditText) bank.findViewById((Integer) c[2])).getError()));
        }
        // No row got past every check, so the save path was never called.
        assertEquals(0, Backend.requests("save_bank_details.php"));
    }

    /**
     * The day digit is amount % 9 + 1, so it stays within 1 to 9 after the "0": an amount of 500
     * gives day 6.
     */
    private static JSONObject record(String mobile, int amount, String status) throws Exception {
        return new JSONObject().put("mobile", mobile).put("amount", amount).put("status", status)
                .put("created_at", "2025-01-0" + (amount % 9 + 1) + " 10:30 AM");
    }

    /** The history rows on screen, once the list is laid out. */
    private static RecyclerView rows(Activity history, int list, int count) {
        // Waits until exactly count rows are laid out, since RecyclerView only creates child views
        // for rows it places.
        RecyclerView rv = history.findViewById(list);
        Backend.until(() -> rv.getChildCount() == count);
        return rv;
    }

    private static String cell(RecyclerView rv, int row, int id) {
        return text(rv.getChildAt(row), id);
    }

    @Test
    public void depositHistoryListsTheUsersDeposits() throws Exception {
        // Of the three deposits one belongs to another mobile and must be left out; the last one
        // added, id 3, shows first.
        JSONArray deposits = StandIn.state().getJSONArray("deposits");
        deposits.put(record(MOBILE, 500, "SUCCESS").put("id", 1).put("transaction_id", "UTR111111").put("method", "MANUAL"));
        deposits.put(record("9123456780", 900, "PENDING").put("id", 2).put("transaction_id", "UTR222222").put("method", "MANUAL"));
        deposits.put(record(MOBILE, 300, "PENDING").put("id", 3).put("transaction_id", "ORD3").put("method", "AUTO"));
        Activity history = tap(funds(), R.id.cardDepositHistory);
        RecyclerView rv = rows(history, R.id.rvDepositHistory, 2);
        assertEquals("₹300", cell(rv, 0, R.id.tvAmount));
        // For deposits the order-id cell shows transaction_id; for withdrawals it shows the record
        // id, with payment_method and remark in the other cells.
        assertEquals("ORD3", cell(rv, 0, R.id.tvOrderId));
        assertEquals("AUTO", cell(rv, 0, R.id.tvType));
        assertEquals("PENDING", cell(rv, 0, R.id.tvStatus));
        assertEquals("UTR111111", cell(rv, 1, R.id.tvOrderId));
        assertEquals("SUCCESS", cell(rv, 1, R.id.tvStatus));
    }

    @Test
    public void withdrawHistoryListsTheUsersWithdrawals() throws Exception {
        JSONArray withdrawals = StandIn.state().getJSONArray("withdrawals");
        withdrawals.put(record(MOBILE, 1000, "APPROVED").put("id", 1).put("payment_method", "UPI").put("remark", "UPI ravi@okaxis"));
        withdrawals.put(record("9123456780", 600, "PENDING").put("id", 2).put("payment_method", "BANK").put("remark", "x"));
        Activity history = tap(funds(), R.id.cardWithdrawHistory);
        RecyclerView rv = rows(history, R.id.rvWithdrawalHistory, 1);
        assertEquals("₹1000", cell(rv, 0, R.id.tvAmount));
        assertEquals("1", cell(rv, 0, R.id.tvOrderId));
        assertEquals("UPI", cell(rv, 0, R.id.tvBankDetails));
        assertEquals("UPI ravi@okaxis", cell(rv, 0, R.id.tvConfirmTime));
        assertEquals("APPROVED", cell(rv, 0, R.id.tvStatus));
    }

    private static int pill(RecyclerView rv, int row) {
        // Reads which drawable resource the status view's background came from.
        return shadowOf(rv.getChildAt(row).findViewById(R.id.tvStatus).getBackground()).getCreatedFromResId();
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void statusPillsFollowTheStatusOrTheEmptyMessageShows() throws Exception {
        // With no records yet each history screen toasts its empty message.
        Backend.signIn(MOBILE);
        Backend.open(DepositHistoryActivity.class);
        Backend.toast("No deposit history found");
        Backend.open(WithdrawHistoryActivity.class);
        Backend.toast("No withdrawal history found");

        // Deposits match a word in the status; withdrawals the whole status.
        String[] statuses = {"pending", "Rejected by bank", "SUCCESS", "approved", "ON HOLD", "FAILED"};
        int[] deposit = {R.drawable.status_pending_bg, R.drawable.status_failed_bg,
                R.drawable.status_success_bg, R.drawable.status_success_bg,
                R.drawable.status_pending_bg, R.drawable.status_failed_bg};
        int[] withdrawal = deposit.clone();
        // "Rejected by bank" is red for deposits because of a word in it, but pending for
        // withdrawals, which match only the whole status.
        withdrawal[1] = R.drawable.status_pending_bg;
        // Records are added from last to first; the lists show the last added first, as in the
        // deposit test, so row i holds statuses[i].
        for (int i = statuses.length - 1; i >= 0; i--) {
            StandIn.state().getJSONArray("deposits").put(record(MOBILE, 100 + i, statuses[i]).put("id", i));
            StandIn.state().getJSONArray("withdrawals").put(record(MOBILE, 100 + i, statuses[i]).put("id", i));
        }
        RecyclerView deposits = rows(Backend.open(DepositHistoryActivity.class), R.id.rvDepositHistory, statuses.length);
        RecyclerView withdrawals = rows(Backend.open(WithdrawHistoryActivity.class), R.id.rvWithdrawalHistory, statuses.length);
        for (int i = 0; i < statuses.length; i++) {
            // The status text labels a failing assertion.
            assertEquals(statuses[i], deposit[i], pill(deposits, i));
            assertEquals(statuses[i], withdrawal[i], pill(withdrawals, i));
        }
    }
}
