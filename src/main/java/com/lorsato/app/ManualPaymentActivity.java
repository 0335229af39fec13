/*
 * Shows a manual UPI deposit screen for an amount passed in the launching intent. On creation it
 * asks the server for payment info (UPI ID, WhatsApp number, deposit note, QR image URL) and fills
 * the views. The user can copy the UPI ID, save the QR image to the device's Pictures collection,
 * and submit a transaction reference as a deposit request. Both requests go on the shared Volley
 * queue, and their callbacks update the fields and views. The amount read in onCreate is the value
 * posted with the deposit, and a successful deposit closes the screen.
 */
package com.lorsato.app;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class ManualPaymentActivity extends BaseActivity {

    private SessionManager sessionManager;

    private EditText etTransactionId;
    private TextView tvUpiId;
    private ImageView ivQrCode;
    private TextView tvInstructions;
    private TextView tvAmount;

    /** WhatsApp contact number, replaced by the value from the payment info response. */
    private String whatsappNumber = "+910000000000";
    /** UPI ID from the payment info response. */
    private String upiId = "";

    /**
     * Read once in onCreate from the "amount" extra, 0 when the extra is absent; shown after the
     * rupee symbol and posted as a decimal string with the deposit.
     */
    private int amount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_payment);

        sessionManager = new SessionManager(this);

        amount = getIntent().getIntExtra("amount", 0);


        etTransactionId = findViewById(R.id.etTransactionId);
        tvUpiId = findViewById(R.id.tvUpiId);
        ivQrCode = findViewById(R.id.ivQrCode);
        tvInstructions = findViewById(R.id.tvInstructions);
        tvAmount = findViewById(R.id.tvAmount);

        // findViewById returns null when the layout has no view with that ID, so the label is only
        // filled when it exists.
        if (tvAmount != null) {
            tvAmount.setText(getString(R.string.rupee_symbol) + amount);
        }

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        // ── Fetch QR + payment info ───────────────────────────────────────
        fetchPaymentInfo();

        // ── Copy UPI ID ──────────────────────────────────────────────────
        findViewById(R.id.ivCopyUpi).setOnClickListener(this::copyUpiId);

        // ── Submit Transaction ID ─────────────────────────────────────────
        findViewById(R.id.btnSubmit).setOnClickListener(v -> validateAndSubmit());

        // ── Download QR ───────────────────────────────────────────────────
        findViewById(R.id.btnDownloadQr).setOnClickListener(v -> downloadQrCode());
    }

    /**
     * Copies the text currently shown in tvUpiId rather than the upiId field, so before the
     * payment info arrives it copies whatever the layout shows initially.
     */
    void copyUpiId(android.view.View v) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("UPI ID", tvUpiId.getText().toString());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, R.string.msg_upi_id_copied, Toast.LENGTH_SHORT).show();
    }

    void downloadQrCode() {
        // No drawable means nothing has been placed in the view yet, so there is nothing to save.
        if (ivQrCode == null || ivQrCode.getDrawable() == null) {
            Toast.makeText(this, R.string.err_qr_not_loaded, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Only a BitmapDrawable can be saved; any other drawable type throws
            // ClassCastException, which the catch below reports as a failed save.
            android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) ivQrCode.getDrawable()).getBitmap();
            // The millisecond timestamp keeps names distinct across repeated saves.
            String filename = "Payment_QR_" + System.currentTimeMillis() + ".jpg";
            java.io.OutputStream fos;
            // On Android 10 and later the image is inserted through MediaStore under Pictures via
            // RELATIVE_PATH, with no direct file path; older versions write straight into the
            // public Pictures directory.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                android.content.ContentValues values = new android.content.ContentValues();
                values.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, filename);
                values.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                values.put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH, android.os.Environment.DIRECTORY_PICTURES);
                android.net.Uri uri = getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                fos = getContentResolver().openOutputStream(uri);
            } else {
                String imagesDir = android.os.Environment.getExternalStoragePublicDirectory(
                        android.os.Environment.DIRECTORY_PICTURES).toString();
                java.io.File image = new java.io.File(imagesDir, filename);
                fos = new java.io.FileOutputStream(image);
            }
            // Quality 100 is the highest JPEG quality, so the QR code is saved with the least
            // compression.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, fos);
            if (fos != null) fos.close();
            Toast.makeText(this, R.string.msg_qr_saved_gallery, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.err_qr_save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    // ── Payment info (QR / UPI ID / WhatsApp / deposit note) ─────────────────
    private void fetchPaymentInfo() {
        // A GET with the app's auth headers; the body goes to applyPaymentInfo and any Volley
        // error goes to showPaymentInfoError.
        String url = "https://payments.example/api/get_payment_info.php";
        StringRequest request = new StringRequest(Request.Method.GET, url,
            this::applyPaymentInfo,
            this::showPaymentInfoError) {


            @Override
            public java.util.Map<String, String> getHeaders() {
                return ApiHeaders.auth(ManualPaymentActivity.this.getApplicationContext());
            }
        };
        // Goes on the app's one request queue.
        MainApplication.requestQueue(this).add(request);
    }

    /**
     * Runs on the Volley callback after fetchPaymentInfo; until then the views keep their layout
     * content.
     */
    void applyPaymentInfo(String response) {
            try {
                org.json.JSONObject json = new org.json.JSONObject(response);
                // Accept both {"status":true,...} and {"success":true,...}
                boolean ok = json.optBoolean("status", false) || json.optBoolean("success", false);
                // When neither flag is true, the method returns silently and leaves every view
                // unchanged.
                if (!ok) return;

                // getJSONObject throws when "data" is missing or not an object; the exception is
                // only printed, so the screen stays as it was.
                org.json.JSONObject data = json.getJSONObject("data");

                /** Prefer "upi_id", fall back to "upi_details". */
                upiId = data.optString("upi_id",
                        data.optString("upi_details", ""));
                if (tvUpiId != null) tvUpiId.setText(upiId);

                // Falls back to the same value the field starts with when the response has no
                // "whatsapp" key.
                whatsappNumber = data.optString("whatsapp", "+910000000000");
                String note = data.optString("deposit_note", "UPI se payment karke UTR number enter karein");
                if (tvInstructions != null) tvInstructions.setText(note);

                String qrImage = data.optString("qr_image", "");
                // An empty URL skips loading, so the view keeps its layout image; otherwise Glide
                // shows the logo while loading and again if loading fails.
                if (!qrImage.isEmpty() && ivQrCode != null) {
                    com.bumptech.glide.Glide.with(this).load(qrImage)
                        .placeholder(R.drawable.mira_logo)
                        .error(R.drawable.mira_logo)
                        .into(ivQrCode);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Passes the error and a default message to ApiError.message and shows the returned text.
     */
    void showPaymentInfoError(VolleyError error) {
        Toast.makeText(this,
            ApiError.message(error, getString(R.string.err_failed_load_payment_info)),
            Toast.LENGTH_SHORT).show();
    }


    /**
     * Gate before any network call: the request is only sent when the entered reference passes
     * both checks.
     */
    void validateAndSubmit() {
        String txnId = AppUtils.BidUtils.readText(etTransactionId);

        if (txnId.isEmpty()) {
            etTransactionId.setError(getString(R.string.err_enter_utr));
            etTransactionId.requestFocus();
            return;
        }

        // A length check only: for example "12345" is rejected and "123456" passes, whatever the
        // characters are.
        if (txnId.length() < 6) {
            etTransactionId.setError(getString(R.string.err_invalid_txn_id));
            return;
        }

        submitDepositRequest(txnId);
    }

    private void submitDepositRequest(String txnId) {
        // The dialog cannot be dismissed by the user; it stays up until handleDepositResult or
        // handleDepositFailure dismisses it.
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.msg_submitting_request));
        pd.setCancelable(false);
        pd.show();

        String url = "https://payments.example/api/add_fund.php";
        StringRequest request = new StringRequest(Request.Method.POST, url,
            response -> handleDepositResult(pd, response),
            error -> handleDepositFailure(pd, error)) {

            // Builds the bearer header directly from the session token instead of using ApiHeaders
            // as fetchPaymentInfo does.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + sessionManager.getApiToken());
                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                // Sent as a form body; for example, an amount of 500 is posted as "500" alongside
                // the session's mobile number.
                Map<String, String> params = new HashMap<>();
                params.put("mobile", sessionManager.getMobile());
                params.put("amount", String.valueOf(amount));
                params.put("utr", txnId);
                // The transaction ID is sent under both keys
                params.put("txn_id", txnId);
                params.put("type", "manual"); // mark as manual deposit
                return params;
            }
        };
        // Volley's timeout with no retry, so a deposit is never sent twice.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(2500, 0, 1f));
        MainApplication.requestQueue(this).add(request);
    }

    void handleDepositResult(ProgressDialog pd, String response) {
        // Dismissed first, so the dialog closes on every path below, including a parse failure.
        pd.dismiss();
        try {
            org.json.JSONObject json = new org.json.JSONObject(response);
            // Accept both {"status":true} and {"success":true}
            boolean ok = json.optBoolean("status", false) || json.optBoolean("success", false);
            // Success closes the screen; otherwise the user stays on it and can correct the
            // reference and submit again.
            if (ok) {
                Toast.makeText(this, R.string.msg_deposit_submitted_wait, Toast.LENGTH_LONG).show();
                finish();
            } else {
                // Show the server's message when present
                String msg = json.optString("message", getString(R.string.err_something_went_wrong));
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // A body that is not valid JSON shows the parse error with the exception's message.
            Toast.makeText(this,
                getString(R.string.err_parse_error_msg, e.getMessage()),
                Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Also reached on timeout, because the retry policy allows no second attempt.
     */
    void handleDepositFailure(ProgressDialog pd, VolleyError error) {
        pd.dismiss();
        Toast.makeText(this,
            ApiError.message(error, getString(R.string.network_error)),
            Toast.LENGTH_SHORT).show();
    }
}
