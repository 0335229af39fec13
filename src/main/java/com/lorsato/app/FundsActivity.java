/*
 * Shows the stored wallet balance and routes taps to the fund, history, bids, casino, home and
 * chat screens. The balance label is refreshed in onResume, so it shows the current stored value
 * on every return, and onApplyInsets lifts the bottom navigation above the system bars.
 */
package com.lorsato.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class FundsActivity extends BaseActivity {

    private WalletManager walletManager;
    private TextView tvWalletBalance;

    private void updateBalanceUI() {
        // Does nothing until onCreate has set both the label and the manager.
        if (tvWalletBalance != null && walletManager != null) {
            int balance = walletManager.getWalletBalance();
            tvWalletBalance.setText(getString(AppResources.string.wallet_balance_format, balance));
        }
    }

    @Override
    public void onResume() {
        // Runs on first show and on every return from another screen, so the label always reflects
        // the stored balance at that moment.
        super.onResume();
        updateBalanceUI();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_funds);

        walletManager = new WalletManager(this);
        tvWalletBalance = findViewById(AppResources.id.tvWalletBalance);

        // Handle Edge-to-Edge for Navigation Bar
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(AppResources.id.bottomNavContainer), this::onApplyInsets);

        // Back Button
        findViewById(AppResources.id.btnBack).setOnClickListener(v -> finish());

        // Add Fund

        findViewById(AppResources.id.cardAddFund).setOnClickListener(v -> startActivity(new Intent(FundsActivity.this, AddFundActivity.class)));

        // Withdraw Fund
        findViewById(AppResources.id.cardWithdrawFund).setOnClickListener(v -> startActivity(new Intent(FundsActivity.this, WithdrawFundActivity.class)));

        // Bank Details
        findViewById(AppResources.id.cardBankDetails).setOnClickListener(v -> startActivity(new Intent(FundsActivity.this, BankDetailsActivity.class)));

        // Deposit History
        findViewById(AppResources.id.cardDepositHistory).setOnClickListener(v -> startActivity(new Intent(FundsActivity.this, DepositHistoryActivity.class)));

        // Withdraw History
        findViewById(AppResources.id.cardWithdrawHistory).setOnClickListener(v -> startActivity(new Intent(FundsActivity.this, WithdrawHistoryActivity.class)));

        // My Bids
        findViewById(AppResources.id.my_bids).setOnClickListener(v -> startActivity(new Intent(FundsActivity.this, MyBidsActivity.class)));

        // Bottom Navigation
        findViewById(AppResources.id.nav_casino).setOnClickListener(v -> startActivity(new Intent(FundsActivity.this, Casino.class)));

        findViewById(AppResources.id.home).setOnClickListener(v -> {
            Intent intent = new Intent(FundsActivity.this, Home.class);
            // CLEAR_TOP brings an existing Home to the front, removing activities above it, and
            // finish ends this screen as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        });

        // Tapping Funds only shows a toast, since this is already the funds screen.
        findViewById(AppResources.id.funds).setOnClickListener(v -> Toast.makeText(this, AppResources.string.msg_you_are_on_funds, Toast.LENGTH_SHORT).show());

        findViewById(AppResources.id.chats).setOnClickListener(v -> startActivity(new Intent(FundsActivity.this, ChatsActivity.class)));
    }

    WindowInsetsCompat onApplyInsets(View v, WindowInsetsCompat windowInsets) {
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
        // Bottom margin becomes the system bar inset plus 1dp in pixels, truncated; e.g. a 48px
        // inset at density 2.75 gives 48 + 2 = 50. The cast requires the view's parent to be a
        // RelativeLayout.
        layoutParams.bottomMargin = insets.bottom + ((int) (1 * getResources().getDisplayMetrics().density)); // Add system bar height + small margin
        v.setLayoutParams(layoutParams);
        // The insets are returned unconsumed so other views still receive them.
        return windowInsets;
    }
}
