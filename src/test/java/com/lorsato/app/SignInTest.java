/*
 * Drives the sign-in screens (Login, SignUp, OTP_Verifay, PIN_Verify) under Robolectric by typing
 * into their fields and clicking their buttons. Each test then checks what the tap led to: the
 * next started intent and its extras, the toasts shown, what SessionManager holds, and the user
 * record that StandIn.user returns. setUp clears Backend and logs OneSignal out before every test.
 * The private helpers fill in SignUp, type a six-digit code into the OTP boxes, and check the
 * hand-off to PIN_Verify.
 */
package com.lorsato.app;

import static com.lorsato.app.Backend.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.onesignal.OneSignal;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;

import standin.AccountPaths;
import standin.StandIn;

/** Login by phone, sign-up, the OTP screen and the MPIN screen against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * RAVI is treated as registered: its StandIn user record has username "ravi", user id 1, a
     * 5000 wallet and PIN 1234. NEW has no user record until a correct OTP is entered after
     * sign-up.
     */
    private static final String RAVI = "9876543210";
    private static final String NEW = "9555512345";
    /**
     * Each assertion builds a new SessionManager from this context, so it reads what the screens
     * saved rather than any object a screen holds.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        OneSignal.logout(); // no OneSignal user left from another test
    }

    /** A registered mobile gets a code and the OTP screen, whose code leads on to PIN_Verify; an unknown one SignUp. */
    @Test
    public void loginByPhoneReachesOtpThenPinOrSignUp() throws Exception {
        Activity login = Backend.open(Login.class);
        type(login, R.id.etPhone, RAVI);
        // Backend.next returns the intent that this Login activity started last. The same activity
        // is reused below for the unknown mobile.
        Backend.click(login, R.id.btnGetOtp);
        Intent otp = Backend.next(login);
        assertEquals(OTP_Verifay.class.getName(), otp.getComponent().getClassName());
        assertEquals(RAVI, otp.getStringExtra("mobile"));

        Activity screen = Backend.open(otp);
        // AccountPaths.lastOtp gives the code most recently issued for the mobile, so the test
        // types the code that was really sent.
        enterCode(screen, AccountPaths.lastOtp(RAVI));
        assertPinScreen(Backend.next(screen), RAVI);
        assertEquals("ravi", new SessionManager(app).getUsername());

        // Login is not reopened, so the following Backend.next must return the intent from this
        // second tap, which leads to SignUp.
        type(login, R.id.etPhone, NEW);
        Backend.click(login, R.id.btnGetOtp);
        Intent signUp = Backend.next(login);
        assertEquals(SignUp.class.getName(), signUp.getComponent().getClassName());
        assertEquals(NEW, signUp.getStringExtra("mobile"));
    }

    @Test
    public void signUpSendsACodeAndOpensOtpWithTheDetails() throws Exception {
        Intent otp = signUp("meera", NEW, "2468");
        assertEquals(OTP_Verifay.class.getName(), otp.getComponent().getClassName());
        assertEquals("meera", otp.getStringExtra("username"));
        assertEquals(NEW, otp.getStringExtra("mobile"));
        assertEquals("2468", otp.getStringExtra("pin"));
        assertTrue(otp.getBooleanExtra("isNewUser", false));
        assertTrue(AccountPaths.lastOtp(NEW).matches("\\d{6}"));
    }

    @Test
    public void signUpChecksItsInputAndTheStandInRefusesARegisteredMobile() throws Exception {
        Activity screen = Backend.open(new Intent(app, SignUp.class).putExtra("mobile", NEW));
        // Each row breaks one field and keeps the others valid: a blank username, a nine-digit
        // mobile, and a three-digit PIN.
        String[][] wrong = {{"", NEW, "2468"}, {"meera", "955551234", "2468"}, {"meera", NEW, "246"}};
        for (int i = 0; i < wrong.length; i++) {
            fillSignUp(screen, wrong[i][0], wrong[i][1], wrong[i][2]);
            // The toast count rises by exactly one per bad submit: after row i there are i + 1
            // toasts, so every refusal shows a single new toast.
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals(app.getString(R.string.err_enter_details_correctly), ShadowToast.getTextOfLatestToast());
        }
        // All the fields are valid, but RAVI is already registered. The refusal comes from the
        // backend, so no screen opens and no code is issued for RAVI.
        fillSignUp(screen, "ravi2", RAVI, "2468");
        Backend.toast("Mobile already registered, please login");
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(AccountPaths.lastOtp(RAVI));
    }

    /** A wrong code is refused; the code sent verifies and saves the new user with the sign-up PIN. */
    @Test
    public void otpSavesTheNewUserWithItsPinAndOpensPinVerify() throws Exception {
        Activity screen = Backend.open(signUp("meera", NEW, "2468"));
        String code = AccountPaths.lastOtp(NEW);
        // The wrong code can never equal the real one. If the sent code is 000000, 000001 is typed
        // instead; otherwise 000000 is typed.
        enterCode(screen, code.equals("000000") ? "000001" : "000000");
        Backend.toast(app.getString(R.string.err_invalid_otp));
        // A wrong code leaves the mobile unregistered, because the user is only created once the
        // correct code verifies.
        assertNull(StandIn.user(NEW));

        enterCode(screen, code);
        assertPinScreen(Backend.next(screen), NEW);
        JSONObject user = StandIn.user(NEW);
        assertEquals("meera", user.getString("username"));
        // The PIN typed on SignUp (2468) is carried through the OTP intent and stored as the
        // user's mpin.
        assertEquals("2468", user.getString("mpin"));
        assertEquals("meera", new SessionManager(app).getUsername());
    }

    @Test
    public void resendWaitsForTheCountdownThenSendsANewCode() throws Exception {
        Activity screen = Backend.open(new Intent(app, OTP_Verifay.class).putExtra("mobile", RAVI));
        TextView timer = screen.findViewById(R.id.tvTimer);
        assertFalse(timer.isEnabled());
        // Advances the Robolectric clock by 30 seconds. The timer view doubles as the resend
        // button and stays disabled while the countdown runs.
        Backend.idleFor(Duration.ofSeconds(30));
        assertTrue(timer.isEnabled());
        assertEquals(app.getString(R.string.resend_otp_caps), timer.getText().toString());

        timer.performClick();
        Backend.toast(app.getString(R.string.msg_otp_resent));
        // The resend restarts the countdown, and enterCode then types lastOtp, which is now the
        // resent code.
        assertFalse(timer.isEnabled());
        enterCode(screen, AccountPaths.lastOtp(RAVI));
        assertPinScreen(Backend.next(screen), RAVI);
    }

    /** The PIN is checked by verify_pin.php; the session is saved, OneSignal logs in and Home opens on a fresh task. */
    @Test
    public void mpinLoginSavesTheSessionAndOpensHome() throws Exception {
        Activity screen = Backend.open(new Intent(app, PIN_Verify.class).putExtra("mobile", RAVI));
        type(screen, R.id.etMpin, "1234");
        Backend.click(screen, R.id.btnLogin);
        Intent home = Backend.next(screen);
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        // Exact equality means no other flag may be set. CLEAR_TASK together with NEW_TASK drops
        // the sign-in screens from the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());

        SessionManager session = new SessionManager(app);
        JSONObject user = StandIn.user(RAVI);
        assertEquals(user.getString("api_token"), session.getApiToken());
        // Together with the equality check above, this rules out both tokens being empty.
        assertFalse(session.getApiToken().isEmpty());
        assertEquals("ravi", session.getUsername());
        assertEquals("Ravi Kumar", session.getName());
        assertEquals(1, session.getUserId());
        assertEquals(5000, session.getWalletBalance());
        assertEquals(RAVI, OneSignal.getUser().getExternalId());
    }

    /** The eye shows and masks the PIN; a short PIN is not sent; a wrong one shows err_wrong_mpin. */
    @Test
    public void pinScreenMasksAndRefusesAWrongPin() throws Exception {
        Activity screen = Backend.open(new Intent(app, PIN_Verify.class).putExtra("mobile", RAVI));
        EditText pin = screen.findViewById(R.id.etMpin);
        Backend.click(screen, R.id.ivShowHidePin);
        // The PIN starts masked, so the first tap shows it (no transformation method) and the
        // second puts the password mask back.
        assertNull(pin.getTransformationMethod());
        Backend.click(screen, R.id.ivShowHidePin);
        assertTrue(pin.getTransformationMethod() instanceof PasswordTransformationMethod);

        type(screen, R.id.etMpin, "123");
        Backend.click(screen, R.id.btnLogin);
        // A three-digit PIN is refused on the screen itself, so the latest toast is read at once
        // and no request is made.
        assertEquals(app.getString(R.string.err_enter_4_digit_pin), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.etMpin, "4321");
        Backend.click(screen, R.id.btnLogin);
        Backend.toast(app.getString(R.string.err_wrong_mpin));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // An empty token shows that a wrong PIN saved no session.
        assertEquals("", new SessionManager(app).getApiToken());
    }

    @Test
    public void fingerprintOpensHomeForTheSessionsMobile() throws Exception {
        // signIn fills the session first, and the shadow BiometricManager is told that
        // authentication is possible, so the fingerprint tap can show a prompt.
        Backend.signIn(RAVI);
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        Activity screen = Backend.open(new Intent(app, PIN_Verify.class).putExtra("mobile", RAVI));
        Backend.click(screen, R.id.ivFingerprint);
        // The prompt is waited for before it is answered successfully, since authenticating with
        // no current prompt would have nothing to act on.
        Backend.until(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals(Home.class.getName(), Backend.next(screen).getComponent().getClassName());
        assertEquals(RAVI, OneSignal.getUser().getExternalId());
    }

    /** SignUp filled and sent as the user does; returns the OTP screen's intent. */
    private Intent signUp(String username, String mobile, String pin) throws Exception {
        // Passes the mobile extra in the same way Login does when it opens SignUp for an unknown
        // number.
        Activity screen = Backend.open(new Intent(app, SignUp.class).putExtra("mobile", mobile));
        fillSignUp(screen, username, mobile, pin);
        return Backend.next(screen);
    }

    private static void fillSignUp(Activity screen, String username, String mobile, String pin) {
        type(screen, R.id.etUsername, username);
        type(screen, R.id.etMobile, mobile);
        type(screen, R.id.etPin, pin);
        Backend.click(screen, R.id.btnSignup);
    }

    private static void enterCode(Activity screen, String code) {
        int[] boxes = {R.id.otp1, R.id.otp2, R.id.otp3, R.id.otp4, R.id.otp5, R.id.otp6};
        // Types one character into each of the six boxes. The code must have at least six
        // characters, or substring throws.
        for (int i = 0; i < 6; i++) type(screen, boxes[i], code.substring(i, i + 1));
        Backend.click(screen, R.id.btnVerifyOtp);
    }

    private void assertPinScreen(Intent next, String mobile) throws Exception {
        // Besides the target and the mobile extra, this checks that verifying the OTP has already
        // saved the mobile and the backend's api_token in the session before PIN_Verify opens.
        assertEquals(PIN_Verify.class.getName(), next.getComponent().getClassName());
        assertEquals(mobile, next.getStringExtra("mobile"));
        assertEquals(mobile, new SessionManager(app).getMobile());
        assertEquals(StandIn.user(mobile).getString("api_token"), new SessionManager(app).getApiToken());
    }
}
