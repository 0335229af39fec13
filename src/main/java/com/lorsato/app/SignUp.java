/*
 * Starts registration. It checks the username, mobile and PIN typed in, asks the server to send a
 * signup OTP to that mobile, and on success opens OTP_Verifay with all three values and isNewUser
 * set. Only the mobile goes to the server here, while the username and PIN travel in the intent to
 * the next screen. A refusal from the server shows the server's message, and a network failure
 * shows a fallback text.
 */
package com.lorsato.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUp extends BaseActivity {

    EditText etUsername, etMobile, etPin;
    Button btnSignup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_sign_up);

        etUsername = findViewById(AppResources.id.etUsername);
        etMobile = findViewById(AppResources.id.etMobile);
        etPin = findViewById(AppResources.id.etPin);
        btnSignup = findViewById(AppResources.id.btnSignup);

        btnSignup.setOnClickListener(this::submitSignup);
    }

    void submitSignup(View v) {
        String username = AppUtils.BidUtils.readText(etUsername);
        String mobile = AppUtils.BidUtils.readText(etMobile);
        String pin = AppUtils.BidUtils.readText(etPin);

        // Only lengths are checked: a non-empty username, a 10-character mobile and a 4-character
        // PIN, so, for example, a 9-character mobile is refused.
        if (username.isEmpty() || mobile.length() != 10 || pin.length() != 4) {
            Toast.makeText(this, AppResources.string.err_enter_details_correctly, Toast.LENGTH_SHORT).show();
        } else {
            sendOtpRequest(username, mobile, pin);
        }
    }

    private void sendOtpRequest(String username, String mobile, String pin) {
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", mobile);
        } catch (JSONException e) { e.printStackTrace(); }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                "https://bets-host.example/api/send_signup_otp.php",
                params,
                response -> handleOtpResponse(mobile, username, pin, response),
                this::handleOtpError
        );
        MainApplication.requestQueue(this).add(request);
    }

    /**
     * getBoolean and getString throw when a key is missing or has the wrong type; that is caught
     * and logged with no toast, so the user sees nothing in that case.
     */
    void handleOtpResponse(String mobile, String username, String pin, JSONObject response) {
        try {
            if (response.getBoolean("success")) {
                Toast.makeText(this, getString(AppResources.string.msg_otp_sent_to, mobile), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, OTP_Verifay.class);
                intent.putExtra("username", username);
                intent.putExtra("mobile", mobile);
                intent.putExtra("pin", pin);
                intent.putExtra("isNewUser", true);
                startActivity(intent);
            } else {
                Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) { e.printStackTrace(); }
    }

    void handleOtpError(VolleyError e) {
        Toast.makeText(this, ApiError.message(e, getString(AppResources.string.server_error)), Toast.LENGTH_SHORT).show();
    }
}
