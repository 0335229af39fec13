/*
 * Exercises the splash's update offer against StandIn, whose app data setUp edits so that a newer
 * version is always on offer. Each test opens MainActivity, idles past its splash delay, then
 * works through the AlertDialogs in turn; dialogAfter takes the previous dialog so it waits for a
 * new one rather than returning a dismissed one. mayInstall flips Robolectric's install
 * permission, which decides whether Update now downloads at once or asks for the permission first.
 * Downloads are confirmed through StandIn's request log, where a successful fetch of the APK ends
 * in 200.
 */
package com.lorsato.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIn;

/** The update check of the splash against a newer version in the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    /**
     * StandIn's live app data; edits made during a test reach the next update check.
     */
    private JSONObject app;

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        app = StandIn.state().getJSONObject("app");
        app.put("latest_version", "1.1");
    }

    @Test
    public void updateNowDownloadsTheFileAndStartsTheInstaller() throws Exception {
        // With install permission granted, Update now goes straight to the download.
        mayInstall(true);
        Activity splash = splash();
        AlertDialog dialog = dialogAfter(null);
        assertEquals(app.getString("update_message"), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Backend.next idles until the splash starts an activity; here that is the installer,
        // after the download.
        Intent install = Backend.next(splash);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.lorsato.app.fileprovider", install.getData().getAuthority());
        // The APK sits in the app's external Downloads folder under the intent's last path
        // segment, and its size must match update_size.
        File apk = new File(splash.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), install.getData().getLastPathSegment());
        assertEquals(app.getInt("update_size"), apk.length());
        assertTrue(StandIn.log().stream().anyMatch(l -> l.contains("GET /files/app-update.apk") && l.endsWith("200")));
    }

    /** Later goes on to the usual routing (no language saved: the language screen); a forced update has no Later. */
    @Test
    public void laterRoutesOnAndAForcedUpdateHasNoLater() throws Exception {
        Activity splash = splash();
        AlertDialog dialog = dialogAfter(null);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(LanguageSelectionActivity.class.getName(), Backend.next(splash).getComponent().getClassName());

        // force_update takes effect at the next check, so a new splash is opened and dialogAfter
        // skips the dismissed first dialog.
        app.put("force_update", true);
        splash();
        AlertDialog forced = dialogAfter(dialog);
        // Later is hidden with GONE rather than disabled, leaving only Update now visible.
        assertEquals(View.VISIBLE, forced.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    /**
     * Where the app may not install, the permission dialog comes first, and the update is offered
     * again on the way back from the settings; a failed download shows its toast.
     */
    @Test
    public void permissionDialogFirstAndAFailedDownloadToasts() throws Exception {
        mayInstall(false);
        Activity splash = splash();
        AlertDialog dialog = dialogAfter(null);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog ask = dialogAfter(dialog);
        assertEquals("Permission needed", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent settings = Backend.next(splash);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.lorsato.app", settings.getDataString());

        // Granted in the settings and back: the update is offered again and now downloads.
        mayInstall(true);
        // Even a RESULT_CANCELED return from the settings brings back the update dialog.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        AlertDialog back = dialogAfter(ask);
        back.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.until(() -> StandIn.log().stream().anyMatch(l -> l.contains("GET /files/app-update.apk") && l.endsWith("200")));

        app.remove("update_size"); // the stand-in has no file to serve: HTTP 500
        // A fresh splash, so the failure is seen from a new check.
        Activity again = splash();
        dialogAfter(back).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.toast("Download failed. Please try again.");
        // After the failed download the splash still routes on to the language screen.
        assertEquals(LanguageSelectionActivity.class.getName(), Backend.next(again).getComponent().getClassName());
    }

    private static void mayInstall(boolean allowed) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(allowed);
    }

    /** MainActivity, past its 3 s splash. */
    private static Activity splash() throws Exception {
        Activity splash = Backend.open(MainActivity.class);
        Backend.idleFor(Duration.ofSeconds(3));
        return splash;
    }

    private static AlertDialog dialogAfter(Dialog before) {
        AlertDialog[] shown = new AlertDialog[1];
        // getLatestAlertDialog can still return the previous, dismissed dialog, so that one is
        // excluded by identity and the new one must also be showing; the one-element array carries
        // the found dialog out of the lambda.
        Backend.until(() -> (shown[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && shown[0] != before && shown[0].isShowing());
        return shown[0];
    }
}
