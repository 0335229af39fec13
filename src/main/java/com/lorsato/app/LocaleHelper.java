package com.lorsato.app;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/** Applies the app's chosen language. */
public class LocaleHelper {

    /**
     * Makes the language code the default locale and returns a context whose resources use it. An
     * empty code (nothing chosen yet) leaves the device's language and returns the context as is.
     */
    public static Context setLocale(Context context, String code) {
        if (code.isEmpty()) {
            return context;
        }
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
