/*
 * Keeps the user's wallet balance as one int in private SharedPreferences, read and changed by
 * small methods that all go through the same key. fetchAndUpdateBalance sends the session's mobile
 * number to the wallet endpoint through the shared Volley queue with auth headers, stores the
 * returned balance with setBalance and then runs the caller's callback.
 */
package com.lorsato.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class WalletManager {
    private static final String PREF_NAME = "WalletPrefs";
    private static final String KEY_BALANCE = "wallet_balance";
    /**
     * Opened by name from any Context, so every WalletManager instance reads and writes the same
     * stored balance.
     */
    private SharedPreferences sharedPreferences;

    public WalletManager(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // Balance check karein
    public int getWalletBalance() {
        // 0 when no balance has been stored yet.
        return sharedPreferences.getInt(KEY_BALANCE, 0);
    }

    // Paise Jama karein
    public void addFunds(int amount) {
        int currentBalance = getWalletBalance();
        // apply() updates the in-memory preferences at once and writes to disk later, so a
        // following getWalletBalance already sees the new total.
        sharedPreferences.edit().putInt(KEY_BALANCE, currentBalance + amount).apply();
    }

    // Paise Nikalne ka logic
    public boolean withdrawFunds(int amount) {
        int currentBalance = getWalletBalance();
        // On too small a balance it returns false and leaves the balance unchanged; e.g. balance
        // 50 refuses 80, while withdrawing 50 leaves 0.
        if (currentBalance >= amount) {
            sharedPreferences.edit().putInt(KEY_BALANCE, currentBalance - amount).apply();
            return true;
        }
        return false;
    }

    public void clearBalance() {
        sharedPreferences.edit().putInt(KEY_BALANCE, 0).apply();
    }

    public void setBalance(int balance) {
        sharedPreferences.edit().putInt(KEY_BALANCE, balance).apply();
    }

    // ================= REAL-TIME BALANCE REFRESH =================
    // Server se fresh balance fetch karo.
    public void fetchAndUpdateBalance(final Context context, final SessionManager session, final Runnable onUpdated) {
        String mobile = session.getMobile();
        // Without a stored mobile number nothing is requested and onUpdated never runs.
        if (mobile == null || mobile.isEmpty()) return;
        String url = "https://zephyra.example/api/get_wallet.php?mobile=" + mobile;

        StringRequest request = new StringRequest(Request.Method.GET, url,
            response -> {
                try {
                    org.json.JSONObject obj = new org.json.JSONObject(response);
                    // Only a response with success true changes the balance, keeping the local
                    // value if wallet_balance is missing; on a false flag, a parse error or a
                    // network error, onUpdated is not called.
                    if (obj.optBoolean("success", false)) {
                        int serverBalance = obj.optInt("wallet_balance", getWalletBalance());
                        setBalance(serverBalance);
                        android.util.Log.d("WalletManager", "Balance updated from server: " + serverBalance);
                        if (onUpdated != null) onUpdated.run();
                    }
                } catch (Exception e) { android.util.Log.e("WalletManager", "Parse error: " + e.getMessage()); }
            },
            error -> android.util.Log.e("WalletManager", "Network error: " + error.toString())
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiHeaders.auth(context);
            }
        };

        MainApplication.requestQueue(context).add(request);
    }
}
