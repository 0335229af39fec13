package com.lorsato.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandIn;

/** Test helper: the backend stand-in, fresh for each test, and moving through the app's screens. */
final class Backend {
    private Backend() {
    }

    /** Starts the stand-in (once per JVM) and seeds its state again. */
    static void fresh() throws Exception {
        StandIn.start();
        StandIn.reset();
    }

    /** A signed-in session for a user of the stand-in's data, as PIN_Verify leaves it. */
    static void signIn(String mobile) throws Exception {
        JSONObject user = StandIn.user(mobile);
        user.put("api_token", "token-" + mobile);
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(user.getString("username"), mobile,
                "token-" + mobile, user.getInt("user_id"), user.getString("name"), user.getInt("wallet"));
        new SessionManager(RuntimeEnvironment.getApplication()).setLanguage("en");
        new WalletManager(RuntimeEnvironment.getApplication()).setBalance(user.getInt("wallet"));
    }

    /** Opens the screen that an intent names, as the app would start it. */
    static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    static Activity open(Class<? extends Activity> screen) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The text of a TextView found by id under a view or in a screen. */
    static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Clicks a view of the screen by id. */
    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) throw new AssertionError("no view " + id);
        view.performClick();
        idle();
    }

    /** Waits until the screen starts another one and returns that intent. */
    static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits until the latest toast is the given text. */
    static void toast(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Lets the requests that a screen sends as it opens (often one from onCreate and one from
     * onResume) be answered and delivered, without moving the clock to its next poll: returns once
     * the stand-in has been quiet for a while.
     */
    static void settle() throws InterruptedException {
        int quiet = 0;
        int seen = -1;
        long end = System.currentTimeMillis() + 20000;
        while (quiet < 15 && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
            int now = StandIn.log().size();
            quiet = now == seen && StandIn.busy() == 0 ? quiet + 1 : 0;
            seen = now;
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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
