/*
 * Hub screen that shows the wallet balance and opens the game, starline and gali bid and win
 * history screens, plus the bottom-navigation destinations. The balance is read from WalletManager
 * on create and again on every resume. A window-insets listener lifts the bottom bar above the
 * system bars.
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

public class MyBidsActivity extends BaseActivity {

    private WalletManager walletManager;
    private TextView tvWalletBalance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bids);

        walletManager = new WalletManager(this);
        tvWalletBalance = findViewById(R.id.tvWalletBalance);

        updateBalanceUI();

        View bottomNavContainer = findViewById(R.id.bottomNavContainer);
        // The margin is recomputed, not added to, each time insets are dispatched.
        ViewCompat.setOnApplyWindowInsetsListener(bottomNavContainer, this::applyBottomInsets);

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        findViewById(R.id.cardGameBidHistory).setOnClickListener(v -> {
            startActivity(new Intent(MyBidsActivity.this, GameBidHistoryActivity.class));
        });

        findViewById(R.id.cardStarlineBidHistory).setOnClickListener(v -> {
            startActivity(new Intent(MyBidsActivity.this, StarlineBidHistoryActivity.class));
        });

        findViewById(R.id.cardGaliDisawarBidHistory).setOnClickListener(v -> {
            startActivity(new Intent(MyBidsActivity.this, GaliDisawarBidHistoryActivity.class));
        });

        findViewById(R.id.cardGameWinHistory).setOnClickListener(v -> {
            startActivity(new Intent(MyBidsActivity.this, GameWinHistoryActivity.class));
        });

        findViewById(R.id.cardStarlineWinHistory).setOnClickListener(v -> {
            startActivity(new Intent(MyBidsActivity.this, StarlineWinHistoryActivity.class));
        });

        findViewById(R.id.cardGaliWinHistory).setOnClickListener(v -> {
            startActivity(new Intent(MyBidsActivity.this, GaliWinHistoryActivity.class));
        });

        // Tapping the tab for this screen only shows a toast.
        findViewById(R.id.my_bids).setOnClickListener(v -> {
            Toast.makeText(this, getString(R.string.msg_you_are_on_my_bids), Toast.LENGTH_SHORT).show();
        });

        findViewById(R.id.nav_casino).setOnClickListener(v -> {
            startActivity(new Intent(this, Casino.class));
        });

        // CLEAR_TOP brings an existing Home to the top and removes the screens above it, and
        // finish also closes this one.
        findViewById(R.id.home).setOnClickListener(v -> {
            Intent intent = new Intent(this, Home.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        });

        findViewById(R.id.funds).setOnClickListener(v -> {
            startActivity(new Intent(this, FundsActivity.class));
        });

        findViewById(R.id.chats).setOnClickListener(v -> {
            startActivity(new Intent(this, ChatsActivity.class));
        });
    }

    /**
     * The view's parent must be a RelativeLayout, since its params are cast to that type. The
     * bottom margin becomes 1dp plus the system bars' bottom inset: at density 2.75, 1dp truncates
     * to 2px, and with a 48px bar the margin is 50px. Other margins stay as they are, and the
     * insets are returned unconsumed.
     */
    WindowInsetsCompat applyBottomInsets(View v, WindowInsetsCompat insets) {
        Insets navBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());

        // Get existing layout params to preserve top margin
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();

        // Add 1dp margin + navigation bar height
        int originalMargin = (int) (1 * getResources().getDisplayMetrics().density);
        params.bottomMargin = originalMargin + navBarInsets.bottom;

        v.setLayoutParams(params);
        return insets;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateBalanceUI();
    }

    /**
     * Both fields are set in onCreate; the guard skips the update if either is still null.
     */
    private void updateBalanceUI() {
        if (tvWalletBalance != null && walletManager != null) {
            tvWalletBalance.setText(getString(R.string.wallet_balance_format, walletManager.getWalletBalance()));
        }
    }
}
