/*
 * Takes a phone number and posts it as JSON to the OTP endpoint. The reply chooses the next
 * screen: an existing user goes to OTP_Verifay, and an unknown number goes to SignUp, both with
 * the number as the "mobile" extra. A refusal shows the server's message. A network error shows
 * text from ApiError. The screen stays open underneath, so back returns to it.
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

import AppUtils.BidUtils;

public class Login extends BaseActivity {

    EditText etPhone;
    Button btnGetOtp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        etPhone = findViewById(R.id.etPhone);
        btnGetOtp = findViewById(R.id.btnGetOtp);

        btnGetOtp.setOnClickListener(this::onGetOtpClick);
    }

    void onGetOtpClick(View v) {
        String phone = BidUtils.readText(etPhone);

        // Only the character count is checked: exactly 10 sends the request, and 9 or 11 show the
        // error toast.
        if (phone.length() == 10) {
            sendOtpRequest(phone);
        } else {
            Toast.makeText(this, getString(R.string.err_enter_10_digit_phone), Toast.LENGTH_SHORT).show();
        }
    }

    private void sendOtpRequest(String phone) {
        String url = "https://betting-app.example/api/check_user_and_send_otp.php";

        // The body is a JSON object with a single "mobile" key.
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params,
                response -> onOtpResponse(phone, response),
                this::onOtpError);

        MainApplication.requestQueue(this).add(request);
    }

    private void onOtpResponse(String phone, JSONObject response) {
        try {
            // getBoolean throws when "success" or "exists" is missing or not a boolean. In that
            // case the catch below only logs the error and the user sees no toast.
            if (response.getBoolean("success")) {
                boolean exists = response.getBoolean("exists");
                if (exists) {
                    Toast.makeText(this, getString(R.string.msg_otp_sent), Toast.LENGTH_SHORT).show();
                    // The number travels on as the "mobile" extra, so the next screen does not ask
                    // for it again.
                    Intent intent = new Intent(this, OTP_Verifay.class);
                    intent.putExtra("mobile", phone);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, getString(R.string.msg_user_not_found), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, SignUp.class);
                    intent.putExtra("mobile", phone);
                    startActivity(intent);
                }
            } else {
                // A missing "message" also throws here and ends in the catch below.
                Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void onOtpError(VolleyError e) {
        // ApiError.message receives the network-check string as its fallback text.
        Toast.makeText(this, ApiError.message(e, getString(R.string.err_network_check)), Toast.LENGTH_SHORT).show();
    }
}
