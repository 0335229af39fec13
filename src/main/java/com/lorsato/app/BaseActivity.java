/*
 * Every screen extending this class gets its resources in the language stored in the session,
 * because the base context is swapped before the activity is created.
 */
package com.lorsato.app;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    @Override
    public void attachBaseContext(Context newBase) {
        // Session se language set karo
        SessionManager session = new SessionManager(newBase);
        String language = session.getLanguage();
        super.attachBaseContext(LocaleHelper.setLocale(newBase, language));
    }
}
