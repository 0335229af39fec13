/*
 * Keeps the logged-in user's details in the private "UserSession" shared preferences. One Editor
 * is created in the constructor and reused by every setter, and each setter ends with apply, so
 * the change is visible to readers at once and reaches disk in the background. Getters fall back
 * to fixed defaults when a key is missing: empty strings for the token, mobile, FCM token and
 * language, 0 for the user id and balance, and "User" for the name and username.
 */
package com.lorsato.app;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    private static final String PREF_NAME = "UserSession";

    // Keys for User Data
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";
    private static final String KEY_LANGUAGE = "selected_language";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_API_TOKEN = "api_token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_NAME = "name";
    private static final String KEY_BALANCE = "wallet_balance";
    private static final String KEY_FCM_TOKEN = "fcm_token";

    private SharedPreferences pref;
    /**
     * Shared by all setters; each apply commits whatever this one editor holds at that moment.
     */
    private SharedPreferences.Editor editor;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void saveFCMToken(String token) {
        editor.putString(KEY_FCM_TOKEN, token);
        editor.apply();
    }

    public String getFCMToken() {
        return pref.getString(KEY_FCM_TOKEN, "");
    }


    /**
     * Sets only the login flag, username and mobile; any token, user id, name or balance saved
     * earlier is kept.
     */
    public void createLoginSession(String username, String mobile) {
        editor.putBoolean(KEY_IS_LOGGED_IN, true);
        editor.putString(KEY_USERNAME, username);
        editor.putString(KEY_MOBILE, mobile);
        editor.apply();
    }

    public void createLoginSession(String username, String mobile, String apiToken, int userId, String name, int balance) {
        editor.putBoolean(KEY_IS_LOGGED_IN, true);
        editor.putString(KEY_USERNAME, username);
        editor.putString(KEY_MOBILE, mobile);
        editor.putString(KEY_API_TOKEN, apiToken);
        editor.putInt(KEY_USER_ID, userId);
        editor.putString(KEY_NAME, name);
        editor.putInt(KEY_BALANCE, balance);
        editor.apply();
    }

    public void saveApiToken(String token) {
        editor.putString(KEY_API_TOKEN, token);
        editor.apply();
    }

    public void updateBalance(int balance) {
        editor.putInt(KEY_BALANCE, balance);
        editor.apply();
    }

    public String getApiToken() { return pref.getString(KEY_API_TOKEN, ""); }
    public String getMobile() { return pref.getString(KEY_MOBILE, ""); }
    public int getUserId() { return pref.getInt(KEY_USER_ID, 0); }
    public int getWalletBalance() { return pref.getInt(KEY_BALANCE, 0); }
    public String getName() { return pref.getString(KEY_NAME, "User"); }

    public String getUsername() {
        return pref.getString(KEY_USERNAME, "User");
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    /**
     * Clears every key in the file, including the saved language and FCM token, not just the login
     * fields.
     */
    public void logoutUser() {
        editor.clear();
        editor.apply();
    }

    public void setLanguage(String languageCode) {
        editor.putString(KEY_LANGUAGE, languageCode);
        editor.apply();
    }

    public String getLanguage() {
        return pref.getString(KEY_LANGUAGE, "");
    }
}
