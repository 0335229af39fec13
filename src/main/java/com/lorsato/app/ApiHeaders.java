/*
 * Builds request headers that carry the stored API token as a Bearer Authorization header; when
 * the token is null or empty, the map comes back empty.
 */
package com.lorsato.app;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class ApiHeaders {
    private ApiHeaders() {
    }

    public static Map<String, String> auth(Context context) {
        // A new map is built on each call, so callers can add their own headers to it.
        Map<String, String> headers = new HashMap<>();
        String token = new SessionManager(context).getApiToken();
        if (token != null && !token.isEmpty()) {
            headers.put("Authorization", "Bearer " + token);
        }
        return headers;
    }
}
