package com.lorsato.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.BetPaths;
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
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Types text into an EditText of the screen. */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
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

    /** Moves the main looper's clock on by the duration, running what falls due. */
    static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Idles the main looper until the condition holds; the stand-in answers on other threads. */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** How many requests the stand-in has answered on a path, named by its file (get_wallet.php). */
    static int requests(String path) {
        return (int) StandIn.log().stream().filter(line -> line.contains("/" + path + " ")).count();
    }

    /** How many bids the stand-in holds for a mobile. */
    static int bidCount(String mobile) {
        try {
            return BetPaths.bids(mobile).length();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
