/*
 * Robolectric tests drive the funds screens through their views and check both what they show and
 * what lands in StandIn's JSON state. setUp runs Backend.fresh() before every test. The static
 * helpers then sign in MOBILE and open the screen under test, either by following the intent a
 * click starts or by building one with an amount extra. Navigation is checked by reading the
 * started intent from Backend.next. Payment outcomes are forced with FundPaths.pay and observed by
 * moving the clock with idleFor and re-checking through Backend.until.
 */
package com.lorsato.app;

import static com.lorsato.app.Backend.idleFor;
import static com.lorsato.app.Backend.text;
import static com.lorsato.app.Backend.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMimeTypeMap;
import org.robolectric.shadows.ShadowToast;

import standin.FundPaths;
import standin.StandIn;

/** The funds screens, from Home's funds button, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FundsTest {
    /**
     * Every helper signs in this one account, and StandIn.user(MOBILE) reads its wallet back. The
     * tests expect that wallet to start at 5000.
     */
    private static final String MOBILE = "9876543210";

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so reads such as index 0 of orders or deposits are meant to find
        // the entry this test created.
        Backend.fresh();
    }

    /** Home, then its funds button: the Funds screen. */
    static Activity funds() throws Exception {
        Backend.signIn(MOBILE);
        Activity home = Backend.open(Home.class);
        // Funds is reached the way a user reaches it: the intent Home starts for the funds button
        // is the one that gets opened.
        Backend.click(home, R.id.funds);
        return Backend.open(Backend.next(home));
    }

    /** Taps a view and opens the screen it starts. */
    static Activity tap(Activity activity, int id) throws Exception {
        // Clicking, then asking Backend.next for the started intent, captures whatever the click
        // launched. Opening that intent gives the new screen, so callers chain screens without
        // naming their classes.
        Backend.click(activity, id);
        return Backend.open(Backend.next(activity));
    }

    @Test
    public void fundsShowsTheWalletAndOpensEachCard() throws Exception {
        Activity funds = funds();
        // 5000 is the signed-in user's starting balance; the deposit test below expects 5500 after
        // adding 500.
        assertEquals("₹5000", text(funds, R.id.tvWalletBalance));
        // ids and screens are parallel arrays: ids[i] must start screens[i], so a new card needs
        // its class at the same index.
        int[] ids = {R.id.cardAddFund, R.id.cardWithdrawFund, R.id.cardBankDetails,
                R.id.cardDepositHistory, R.id.cardWithdrawHistory, R.id.my_bids,
                R.id.nav_casino, R.id.chats, R.id.home};
        Class<?>[] screens = {AddFundActivity.class, WithdrawFundActivity.class, BankDetailsActivity.class,
                DepositHistoryActivity.class, WithdrawHistoryActivity.class, MyBidsActivity.class, Casino.class,
                ChatsActivity.class, Home.class};
        // Tapping the funds item while already on Funds is expected to toast msg_you_are_on_funds.
        Backend.click(funds, R.id.funds);
        Backend.toast(funds.getString(R.string.msg_you_are_on_funds));
        for (int i = 0; i < ids.length; i++) {
            Backend.click(funds, ids[i]);
            // Each click's intent is read straight away, so every target is checked before the
            // next click replaces it.
            assertEquals(screens[i].getName(), Backend.next(funds).getComponent().getClassName());
        }
        // Funds must be finishing once all nine clicks are done; the loop does not show which
        // click finished it.
        assertTrue(funds.isFinishing());
    }

    @Test
    public void addFundChecksTheAmountAgainstTheServerLimits() throws Exception {
        Activity add = tap(funds(), R.id.cardAddFund);
        // Until the limits arrive the defaults (300 to 100000) hold: 199 then meets the stand-in's 200.
        Backend.until(() -> {
            // Typing and clicking inside the condition repeats the whole check on every
            // evaluation, so a toast produced before the limits arrived cannot satisfy it.
            type(add, R.id.etAmount, "199");
            add.findViewById(R.id.btnProceed).performClick();
            return add.getString(R.string.err_min_amount, 200).equals(ShadowToast.getTextOfLatestToast());
        });
        // Each case pairs an input with its expected toast: empty asks for an amount, 12.5 is
        // refused as not whole, and 25001 is one past the server maximum of 25000.
        String[][] cases = {{"", add.getString(R.string.err_enter_amount)},
                {"12.5", add.getString(R.string.err_invalid_amount)},
                {"25001", add.getString(R.string.err_max_amount, 25000)}};
        for (String[] c : cases) {
            type(add, R.id.etAmount, c[0]);
            Backend.click(add, R.id.btnProceed);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused amounts, including the 199 tries above, may launch a screen;
        // getNextStartedActivity stays null only if nothing was started from add.
        assertEquals(null, shadowOf(add).getNextStartedActivity());
    }

    /** Waits until auto payment shows its order's QR. */
    static AutoPaymentActivity awaitQr(Activity activity) {
        // The status text switching to msg_waiting_for_payment is what the tests take as the QR
        // being shown and its order existing in StandIn.
        AutoPaymentActivity pay = (AutoPaymentActivity) activity;
        String waiting = pay.getString(R.string.msg_waiting_for_payment);
        Backend.until(() -> waiting.equals(text(pay, R.id.tvStatusMessage)));
        return pay;
    }

    /** Auto payment for an amount, as add fund starts it. */
    static AutoPaymentActivity autoPayment(int amount) throws Exception {
        Backend.signIn(MOBILE);
        // The amount travels as the int extra "amount", the same key that add fund's proceed sets,
        // as the getIntExtra check in the deposit test confirms.
        return awaitQr(Backend.open(new Intent(RuntimeEnvironment.getApplication(), AutoPaymentActivity.class)
                .putExtra("amount", amount)));
    }

    static String lastOrderId() throws Exception {
        // Reads the order at index 0, which is this test's order only while a single order has
        // been created since StandIn was last reset.
        return StandIn.state().getJSONArray("orders").getJSONObject(0).getString("order_id");
    }

    @Test
    public void addFundProceedsToAutoPaymentThatCreditsTheWalletOncePaid() throws Exception {
        Activity add = tap(funds(), R.id.cardAddFund);
        // The quick-amount button fills etAmount with "500".
        Backend.click(add, R.id.btn500);
        assertEquals("500", text(add, R.id.etAmount));
        AutoPaymentActivity pay = awaitQr(tap(add, R.id.btnProceed));
        assertEquals(500, pay.getIntent().getIntExtra("amount", 0));
        JSONObject order = StandIn.state().getJSONArray("orders").getJSONObject(0);
        assertEquals(500, order.getInt("amount"));
        // The QR image must be an 800 by 800 bitmap. Its decoded text has to equal the order's
        // qr_image field, so the screen encodes exactly what the server returned.
        Bitmap qr = ((BitmapDrawable) ((ImageView) pay.findViewById(R.id.ivQrCode)).getDrawable()).getBitmap();
        assertEquals(800, qr.getWidth());
        // getPixels fills the 640000-entry array row by row with a stride of 800, the layout
        // RGBLuminanceSource reads for an 800 by 800 image.
        int[] pixels = new int[800 * 800];
        qr.getPixels(pixels, 0, 800, 0, 0, 800, 800);
        assertEquals(order.getString("qr_image"), new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(800, 800, pixels)))).getText());

        // Polled every 5 s: unpaid, it stays pending.
        idleFor(Duration.ofSeconds(5));
        // Backend.requests counts calls to the named endpoint. At least one call proves a poll
        // happened before the still-pending status is checked.
        Backend.until(() -> Backend.requests("check-deposit-status.php") > 0);
        idleFor(Duration.ofSeconds(5));
        assertEquals(pay.getString(R.string.msg_waiting_for_payment), text(pay, R.id.tvStatusMessage));

        // FundPaths.pay with true here, and with false in the failure test, are the two outcomes a
        // test can force on an order.
        FundPaths.pay(order.getString("order_id"), true);
        WalletManager wallet = new WalletManager(pay);
        // Each evaluation moves the clock one second, so the loop crosses the next poll. It ends
        // only when WalletManager reports 5000 + 500 = 5500 and the screen is finishing.
        Backend.until(() -> {
            idleFor(Duration.ofSeconds(1));
            return wallet.getWalletBalance() == 5500 && pay.isFinishing();
        });
        // The success toast carries the amount, 500, through msg_wallet_add_success.
        assertEquals(pay.getString(R.string.msg_wallet_add_success, 500), ShadowToast.getTextOfLatestToast());
        assertEquals(5500, StandIn.user(MOBILE).getInt("wallet"));
        // The order is marked "success" in lower case, while the deposit record below uses
        // "SUCCESS" in upper case; each field is checked with its own casing.
        assertEquals("success", StandIn.state().getJSONArray("orders").getJSONObject(0).getString("status"));
        assertEquals("SUCCESS", StandIn.state().getJSONArray("deposits").getJSONObject(0).getString("status"));
    }

    @Test
    public void autoPaymentShowsAFailureOrExpires() throws Exception {
        AutoPaymentActivity failed = autoPayment(300);
        // This order is forced to fail. The condition advances the clock a second at a time until
        // the status reads err_payment_failed.
        FundPaths.pay(lastOrderId(), false);
        String err = failed.getString(R.string.err_payment_failed);
        Backend.until(() -> {
            idleFor(Duration.ofSeconds(1));
            return err.equals(text(failed, R.id.tvStatusMessage));
        });
        Backend.toast(err);
        // Unlike a paid order, a failed one leaves the screen open.
        assertFalse(failed.isFinishing());

        // Reset before the second case so the index-0 reads below refer to the 400 order.
        StandIn.reset();
        AutoPaymentActivity expired = autoPayment(400);
        // Five minutes with no payment expires the QR. The screen and its toast show
        // msg_qr_expired, but StandIn's order stays pending and the wallet stays at 5000.
        idleFor(Duration.ofMinutes(5));
        assertEquals(expired.getString(R.string.msg_qr_expired), text(expired, R.id.tvStatusMessage));
        assertEquals(expired.getString(R.string.msg_qr_expired), ShadowToast.getTextOfLatestToast());
        assertEquals("pending", StandIn.state().getJSONArray("orders").getJSONObject(0).getString("status"));
        assertEquals(5000, StandIn.user(MOBILE).getInt("wallet"));
    }

    @Test
    public void paymentSelectionOpensManualOrAutoPayment() throws Exception {
        Backend.signIn(MOBILE);
        Activity select = Backend.open(new Intent(RuntimeEnvironment.getApplication(), PaymentSelectionActivity.class)
                .putExtra("amount", 700));
        // tvAmount formats the amount as the string "700" through amount_to_pay_format.
        assertEquals(select.getString(R.string.amount_to_pay_format, "700"), text(select, R.id.tvAmount));
        Backend.click(select, R.id.cardManualPayment);
        // Both cards pass the same int amount extra on, so either payment screen receives 700.
        Intent manual = Backend.next(select);
        assertEquals(ManualPaymentActivity.class.getName(), manual.getComponent().getClassName());
        assertEquals(700, manual.getIntExtra("amount", 0));
        Backend.click(select, R.id.cardAutoPayment);
        Intent auto = Backend.next(select);
        assertEquals(AutoPaymentActivity.class.getName(), auto.getComponent().getClassName());
        assertEquals(700, auto.getIntExtra("amount", 0));
    }

    /** Manual payment for 700 as payment selection opens it, once the payment info has arrived. */
    static Activity manualPayment() throws Exception {
        Backend.signIn(MOBILE);
        Activity manual = Backend.open(new Intent(RuntimeEnvironment.getApplication(), ManualPaymentActivity.class)
                .putExtra("amount", 700));
        // The UPI id text is the sign that the payment info response has been bound to the screen.
        Backend.until(() -> "wallet.topup@okbank".equals(text(manual, R.id.tvUpiId)));
        return manual;
    }

    @Test
    public void manualPaymentShowsTheUpiIdToCopyAndTheQrToSave() throws Exception {
        Activity manual = manualPayment();
        assertEquals("Pay by UPI, then enter the 12-digit UTR number.", text(manual, R.id.tvInstructions));
        // Copying puts the UPI id into the first item of the primary clip and toasts
        // msg_upi_id_copied.
        Backend.click(manual, R.id.ivCopyUpi);
        ClipboardManager clipboard = (ClipboardManager) manual.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("wallet.topup@okbank", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Backend.toast(manual.getString(R.string.msg_upi_id_copied));
        // Saved once the stand-in's QR image is in view. Robolectric's media store takes only MIME
        // types its MIME map knows: it is made to know image/jpg for jpg, as a device's store takes it.
        ImageView qr = manual.findViewById(R.id.ivQrCode);
        // A bitmap 200 pixels wide is taken as the StandIn QR image being loaded, before the save
        // is attempted.
        Backend.until(() -> ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == 200);
        ShadowMimeTypeMap mimeTypes = shadowOf(MimeTypeMap.getSingleton());
        // Clearing the mappings first leaves jpg mapped to image/jpg alone, so the saved file's
        // MIME type comes only from this mapping.
        mimeTypes.clearMappings();
        mimeTypes.addExtensionMimeTypeMapping("jpg", "image/jpg");
        Backend.click(manual, R.id.btnDownloadQr);
        assertEquals(manual.getString(R.string.msg_qr_saved_gallery), ShadowToast.getTextOfLatestToast());
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Lists the _ID, DISPLAY_NAME and RELATIVE_PATH of external images. The first row must be
        // the saved QR: named Payment_QR_, then digits, then .jpg, and stored under Pictures.
        try (Cursor saved = manual.getContentResolver().query(images, new String[] {MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.RELATIVE_PATH}, null, null, null)) {
            assertTrue(saved.moveToFirst());
            assertTrue(saved.getString(1), saved.getString(1).matches("Payment_QR_\\d+\\.jpg"));
            assertEquals(Environment.DIRECTORY_PICTURES, saved.getString(2));
            // Opening the row's content URI and reading one byte shows that the file itself was
            // written, not just its row.
            try (InputStream in = manual.getContentResolver().openInputStream(ContentUris.withAppendedId(images, saved.getLong(0)))) {
                assertTrue(in.read() >= 0);
            }
        }
    }

    @Test
    public void manualPaymentSubmitsTheUtrAsAPendingDeposit() throws Exception {
        Activity manual = manualPayment();
        // UTR4471982 has ten characters, past the six-character minimum that the last test checks.
        type(manual, R.id.etTransactionId, "UTR4471982");
        Backend.click(manual, R.id.btnSubmit);
        Backend.toast(manual.getString(R.string.msg_deposit_submitted_wait));
        // The screen finishes after submitting. The deposit is stored against MOBILE as a MANUAL,
        // PENDING record for 700, with the typed UTR as transaction_id.
        assertTrue(manual.isFinishing());
        JSONObject deposit = StandIn.state().getJSONArray("deposits").getJSONObject(0);
        assertEquals(MOBILE, deposit.getString("mobile"));
        assertEquals(700, deposit.getInt("amount"));
        assertEquals("UTR4471982", deposit.getString("transaction_id"));
        assertEquals("MANUAL", deposit.getString("method"));
        assertEquals("PENDING", deposit.getString("status"));
    }

    @Test
    public void utrMustBeGivenAndAtLeastSixLong() throws Exception {
        Activity manual = manualPayment();
        EditText utr = manual.findViewById(R.id.etTransactionId);
        // An empty UTR is refused with an error on the field rather than a toast. The
        // five-character "12345" gets err_invalid_txn_id, which puts the minimum at six.
        Backend.click(manual, R.id.btnSubmit);
        assertEquals(manual.getString(R.string.err_enter_utr), utr.getError().toString());
        type(manual, R.id.etTransactionId, "12345");
        Backend.click(manual, R.id.btnSubmit);
        assertEquals(manual.getString(R.string.err_invalid_txn_id), utr.getError().toString());
        // Neither refusal reached the server: no deposit was stored and add_fund.php was never
        // requested.
        assertEquals(0, StandIn.state().getJSONArray("deposits").length());
        assertEquals(0, Backend.requests("add_fund.php"));
    }
}
