/*
 * Lists eight fixed languages. On a pick it saves the code in the session, applies it through
 * LocaleHelper and opens Login. Saving the code matters because MainActivity sends a user here
 * only while the session's language is empty.
 */
package com.lorsato.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class LanguageSelectionActivity extends BaseActivity {

    private RecyclerView rvLanguages;
    private SessionManager sessionManager;
    private LanguageAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selection);

        sessionManager = new SessionManager(this);
        rvLanguages = findViewById(R.id.rvLanguages);
        rvLanguages.setLayoutManager(new LinearLayoutManager(this));

        List<LanguageModel> languages = new ArrayList<>();
        languages.add(new LanguageModel("English", "English", "en"));
        languages.add(new LanguageModel("Hindi", "हिन्दी", "hi"));
        languages.add(new LanguageModel("Tamil", "தமிழ்", "ta"));
        languages.add(new LanguageModel("Telugu", "తెలుగు", "te"));
        languages.add(new LanguageModel("Kannada", "ಕನ್ನಡ", "kn"));
        languages.add(new LanguageModel("Malayalam", "മലയാളം", "ml"));
        languages.add(new LanguageModel("Marathi", "मराठी", "mr"));
        languages.add(new LanguageModel("Gujarati", "ગુજરાતી", "gu"));

        // The session's current language code marks its row with the tick when the screen opens.
        adapter = new LanguageAdapter(languages, sessionManager.getLanguage(), this::onLanguageSelected);
        rvLanguages.setAdapter(adapter);
    }

    void onLanguageSelected(LanguageModel lang) {
        // The code is saved before the locale is applied and Login is started, so the choice
        // survives even if the app closes right after.
        sessionManager.setLanguage(lang.getCode());
        LocaleHelper.setLocale(this, lang.getCode());

        Intent intent = new Intent(this, Login.class);
        // CLEAR_TOP removes any screens above an existing Login in the task, and finish drops this
        // picker, so back does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
