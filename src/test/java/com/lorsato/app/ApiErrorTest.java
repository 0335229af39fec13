/*
 * Checks ApiError.message: it returns the "message" field of a Volley error's response body, and
 * the given fallback when that field is empty, the body is not JSON, the error carries no
 * response, or the error is null.
 */
package com.lorsato.app;

import static org.junit.Assert.assertEquals;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiErrorTest {

    @Test
    public void errorMessageComesFromTheBodyOrTheFallback() {
        assertEquals("Wallet is short", ApiError.message(error("{\"message\":\"Wallet is short\"}"), "x"));
        assertEquals("fallback", ApiError.message(error("{\"message\":\"\"}"), "fallback"));
        assertEquals("fallback", ApiError.message(error("<html>"), "fallback"));
        assertEquals("fallback", ApiError.message(new VolleyError(), "fallback"));
        assertEquals("fallback", ApiError.message(null, "fallback"));
    }

    private static VolleyError error(String body) {
        // The body reaches ApiError.message as UTF-8 bytes inside a NetworkResponse.
        return new VolleyError(new NetworkResponse(body.getBytes(StandardCharsets.UTF_8)));
    }
}
