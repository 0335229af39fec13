/*
 * Shows the play screen for one Gali/Disawar market, taken from the game name, close time and id
 * in the launching intent. It displays the wallet balance, a title, the closing time and a
 * two-column grid of three bet options. It hands the title, close time and id to
 * GameOptionAdapter, and refreshes the balance each time the screen resumes.
 */
package com.lorsato.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class GaliDisawarPlayActivity extends BaseActivity {
    private TextView tvWalletBalance;
    private WalletManager walletManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_gali_disawar_play);

        this.walletManager = new WalletManager(this);
        this.tvWalletBalance = findViewById(AppResources.id.tvWalletBalance);
        updateBalanceUI();

        String gameName = getIntent().getStringExtra("game_name");
        String closeTime = getIntent().getStringExtra("close_time");
        // The id is -1 when the intent has no game_id extra, and it is passed unchanged to the
        // adapter.
        final int gameId = getIntent().getIntExtra("game_id", -1);

        // The fallback title is used both for the header and for the adapter.
        String title = gameName != null ? gameName : "GALI DISAWAR";
        ((TextView) findViewById(AppResources.id.tvGameTitle)).setText(title);

        findViewById(AppResources.id.btnBack).setOnClickListener(new MultiClickRouter(3, this));

        ((TextView) findViewById(AppResources.id.tvStatusInfo)).setText(getString(AppResources.string.betting_closes_at_format, closeTime != null ? closeTime : "--"));

        RecyclerView rvOptions = findViewById(AppResources.id.rvOptions);
        rvOptions.setLayoutManager(new GridLayoutManager(this, 2));
        ArrayList<GameOptionModel> optionList = new ArrayList<>();

        // The three options are fixed in code and use the same icon; the third argument is false
        // for each.
        optionList.add(new GameOptionModel("LEFT DIGIT", AppResources.drawable.game_play, false));
        optionList.add(new GameOptionModel("RIGHT DIGIT", AppResources.drawable.game_play, false));
        optionList.add(new GameOptionModel("JODI DIGITS", AppResources.drawable.game_play, false));

        // The adapter receives the title after the fallback has been applied, but closeTime is
        // passed as read and may be null, unlike the "--" shown in the status line.
        rvOptions.setAdapter(new GameOptionAdapter(this, optionList, title, "", closeTime, true, false, gameId));
    }

    @Override
    public void onResume() {
        super.onResume();
        updateBalanceUI();
    }

    private void updateBalanceUI() {
        // The balance is appended straight after the rupee symbol with no space, so a balance of
        // 250 shows as the symbol followed by 250.
        this.tvWalletBalance.setText(getString(AppResources.string.rupee_symbol) + this.walletManager.getWalletBalance());
    }

    private void goBack(View v) {
        finish();
    }

    /**
     * A static entry point, so the click router created in onCreate can call the private goBack.
     */
    public static void onBackClick(GaliDisawarPlayActivity activity, View view) { activity.goBack(view); }
}
