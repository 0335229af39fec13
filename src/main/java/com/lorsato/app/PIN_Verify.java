/*
 * Unlocks the app for a known mobile number, either with a four-digit PIN checked by the server or
 * with a device biometric. The number comes from the launching intent or, failing that, from the
 * stored UserSession preferences; without one, the screen sends the user to Login. A PIN the
 * server approves creates a fresh session from the response, logs the number into OneSignal and
 * opens Home on a cleared task. The biometric path creates no session and proceeds only when the
 * stored session already belongs to the same number.
 */
package com.lorsato.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.onesignal.OneSignal;

import java.util.concurrent.Executor;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.json.JSONException;
import org.json.JSONObject;

import AppUtils.BidUtils;

public class PIN_Verify extends BaseActivity {

    private EditText etMpin;
    private ImageView ivShowHidePin, ivFingerprint;
    private Button btnLogin;
    private boolean isPinVisible = false;
    private String mobile;

    private RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_verify);

        etMpin = findViewById(R.id.etMpin);
        btnLogin = findViewById(R.id.btnLogin);
        ivShowHidePin = findViewById(R.id.ivShowHidePin);
        ivFingerprint = findViewById(R.id.ivFingerprint);

        requestQueue = MainApplication.requestQueue(this);

        mobile = getIntent().getStringExtra("mobile");
        // The intent extra wins, and the stored preference is only a fallback that defaults to
        // empty.
        if (mobile == null || mobile.isEmpty()) {
            SharedPreferences sp = getSharedPreferences("UserSession", MODE_PRIVATE);
            mobile = sp.getString("mobile", "");
        }

        if (mobile.isEmpty()) {
            Toast.makeText(this, R.string.err_session_expired_login, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, Login.class));
            finish();
        }

        ivShowHidePin.setOnClickListener(this::togglePinVisibility);
        btnLogin.setOnClickListener(this::submitPin);
        ivFingerprint.setOnClickListener(this::startBiometric);
    }

    void submitPin(View v) {
        String pin = BidUtils.readText(etMpin);
        // Only the length is checked here; the server decides whether the PIN is right.
        if (pin.length() == 4) {
            verifyPinOnServer(pin);
        } else {
            Toast.makeText(this, R.string.err_enter_4_digit_pin, Toast.LENGTH_SHORT).show();
        }
    }

    private void verifyPinOnServer(String pin) {
        // The PIN is sent as a JSON body, not as form parameters.
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", mobile);
            params.put("pin", pin);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://app-server.example/api/verify_pin.php", params,
                this::handleVerifyResponse, this::handleVerifyError);

        // A 10 s timeout with one retry, so a slow check can reach the server twice.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        requestQueue.add(request);
    }

    void handleVerifyResponse(JSONObject response) {
        try {
            // getBoolean throws if success is missing or is not a boolean. The catch below then
            // only prints the trace, and the user sees no message.
            if (response.getBoolean("success")) {
                String apiToken = response.optString("api_token", "");
                String username = response.optString("username", "");
                // name falls back to username, which itself defaults to empty.
                String name = response.optString("name", username);
                int userId = response.optInt("user_id", 0);
                // A balance with a fraction is truncated, so 125.75 becomes 125.
                int walletBalance = (int) response.optDouble("wallet_balance", 0.0);
                
                SessionManager sessionManager = new SessionManager(this);
                // The session must exist before Home starts, and the biometric path later compares
                // against the mobile saved here.
                sessionManager.createLoginSession(username, mobile, apiToken, userId, name, walletBalance);
                
                Log.d("OneSignalDebug", "PIN_Verify: Logging in OneSignal with mobile: " + mobile);
                // Ties push delivery to the mobile number as the OneSignal external user id.
                OneSignal.login(mobile);
                
                // Request notification permission
                OneSignal.getNotifications().requestPermission(true, new Continuation<Boolean>() {
                    // Java has to implement Kotlin's Continuation by hand; an empty context is
                    // enough because the result is only logged.
                    @NonNull
                    @Override
                    public CoroutineContext getContext() {
                        return EmptyCoroutineContext.INSTANCE;
                    }

                    @Override
                    public void resumeWith(@NonNull Object result) {
                        Log.d("OneSignalDebug", "PIN_Verify: Notification permission result: " + result);
                    }
                });

                Log.d("OneSignalDebug", "PIN_Verify: OneSignal User ID: " + OneSignal.getUser().getOnesignalId());
                // The push subscription id is checked for null, and both outcomes are only logged.
                String subId = OneSignal.getUser().getPushSubscription().getId();
                if (subId != null) {
                    Log.d("OneSignalDebug", "PIN_Verify: Push Subscription ID: " + subId);
                } else {
                    Log.e("OneSignalDebug", "PIN_Verify: Push Subscription ID is null");
                }

                Intent intent = new Intent(this, Home.class);
                // Clearing the task keeps Back from returning to this screen after login.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, R.string.err_wrong_mpin, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void handleVerifyError(VolleyError error) {
        Toast.makeText(this, ApiError.message(error, getString(R.string.network_error)), Toast.LENGTH_SHORT).show();
    }

    void togglePinVisibility(View v) {
        // A PasswordTransformationMethod masks the digits, and null shows them as typed.
        if (isPinVisible) {
            etMpin.setTransformationMethod(new PasswordTransformationMethod());
            ivShowHidePin.setImageResource(R.drawable.eye);
        } else {
            etMpin.setTransformationMethod(null);
            ivShowHidePin.setImageResource(R.drawable.eye);
        }
        isPinVisible = !isPinVisible;
        // Changing the transformation can move the cursor, so it is put back at the end of the
        // text.
        etMpin.setSelection(etMpin.getText().length());
    }

    void startBiometric(View v) {
        showBiometricPrompt();
    }

    private void showBiometricPrompt() {
        // Callbacks run on the main thread, so they can show toasts and start activities.
        Executor executor = ContextCompat.getMainExecutor(this);
        BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                String sessionMobile = new SessionManager(PIN_Verify.this).getMobile();
                // A biometric match alone is not enough: the saved session must belong to this
                // same number. Otherwise the user gets the expired-session message and stays on
                // this screen.
                if (sessionMobile == null || sessionMobile.isEmpty() || !sessionMobile.equals(mobile)) {
                    Toast.makeText(PIN_Verify.this, R.string.err_session_expired_login, Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.d("OneSignalDebug", "PIN_Verify: Biometric Success. Logging in OneSignal with mobile: " + sessionMobile);
                OneSignal.login(sessionMobile);
                Intent intent = new Intent(PIN_Verify.this, Home.class);
                startActivity(intent);
                finish();
            }
        });

        // A negative button is required when only biometrics are allowed; pressing it dismisses
        // the prompt and leaves PIN entry available.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.label_biometric_login))
                .setSubtitle(getString(R.string.label_use_fingerprint))
                .setNegativeButtonText(getString(R.string.label_use_pin))
                .build();

        biometricPrompt.authenticate(promptInfo);
    }
}
