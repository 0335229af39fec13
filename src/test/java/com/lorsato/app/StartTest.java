package com.lorsato.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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
        while (next != null && reached.size() < 10) {
            Class<? extends Activity> screen;
            try {
                screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                // Not in the build yet: run the update check that the splash runs, and stop here.
                System.out.println("start: " + next.getComponent().getShortClassName() + " is not in the build yet");
                Activity host = Robolectric.buildActivity(Activity.class).setup().get();
                boolean[] routed = new boolean[1];
                UpdateChecker.check(host, () -> routed[0] = true);
                Backend.until(() -> routed[0]);
                reached.add("update check");
                break;
            }
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            reached.add(screen.getSimpleName());
            System.out.println("start: screen " + screen.getSimpleName());
            next = waitForNextScreen(activity);
        }
        for (String line : StandIn.log()) {
            if (line.contains("check_update.php")) System.out.println("start: update check answered: " + line);
        }
        assertTrue(reached.toString(), !reached.isEmpty());
    }

    /** Lets the screen run (splash delay, the stand-in's answers) until it starts another one. */
    private static Intent waitForNextScreen(Activity activity) {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }
}
