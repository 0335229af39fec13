/*
 * Splash screen. It plays one shared animation on the logo and two text views, and after three
 * seconds hands control to UpdateChecker, which calls onSplashDone when it is finished.
 * navigateNext then chooses the first screen from the session: the language picker when no
 * language is saved, PIN_Verify for a logged-in user with a stored mobile, and Login otherwise.
 * Returning from the install-permission settings runs the update check again.
 */
package com.lorsato.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ImageView logo = findViewById(R.id.splash_logo);
        TextView title = findViewById(R.id.mira1);
        TextView tagline = findViewById(R.id.mira2);

        // One Animation instance drives all three views, so they move in step.
        Animation splashAnim = AnimationUtils.loadAnimation(this, R.anim.splash_anim);
        logo.startAnimation(splashAnim);
        title.startAnimation(splashAnim);
        tagline.startAnimation(splashAnim);

        // The delay is posted on the main looper, so the update check starts on the UI thread
        // three seconds after creation.
        new Handler(Looper.getMainLooper()).postDelayed(this::checkForUpdates, 3000);
    }

    void onSplashDone() {
        navigateNext();
    }

    private void navigateNext() {
        SessionManager sessionManager = new SessionManager(this);

        // An empty saved language is checked first and sends the user to
        // LanguageSelectionActivity, before any login state is looked at.
        if (sessionManager.getLanguage().isEmpty()) {
            startActivity(new Intent(this, LanguageSelectionActivity.class));
            finish();
            return;
        }

        // Both conditions must hold: a logged-in flag with an empty mobile still goes to Login.
        if (sessionManager.isLoggedIn() && !sessionManager.getMobile().isEmpty()) {
            Intent intent = new Intent(this, PIN_Verify.class);
            intent.putExtra("mobile", sessionManager.getMobile());
            startActivity(intent);
        } else {
            startActivity(new Intent(this, Login.class));
        }
        // The splash finishes in every branch, so back never returns to it.
        finish();
    }

    void checkForUpdates() {
        UpdateChecker.check(this, this::onSplashDone);
    }

    /** Back from the unknown-sources settings: the update is offered again, so a granted permission lets it install. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored here beyond the superclass call.
        if (requestCode == UpdateChecker.INSTALL_PERMISSION_REQUEST) checkForUpdates();
    }

}
