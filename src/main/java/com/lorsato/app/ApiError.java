/*
 * Turns a Volley error into text for the user. It returns the response body's JSON "message" field
 * when that field is present and non-empty, and otherwise the caller's fallback.
 */
package com.lorsato.app;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class ApiError {
    private ApiError() {
    }

    public static String message(VolleyError error, String fallback) {
        if (error != null) {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null && networkResponse.data != null) {
                try {
                    String body = new String(networkResponse.data, StandardCharsets.UTF_8);
                    // The "" default means a body without "message" also ends in the fallback.
                    String msg = new JSONObject(body).optString("message", "");
                    if (!msg.isEmpty()) {
                        return msg;
                    }
                } catch (Exception e) {
                }
            }
        }
        return fallback;
    }
}
