/*
 * Walks the app's own screens from MainActivity without input: each started intent is resolved to
 * an activity class, built and set up, and the loop then waits for that activity to start another
 * one. The walk stops when a screen starts nothing within eight seconds, or after ten screens.
 * Each reached screen and any logged update-check line is printed. The test expects exactly
 * MainActivity followed by LanguageSelectionActivity.
 */
package com.lorsato.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/**
 * The start (README): the stand-in up, then MainActivity under Robolectric, following the app's
 * own screens as far as they go without input and printing each one reached.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsFromMainActivityAndFollowsTheScreens() throws Exception {
        Backend.fresh();
        List<String> reached = new ArrayList<>();
        Intent next = new Intent().setClassName("com.lorsato.app", "com.lorsato.app.MainActivity");
        // The cap of ten stops a cycle of screens from looping forever.
        while (next != null && reached.size() < 10) {
            // Only intents with a component get here, since waitForNextScreen skips the others.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            reached.add(screen.getSimpleName());
            System.out.println("start: screen " + screen.getSimpleName());
            next = waitForNextScreen(activity);
        }
        for (String line : StandIn.log()) {
            if (line.contains("check_update.php")) System.out.println("start: update check answered: " + line);
        }
        assertEquals("[MainActivity, LanguageSelectionActivity]", reached.toString());
    }

    /** Lets the screen run (splash delay, the stand-in's answers) until it starts another one. */
    private static Intent waitForNextScreen(Activity activity) {
        // Each wait gets eight seconds of wall time; each round lets Backend.idleFor run 100 ms,
        // checks for a started intent, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            Backend.idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An intent with no component is ignored and polling goes on.
            if (next != null && next.getComponent() != null) return next;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Sets the interrupt flag again; the loop still polls until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // null ends the walk in the caller.
        return null;
    }
}
