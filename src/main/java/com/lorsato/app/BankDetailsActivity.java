/*
 * Lets the user view and edit payout bank and UPI details. On create it wires the back and save
 * buttons and sends a GET for stored details, whose reply pre-fills the form; a failed load is
 * ignored. The save button runs validateAndSave, which checks the fields and, only when every
 * check passes, hands the values to saveToServer for a form POST. onSaveResponse then closes the
 * screen on success or shows the server's message. Both replies count as success when either the
 * status or the success flag is true.
 */
package com.lorsato.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import AppUtils.BidUtils;

public class BankDetailsActivity extends BaseActivity {

    private ImageView ivBack;
    private EditText  etAccountHolderName, etBankName, etAccountNumber,
                      etConfirmAccountNumber, etIfscCode,
                      etUpiId, etUpiNumber;
    private TextView btnSave;
    private SessionManager sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_bank_details);
        // The session supplies the mobile number and token used by both requests, so it is created
        // before loadExistingDetails runs.
        sessionManager = new SessionManager(this);

        ivBack                 = findViewById(AppResources.id.ivBack);
        etAccountHolderName    = findViewById(AppResources.id.etAccountHolderName);
        etBankName             = findViewById(AppResources.id.etBankName);
        etAccountNumber        = findViewById(AppResources.id.etAccountNumber);
        etConfirmAccountNumber = findViewById(AppResources.id.etConfirmAccountNumber);
        etIfscCode             = findViewById(AppResources.id.etIfscCode);
        etUpiId                = findViewById(AppResources.id.etUpiId);
        etUpiNumber            = findViewById(AppResources.id.etUpiNumber);
        btnSave                = findViewById(AppResources.id.btnSave);

        ivBack.setOnClickListener(v -> finish());
        btnSave.setOnClickListener(v -> validateAndSave());

        // Called last, after every field is bound, because onDetailsLoaded writes into those
        // fields.
        loadExistingDetails();
    }

    // ================= LOAD EXISTING DETAILS =================

    private void loadExistingDetails() {

        // The session's mobile number is the only query parameter and identifies whose details are
        // returned.
        String url = "https://app-server.example/api/get_user_details.php?mobile="
                + sessionManager.getMobile();

        StringRequest request = new StringRequest(
                Request.Method.GET,
                url,
                this::onDetailsLoaded,
                error -> {}
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // Load headers come from ApiHeaders.auth, while the save request builds its own
                // Bearer header.
                return ApiHeaders.auth(getApplicationContext());
            }
        };

        MainApplication.requestQueue(this).add(request);
    }

    void onDetailsLoaded(String response) {
        try {
            JSONObject obj = new JSONObject(response);

            // Either flag being true is enough; a reply with neither leaves the form untouched.
            if (obj.optBoolean("status", false) ||
                obj.optBoolean("success", false)) {

                // getJSONObject throws when data is missing; the catch below logs it and no field
                // is filled.
                JSONObject data = obj.getJSONObject("data");

                setText(etAccountHolderName, data.optString("account_holder_name"));
                setText(etBankName,          data.optString("bank_name"));
                setText(etAccountNumber,     data.optString("account_number"));
                // The confirm field gets the same number, so a reloaded form passes the match
                // check in validateAndSave without retyping.
                setText(etConfirmAccountNumber, data.optString("account_number"));
                setText(etIfscCode,          data.optString("ifsc_code"));
                setText(etUpiId,             data.optString("upi_id"));
                setText(etUpiNumber,         data.optString("upi_number"));
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    // ================= SAVE TO SERVER =================

    private void saveToServer(String holderName, String bankName, String accNo,
                               String ifsc, String upiId, String upiNo) {

        // Volley sends the map from getParams as the form-encoded body of this POST.
        StringRequest request = new StringRequest(
                Request.Method.POST,
                "https://app-server.example/api/save_bank_details.php",
                this::onSaveResponse,
                error -> Toast.makeText(this,
                        ApiError.message(error, "Network Error"),
                        Toast.LENGTH_SHORT).show()
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + sessionManager.getApiToken());
                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                // Every key is always sent; a group the user skipped goes as empty strings, e.g. a
                // UPI-only save sends blank bank fields.
                Map<String, String> params = new HashMap<>();
                params.put("mobile",               sessionManager.getMobile());
                params.put("account_holder_name",  holderName);
                params.put("bank_name",            bankName);
                params.put("account_number",       accNo);
                params.put("ifsc_code",            ifsc);
                params.put("upi_id",               upiId);
                params.put("upi_number",           upiNo);
                return params;
            }
        };
        MainApplication.requestQueue(this).add(request);
    }

    void onSaveResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);

            if (obj.optBoolean("status", false) ||
                obj.optBoolean("success", false)) {

                Toast.makeText(this,
                    "Bank details saved successfully!",
                    Toast.LENGTH_LONG).show();
                // Closing only on success keeps the entered values on screen after a rejected
                // save.
                finish();
            } else {
                Toast.makeText(this,
                    obj.optString("message", "Save failed"),
                    Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Reached when the reply is not valid JSON; the parser's message is shown after the
            // Error prefix.
            Toast.makeText(this,
                "Error: " + e.getMessage(),
                Toast.LENGTH_SHORT).show();
        }
    }

    // ================= HELPER =================

    private void setText(EditText et, String val) {
        // Skips null and empty values, so a missing key (optString yields an empty string) leaves
        // the field as it was.
        if (et != null && val != null && !val.isEmpty()) et.setText(val);
    }

    // ================= VALIDATE =================

    void validateAndSave() {

        String holderName = BidUtils.readText(etAccountHolderName);
        String bankName   = BidUtils.readText(etBankName);
        String accNo      = BidUtils.readText(etAccountNumber);
        String confirmNo  = BidUtils.readText(etConfirmAccountNumber);
        // IFSC is trimmed and uppercased before checking, so " abcd0xyz123 " becomes
        // "ABCD0XYZ123".
        String ifsc       = etIfscCode.getText().toString().trim().toUpperCase();
        String upiId      = BidUtils.readText(etUpiId);
        String upiNo      = BidUtils.readText(etUpiNumber);

        // The confirm field does not count towards hasBank, so typing only there with a UPI ID
        // skips the bank checks.
        boolean hasBank = !TextUtils.isEmpty(holderName)
                       || !TextUtils.isEmpty(bankName)
                       || !TextUtils.isEmpty(accNo)
                       || !TextUtils.isEmpty(ifsc);

        boolean hasUpi = !TextUtils.isEmpty(upiId)
                      || !TextUtils.isEmpty(upiNo);

        // With both groups empty a toast asks the user to fill one of them and nothing is sent.
        if (!hasBank && !hasUpi) {
            Toast.makeText(this,
                "Bank details ya UPI details mein se ek fill karein",
                Toast.LENGTH_SHORT).show();
            return;
        }

        // Once any bank field has text, all of them become required; checks run in field order and
        // stop at the first failure, marking and focusing only that field.
        if (hasBank) {
            if (TextUtils.isEmpty(holderName)) {
                etAccountHolderName.setError("Account holder name required");
                etAccountHolderName.requestFocus(); return;
            }
            if (TextUtils.isEmpty(bankName)) {
                etBankName.setError("Bank name required");
                etBankName.requestFocus(); return;
            }
            if (TextUtils.isEmpty(accNo)) {
                etAccountNumber.setError("Account number required");
                etAccountNumber.requestFocus(); return;
            }
            // Length must be 9 to 18 characters inclusive, so an 8-digit number is rejected and an
            // 18-digit one passes.
            if (accNo.length() < 9 || accNo.length() > 18) {
                etAccountNumber.setError("Invalid account number");
                etAccountNumber.requestFocus(); return;
            }
            // Exact string match: "123456789" against "123456780" fails here.
            if (!accNo.equals(confirmNo)) {
                etConfirmAccountNumber.setError("Account numbers do not match");
                etConfirmAccountNumber.requestFocus(); return;
            }
            if (TextUtils.isEmpty(ifsc)) {
                etIfscCode.setError("IFSC code required");
                etIfscCode.requestFocus(); return;
            }
            // Eleven characters: four letters, a literal 0, then six letters or digits, e.g.
            // "ABCD0XYZ123".
            if (!ifsc.matches("^[A-Z]{4}0[A-Z0-9]{6}$")) {
                etIfscCode.setError("Invalid IFSC code");
                etIfscCode.requestFocus(); return;
            }
        }

        // A UPI ID is checked whenever present, even alongside bank details: "name.1@bank" passes,
        // "name@bank1" fails because only letters may follow the @.
        if (!TextUtils.isEmpty(upiId)) {
            if (!upiId.matches("^[a-zA-Z0-9._-]+@[a-zA-Z]+$")) {
                etUpiId.setError("Invalid UPI ID");
                etUpiId.requestFocus(); return;
            }
        }

        if (!TextUtils.isEmpty(upiNo)) {
            // The check is on length: 9 or 11 characters are rejected, 10 pass.
            if (upiNo.length() != 10) {
                etUpiNumber.setError("Invalid UPI number — 10 digits required");
                etUpiNumber.requestFocus(); return;
            }
        }

        saveToServer(holderName, bankName, accNo, ifsc, upiId, upiNo);
    }
}
