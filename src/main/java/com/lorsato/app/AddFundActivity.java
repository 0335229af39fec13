/*
 * Deposit screen: it shows the user's name, phone and locally held wallet balance, then asks the
 * server for deposit limits. The user types an amount or picks a preset, and proceeding opens
 * AutoPaymentActivity with the amount as an int extra. The limits start at 300 and 100000 and
 * change only when the payment-info response reports success. If that request fails or its body
 * cannot be parsed, the defaults stay in force. Each button gets an AddFundClickListener with its
 * own index, from 0 for back to 5 for proceed.
 */
package com.lorsato.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Locale;

import org.json.JSONObject;

public class AddFundActivity extends BaseActivity {
    private EditText etAmount;
    /**
     * Default lower bound, used until a successful payment-info response replaces it.
     */
    private int minAmount = 300;
    private int maxAmount = 100000;
    private SessionManager sessionManager;
    private TextView tvAvailableBalance;
    private TextView tvUserName;
    private TextView tvUserPhone;
    private WalletManager walletManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_add_fund);
        this.walletManager = new WalletManager(this);
        this.sessionManager = new SessionManager(this);
        this.etAmount = findViewById(AppResources.id.etAmount);
        this.tvUserName = findViewById(AppResources.id.tvUserName);
        this.tvUserPhone = findViewById(AppResources.id.tvUserPhone);
        this.tvAvailableBalance = findViewById(AppResources.id.tvAvailableBalance);
        this.tvUserName.setText(this.sessionManager.getName());
        this.tvUserPhone.setText(this.sessionManager.getMobile());
        updateBalanceUI();
        fetchPaymentInfo();
        findViewById(AppResources.id.btnBack).setOnClickListener(new AddFundClickListener(this, 0));
        findViewById(AppResources.id.btn100).setOnClickListener(new AddFundClickListener(this, 1));
        findViewById(AppResources.id.btn500).setOnClickListener(new AddFundClickListener(this, 2));
        findViewById(AppResources.id.btn1000).setOnClickListener(new AddFundClickListener(this, 3));
        findViewById(AppResources.id.btn2000).setOnClickListener(new AddFundClickListener(this, 4));
        findViewById(AppResources.id.btnProceed).setOnClickListener(new AddFundClickListener(this, 5));
    }

    private void updateBalanceUI() {
        if (this.tvAvailableBalance != null && this.walletManager != null) {
            // The balance is printed with %d and a fixed ".00" suffix, so a balance of 1250 shows
            // as ₹1250.00.
            this.tvAvailableBalance.setText(String.format(Locale.getDefault(), "₹%d.00", this.walletManager.getWalletBalance()));
        }
    }

    private void fetchPaymentInfo() {
        MainApplication.requestQueue(this).add(new StringRequest(Request.Method.GET, "https://app.example/api/get_payment_info.php", new CallbackRouter(0, this), new MultiCallbackHandler(18)));
    }

    // Applies the server's deposit limits when available
    public void onPaymentInfoResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // Either flag counts as success, and optBoolean gives false for a missing key, so a
            // body with neither flag leaves the limits unchanged.
            if (json.optBoolean("status") || json.optBoolean("success")) {
                // getJSONObject throws when "data" is missing, and the catch below then leaves
                // both limits as they were.
                JSONObject data = json.getJSONObject("data");
                // A missing key falls back to the hard-coded default rather than the current
                // value. A response with only max_deposit=50000 therefore gives min 300 and max
                // 50000.
                this.minAmount = data.optInt("min_deposit", 300);
                this.maxAmount = data.optInt("max_deposit", 100000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors are ignored, so the limits keep their defaults.
     */
    public static void onPaymentInfoError(VolleyError error) {
    }

    public void onBackButtonClick(View v) {
        finish();
    }

    public void onAmount300Click(View v) {
        setAmount("300");
    }

    public void onAmount500Click(View v) {
        setAmount("500");
    }

    public void onAmount1000Click(View v) {
        setAmount("1000");
    }

    public void onAmount2000Click(View v) {
        setAmount("2000");
    }

    public void onProceedClick(View v) {
        String amountStr = AppUtils.BidUtils.readText(this.etAmount);
        // An empty field is rejected before parsing and focus returns to the input.
        if (amountStr.isEmpty()) {
            Toast.makeText(this, getString(AppResources.string.err_enter_amount), Toast.LENGTH_SHORT).show();
            this.etAmount.requestFocus();
            return;
        }
        try {
            // parseInt throws for input such as "12.5" or "99999999999" (beyond int range), and
            // the catch below turns that into the invalid-amount message.
            int amount = Integer.parseInt(amountStr);
            // Both bounds are inclusive: exactly minAmount or maxAmount passes.
            if (amount < this.minAmount) {
                Toast.makeText(this, getString(AppResources.string.err_min_amount, this.minAmount), Toast.LENGTH_SHORT).show();
            } else if (amount > this.maxAmount) {
                Toast.makeText(this, getString(AppResources.string.err_max_amount, this.maxAmount), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, AutoPaymentActivity.class);
                // Stored as an int under "amount", so the receiving screen must read it back as an
                // int.
                intent.putExtra("amount", amount);
                startActivity(intent);
            }
        } catch (NumberFormatException e) {
            Toast.makeText(this, getString(AppResources.string.err_invalid_amount), Toast.LENGTH_SHORT).show();
        }
    }

    private void setAmount(String amount) {
        this.etAmount.setText(amount);
        // Moves the cursor to the end of the preset text, so further typing appends to it.
        this.etAmount.setSelection(this.etAmount.getText().length());
    }
}
