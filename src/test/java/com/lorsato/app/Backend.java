package com.lorsato.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandIn;

/** Test helper: the backend stand-in, fresh for each test, and waiting on its answers. */
final class Backend {
    private Backend() {
    }

    /** Starts the stand-in (once per JVM) and seeds its state again. */
    static void fresh() throws Exception {
        StandIn.start();
        StandIn.reset();
    }

    /** Idles the main looper until the condition holds; the stand-in answers on other threads. */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
