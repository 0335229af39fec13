package com.lorsato.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
    }

    @Test
    public void noNewerVersionGoesOnToRouting() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean routed = new AtomicBoolean();
        UpdateChecker.check(activity, () -> routed.set(true));
        Backend.until(routed::get);
    }

    @Test
    public void errorMessageComesFromTheBodyOrTheFallback() {
        assertEquals("Wallet is short", ApiError.message(error("{\"message\":\"Wallet is short\"}"), "x"));
        assertEquals("fallback", ApiError.message(error("{\"message\":\"\"}"), "fallback"));
        assertEquals("fallback", ApiError.message(error("<html>"), "fallback"));
        assertEquals("fallback", ApiError.message(new VolleyError(), "fallback"));
        assertTrue(ApiError.message(null, "fallback").equals("fallback"));
    }

    private static VolleyError error(String body) {
        return new VolleyError(new NetworkResponse(body.getBytes(StandardCharsets.UTF_8)));
    }
}
