/*
 * Reads a six-digit code from six boxes and checks it with the server, then continues the login or
 * sign-up flow. Each POST answer goes to an OtpResponseListener tagged with a mode: 0 for verify,
 * 1 for resend, 2 for saving a new user and 3 for a new sign-up code. A new user moves from
 * onVerified to register_user.php and onUserSaved before the PIN screen; a registered user goes
 * from onVerified straight to it. The resend link works only after the countdown, which restarts
 * after each successful resend.
 */
package com.lorsato.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the 6-digit code sent to the mobile. From Login (mobile) a good code leads on to
 * PIN_Verify; from SignUp (username, mobile, pin, isNewUser) it first saves the new user with that
 * PIN. The code may be sent again once the countdown ends.
 */
public class OTP_Verifay extends BaseActivity {

    private static final String API = "https://betting-app.example/api/";
    /**
     * Thirty seconds between resends; ticks come once a second.
     */
    private static final long RESEND_WAIT_MS = 30000;

    /**
     * Box i is filled from ids[i], so index order is the order in which the code is read.
     */
    private final EditText[] otpBoxes = new EditText[6];
    private TextView tvTimer;
    private CountDownTimer timer;
    private String mobile, username, pin;
    /**
     * A missing isNewUser extra counts as false, so the screen then takes the login path.
     */
    private boolean isNewUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_otp_verifay);

        mobile = getIntent().getStringExtra("mobile");
        username = getIntent().getStringExtra("username");
        pin = getIntent().getStringExtra("pin");
        isNewUser = getIntent().getBooleanExtra("isNewUser", false);

        int[] ids = {AppResources.id.otp1, AppResources.id.otp2, AppResources.id.otp3,
                AppResources.id.otp4, AppResources.id.otp5, AppResources.id.otp6};
        for (int i = 0; i < 6; i++) otpBoxes[i] = findViewById(ids[i]);
        // A digit typed in one box moves the cursor to the next.
        for (int i = 0; i < 5; i++) {
            final EditText next = otpBoxes[i + 1];
            otpBoxes[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only a box holding exactly one character moves focus; clearing a box does
                    // not move back.
                    if (s.length() == 1) next.requestFocus();
                }
            });
        }

        tvTimer = findViewById(AppResources.id.tvTimer);
        // The verify button uses listener mode 0 and the timer text mode 1, the resend action.
        findViewById(AppResources.id.btnVerifyOtp).setOnClickListener(new OtpClickListener(this, 0));
        tvTimer.setOnClickListener(new OtpClickListener(this, 1));
        // Resend is disabled from the start, so the first code cannot be asked for again at once.
        startTimer();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops ticks from updating a view after the screen is gone.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    /** The resend link stays disabled while the countdown runs. */
    private void startTimer() {
        // The link is only enabled again in onFinish, so startTimer is not reached from a resend
        // while a countdown still runs.
        tvTimer.setEnabled(false);
        timer = new CountDownTimer(RESEND_WAIT_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, rounded down: 29500 ms left shows as 29.
                tvTimer.setText(getString(AppResources.string.wait_format, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                tvTimer.setText(AppResources.string.resend_otp_caps);
                tvTimer.setEnabled(true);
            }
        }.start();
    }

    /**
     * Builds one POST with the JSON body to the given path; mode tells the listener which handler
     * gets the answer.
     */
    private void post(String path, JSONObject params, int mode) {
        OtpResponseListener listener = new OtpResponseListener(this, mode);
        MainApplication.requestQueue(this).add(new JsonObjectRequest(Request.Method.POST, API + path, params, listener, listener));
    }

    void verifyOtp(View v) {
        StringBuilder code = new StringBuilder();
        // Each box is trimmed and appended; an empty box makes the code short, so five filled
        // boxes give "12345" and fail the check.
        for (EditText box : otpBoxes) code.append(box.getText().toString().trim());
        // The code must be exactly six digits before any request is sent.
        if (!code.toString().matches("\\d{6}")) {
            Toast.makeText(this, AppResources.string.err_enter_6_digit_otp, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            post("verify_otp.php", new JSONObject().put("mobile", mobile).put("otp", code.toString()), 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new user's code comes again from the sign-up OTP request (mode 3); a registered user's
     * from resend_otp.php (mode 1).
     */
    void resendOtp(View v) {
        try {
            JSONObject params = new JSONObject().put("mobile", mobile);
            // The new user's code comes from the sign-up endpoint because that user is not yet
            // registered.
            if (isNewUser) post("send_signup_otp.php", params, 3);
            else post("resend_otp.php", params, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void onVerified(JSONObject response) {
        // A missing success flag reads as false and counts as a wrong code.
        if (!response.optBoolean("success")) {
            Toast.makeText(this, response.optString("message", getString(AppResources.string.err_invalid_otp)), Toast.LENGTH_SHORT).show();
            return;
        }
        if (isNewUser) {
            try {
                // The user is saved only after the code checks out, with the PIN carried over from
                // sign-up.
                post("register_user.php", new JSONObject().put("username", username).put("mobile", mobile).put("pin", pin), 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A registered user's name and token come from the verify answer; either may be empty.
            openPinScreen(response.optString("username", ""), response.optString("api_token", ""));
        }
    }

    void onUserSaved(JSONObject response) {
        if (response.optBoolean("success")) {
            // The name is the one typed at sign-up, as the save answer is read only for success,
            // message and token.
            openPinScreen(username, response.optString("api_token", ""));
        } else {
            Toast.makeText(this, response.optString("message", getString(AppResources.string.err_signup_failed)), Toast.LENGTH_SHORT).show();
        }
    }

    /** The session now knows this mobile, so later starts go straight to the PIN screen. */
    private void openPinScreen(String name, String apiToken) {
        SessionManager sessionManager = new SessionManager(this);
        sessionManager.createLoginSession(name, mobile);
        // An empty token is not saved.
        if (!apiToken.isEmpty()) sessionManager.saveApiToken(apiToken);
        Intent intent = new Intent(this, PIN_Verify.class);
        intent.putExtra("mobile", mobile);
        startActivity(intent);
        // Finishing keeps back from returning to the code screen.
        finish();
    }

    void onResent(JSONObject response) {
        if (response.optBoolean("success")) {
            Toast.makeText(this, AppResources.string.msg_otp_resent, Toast.LENGTH_SHORT).show();
            // Old digits are cleared and focus returns to the first box, ready for the new code.
            for (EditText box : otpBoxes) box.setText("");
            otpBoxes[0].requestFocus();
            startTimer();
        } else {
            Toast.makeText(this, response.optString("message", getString(AppResources.string.err_failed_to_resend)), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The server's or the network's message is shown, with the given string resource as fallback.
     */
    private void showError(VolleyError error, int fallback) {
        Toast.makeText(this, ApiError.message(error, getString(fallback)), Toast.LENGTH_SHORT).show();
    }

    void handleVerifyError(VolleyError error) { showError(error, AppResources.string.err_verification_error); }

    void handleResendError(VolleyError error) { showError(error, AppResources.string.err_failed_to_resend); }

    /**
     * A failed sign-up code request uses the same fallback text as a failed resend.
     */
    void handleOtpRequestError(VolleyError error) { showError(error, AppResources.string.err_failed_to_resend); }

    // The SMS consent callbacks only report.
    public static void handleConsentSuccess(Void result) { Log.d("OTP_Verifay", "SMS consent started"); }

    /**
     * A consent failure is logged with its stack trace and nothing else happens.
     */
    public static void handleConsentFailure(Exception e) { Log.e("OTP_Verifay", "SMS consent failed", e); }
}
