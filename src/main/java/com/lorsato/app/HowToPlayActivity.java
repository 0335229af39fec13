/*
 * Shows the how-to-play screen, taking its title from a string resource. The back button's
 * listener reaches the static onBackClick, which closes the activity through handleBackClick.
 * Action code 8 is handed unchanged to the shared router.
 */
package com.lorsato.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class HowToPlayActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_how_to_play);

        View btnBack = findViewById(AppResources.id.btnBack);
        btnBack.setOnClickListener(new MultiClickRouter(8, this));

        TextView tvTitle = findViewById(AppResources.id.tvTitle);
        tvTitle.setText(getString(AppResources.string.how_to_play_label));
    }

    // Called by the shared click router for the back button.
    public static void onBackClick(HowToPlayActivity activity, View view) {
        activity.handleBackClick(view);
    }

    private void handleBackClick(View v) { finish(); }
}
