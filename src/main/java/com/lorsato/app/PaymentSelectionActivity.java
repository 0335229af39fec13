/*
 * Shows the amount to pay and lets the user pick manual or automatic payment. The amount arrives
 * in the "amount" intent extra, or is 0 when that extra is missing. The same value is passed
 * unchanged under the same key to ManualPaymentActivity or AutoPaymentActivity. The three click
 * listeners use actions 0 to 2 to reach the private handlers through the static methods.
 */
package com.lorsato.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class PaymentSelectionActivity extends BaseActivity {

    private int amount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_payment_selection);

        // Get amount from Intent
        amount = getIntent().getIntExtra("amount", 0);
        TextView tvAmount = findViewById(AppResources.id.tvAmount);
        tvAmount.setText(getString(AppResources.string.amount_to_pay_format, String.valueOf(amount)));

        findViewById(AppResources.id.btnBack).setOnClickListener(new PaymentSelectionClickListener(this, 0));

        findViewById(AppResources.id.cardManualPayment).setOnClickListener(new PaymentSelectionClickListener(this, 1));

        findViewById(AppResources.id.cardAutoPayment).setOnClickListener(new PaymentSelectionClickListener(this, 2));
    }

    private void handleBackClick(View view) {
        finish();
    }

    /**
     * This activity stays on the back stack, so pressing back from the payment screen returns
     * here.
     */
    private void handleManualPaymentClick(View view) {
        Intent intent = new Intent(this, ManualPaymentActivity.class);
        intent.putExtra("amount", amount);
        startActivity(intent);
    }

    private void handleAutoPaymentClick(View view) {
        Intent intent = new Intent(this, AutoPaymentActivity.class);
        intent.putExtra("amount", amount);
        startActivity(intent);
    }

    public static void onAutoPaymentClicked(PaymentSelectionActivity activity, View view) {
        activity.handleAutoPaymentClick(view);
    }

    public static void onBackClicked(PaymentSelectionActivity activity, View view) {
        activity.handleBackClick(view);
    }

    public static void onManualPaymentClicked(PaymentSelectionActivity activity, View view) {
        activity.handleManualPaymentClick(view);
    }
}
