/*
 * Shows the settings layout and closes the screen when the back button is tapped.
 */
package com.lorsato.app;

import android.os.Bundle;
import android.view.View;

public class SettingsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_settings);

        findViewById(AppResources.id.btnBack).setOnClickListener(this::exitScreen);
    }

    void exitScreen(View v) { finish(); }
}
