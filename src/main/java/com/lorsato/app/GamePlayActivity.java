/*
 * Builds the play screen of one main market from its intent extras: the title, the closing time, a
 * wallet balance line and a two-column grid of bet option tiles. Each option pairs a label, often
 * from string resources, with a fixed key, and the grid's GameOptionAdapter turns a tap on a tile
 * into that key's bet screen. The balance is read from WalletManager when the screen is created
 * and read again on each resume.
 */
package com.lorsato.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Play screen for one main market, offering every main-market bet option in a two-column grid.
 */
public class GamePlayActivity extends BaseActivity {
    private TextView tvWalletBalance;
    /**
     * Source of the balance shown in the header; read again on every resume.
     */
    private WalletManager walletManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_game_play);

        this.walletManager = new WalletManager(this);
        this.tvWalletBalance = findViewById(AppResources.id.tvWalletBalance);
        // The header shows a balance before the grid is built.
        updateBalanceUI();

        String gameName = getIntent().getStringExtra("game_name");
        String openTime = getIntent().getStringExtra("open_time");
        String closeTime = getIntent().getStringExtra("close_time");
        // A missing game_id extra arrives as -1 and is passed on unchanged to each bet screen.
        int gameId = getIntent().getIntExtra("game_id", -1);

        // A missing game name becomes an empty title, and that same empty string goes to the
        // adapter as the game name; a missing closing time is shown as "--".
        String title = gameName != null ? gameName : "";
        ((TextView) findViewById(AppResources.id.tvGameTitle)).setText(title);

        // The back button's listener is built with 5 and this activity; onBackClicked below is the
        // static way back into this screen.
        findViewById(AppResources.id.btnBack).setOnClickListener(new MultiClickRouter(5, this));

        ((TextView) findViewById(AppResources.id.tvStatusInfo)).setText(getString(AppResources.string.betting_closes_at_format, closeTime != null ? closeTime : "--"));

        RecyclerView rvOptions = findViewById(AppResources.id.rvOptions);
        rvOptions.setLayoutManager(new GridLayoutManager(this, 2));
        // The order of adds is the order of the tiles, filled two to a row from the top left.
        ArrayList<GameOptionModel> optionList = new ArrayList<>();
        // Every tile uses the same icon, so only the label tells them apart.
        int icon = AppResources.drawable.game_play;

        // A label from resources with a fixed key: the tile text can change by language while
        // screenFor still finds SingleDigitActivity.
        optionList.add(new GameOptionModel(getString(AppResources.string.single_digit_label), "SINGLE DIGIT", icon, false));
        // The short form makes "SINGLE BULK" both the tile text and the key.
        optionList.add(new GameOptionModel("SINGLE BULK", icon, false));
        optionList.add(new GameOptionModel(getString(AppResources.string.jodi_digits_label), "JODI DIGITS", icon, false));
        optionList.add(new GameOptionModel("JODI BULK", icon, false));
        optionList.add(new GameOptionModel(getString(AppResources.string.single_panna_label), "SINGLE PANNA", icon, false));
        // The tile reads "SP BULK", but the key must be the full name that screenFor maps to
        // SinglePannaBulkActivity.
        optionList.add(new GameOptionModel("SP BULK", "SINGLE PANNA BULK", icon, false));
        optionList.add(new GameOptionModel(getString(AppResources.string.double_panna_label), "DOUBLE PANNA", icon, false));
        optionList.add(new GameOptionModel("DP BULK", "DOUBLE PANNA BULK", icon, false));
        optionList.add(new GameOptionModel(getString(AppResources.string.triple_panna_label), "TRIPLE PANNA", icon, false));
        optionList.add(new GameOptionModel(getString(AppResources.string.tp_bulk), "TRIPLE PANNA BULK", icon, false));
        // SangamActivity tells its three forms apart by these strings, so they are the keys too.
        optionList.add(new GameOptionModel(getString(AppResources.string.half_sangam_a), icon, false));
        optionList.add(new GameOptionModel(getString(AppResources.string.half_sangam_b), icon, false));
        optionList.add(new GameOptionModel(getString(AppResources.string.full_sangam), icon, false));
        // The remaining plain names are tile text and key at once, and each matches a case in
        // screenFor.
        optionList.add(new GameOptionModel("SP DP TP", icon, false));
        optionList.add(new GameOptionModel("CHOICE PANNA", icon, false));
        optionList.add(new GameOptionModel("DIGIT PANEL", icon, false));
        optionList.add(new GameOptionModel("TWO DIGIT PANEL", icon, false));
        optionList.add(new GameOptionModel("PANEL GROUP", icon, false));
        optionList.add(new GameOptionModel("GROUP JODI", icon, false));
        optionList.add(new GameOptionModel(getString(AppResources.string.red_bracket), "RED BRACKET", icon, false));
        optionList.add(new GameOptionModel("SP MOTOR", icon, false));
        optionList.add(new GameOptionModel("DP MOTOR", icon, false));
        optionList.add(new GameOptionModel(getString(AppResources.string.label_odd_even), "ODD EVEN", icon, false));

        // Both flags false mark this as a main market, neither gali nor starline; title rather
        // than gameName is passed so a missing extra still gives a string.
        rvOptions.setAdapter(new GameOptionAdapter(this, optionList, title, openTime, closeTime, false, false, gameId));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bet screens opened from here can change the balance, so it is read again whenever this
        // screen returns to the front.
        updateBalanceUI();
    }

    private void updateBalanceUI() {
        // The balance is shown after the rupee symbol from resources.
        this.tvWalletBalance.setText(getString(AppResources.string.rupee_symbol) + this.walletManager.getWalletBalance());
    }

    private void goBack(View v) {
        finish();
    }

    /**
     * Static bridge that lets the back button's listener finish this screen.
     */
    public static void onBackClicked(GamePlayActivity activity, View view) { activity.goBack(view); }
}
