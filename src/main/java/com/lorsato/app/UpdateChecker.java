/*
 * Asks the server whether a newer app version exists, then runs the update flow on the given
 * activity. The flow goes from an update dialog, through an install-unknown-apps permission prompt
 * when needed, to a background download of the package file with a progress dialog, and ends by
 * handing the file to the system installer. The download thread touches no UI; each dialog, toast
 * and install step is posted back to the main thread. Paths that end without starting the
 * installer, such as a failed check, Later, a bad link or a failed download, call the optional
 * OnNoUpdateListener so the caller can carry on. After the dialog, failures skip that call when
 * the update is forced, and a forced update has no Later button.
 */
package com.lorsato.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

public class UpdateChecker {

    /**
     * Fixed name inside the app's external Downloads folder, so every download lands at the same
     * path; startDownloadAndInstall removes any leftover copy first, and a failed download deletes
     * its partial file.
     */
    private static final String APK_FILE_NAME = "zephyra_update.apk";
    /** Request code of the unknown-sources settings; the activity checks again when it returns. */
    static final int INSTALL_PERMISSION_REQUEST = 1001;

    /**
     * Lets the caller continue normally when no update will be installed, e.g. no update offered,
     * a failed check, Later, or a non-forced failure after the dialog.
     */
    public interface OnNoUpdateListener {
        void onNoUpdate();
    }

    // ===== Check =====
    public static void check(Activity activity, OnNoUpdateListener noUpdateCallback) {
        // The installed versionName goes in the query so the server can compare it. The request
        // goes through the app's shared Volley queue, whose listeners run on the main thread, so
        // the dialog code below can be called directly from them.
        String apiUrl = "https://zephyra.example/api/check_update.php?version=" + currentVersion(activity);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, apiUrl, null,
                response -> {
                    try {
                        // Missing fields fall back to defaults: no update, not forced, the
                        // installed version as latest, an empty link (rejected later by
                        // startDownloadAndInstall) and a generic message.
                        boolean updateAvailable = response.optBoolean("update_available", false);
                        boolean forceUpdate     = response.optBoolean("force_update", false);
                        String latestVersion    = response.optString("latest_version", currentVersion(activity));
                        String downloadUrl      = response.optString("download_url", "");
                        String message          = response.optString("message", "New update available!");

                        if (updateAvailable) {
                            showUpdateDialog(activity, message, downloadUrl, forceUpdate, latestVersion, noUpdateCallback);
                        } else {
                            if (noUpdateCallback != null) noUpdateCallback.onNoUpdate();
                        }
                    } catch (Exception e) {
                        // Any exception while reading the response is handled like no update, so
                        // the caller still continues.
                        Log.e("UpdateChecker", "Parse error: " + e.getMessage());
                        if (noUpdateCallback != null) noUpdateCallback.onNoUpdate();
                    }
                },
                error -> onCheckError(noUpdateCallback, error)
        ) {
            // Every check request carries the headers built by ApiHeaders.auth for this activity.
            @Override public Map<String, String> getHeaders() { return ApiHeaders.auth(activity); }
        };

        MainApplication.requestQueue(activity).add(request);
    }

    static void onCheckError(OnNoUpdateListener noUpdateCallback, VolleyError error) {
        // Network or server failures don't hold up the app: they are logged and the caller
        // continues as if no update existed.
        Log.e("UpdateChecker", "API Error: " + error.toString());
        if (noUpdateCallback != null) noUpdateCallback.onNoUpdate();
    }

    private static String currentVersion(Activity activity) {
        try {
            // If the package lookup throws, the string "0" is used both as the query value and as
            // the default latest version.
            return activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
            return "0";
        }
    }

    // ===== Update dialog =====
    private static void showUpdateDialog(Activity activity, String message,
                                         String downloadUrl, boolean forceUpdate,
                                         String latestVersion, OnNoUpdateListener noUpdateCallback) {
        // No dialog is shown once the activity is closing, and in that case the listener is not
        // called either.
        if (activity.isFinishing()) return;

        // Not cancelable, so back or an outside tap can't close it and the user must pick a
        // button; with forceUpdate only Update Now is offered.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Update Available v" + latestVersion)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Update Now", (d, w) ->
                        startDownloadAndInstall(activity, downloadUrl, forceUpdate, noUpdateCallback));

        if (!forceUpdate) {
            builder.setNegativeButton("Later", (d, w) -> onLaterClicked(noUpdateCallback, d, w));
        }
        builder.show();
    }

    static void onLaterClicked(OnNoUpdateListener noUpdateCallback, DialogInterface dialog, int which) {
        // Later closes the dialog and releases the caller.
        dialog.dismiss();
        if (noUpdateCallback != null) noUpdateCallback.onNoUpdate();
    }

    private static void startDownloadAndInstall(Activity activity, String downloadUrl,
                                                boolean forceUpdate, OnNoUpdateListener noUpdateCallback) {
        if (downloadUrl == null || downloadUrl.isEmpty() || !isHttpsUrl(downloadUrl)) {
            Toast.makeText(activity, "Download link not available", Toast.LENGTH_SHORT).show();
            if (!forceUpdate && noUpdateCallback != null) noUpdateCallback.onNoUpdate();
            return;
        }

        // Pehle unknown-sources permission grant karao, phir download start karo.
        if (!activity.getPackageManager().canRequestPackageInstalls()) {
            // Allow opens the system settings screen through openUnknownSourcesSettings and the
            // download is not started now; Cancel releases the caller only when the update is not
            // forced.
            new AlertDialog.Builder(activity)
                    .setTitle("Permission needed")
                    .setMessage("To install the update, please allow Zephyra to install unknown apps.")
                    .setCancelable(false)
                    .setPositiveButton("Allow", (d, w) -> openUnknownSourcesSettings(activity, d, w))
                    .setNegativeButton("Cancel", (d, w) -> {
                        if (!forceUpdate && noUpdateCallback != null) noUpdateCallback.onNoUpdate();
                    })
                    .show();
            return;
        }

        // Purani file hato.
        File dest = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), APK_FILE_NAME);
        if (dest.exists()) dest.delete();

        // Starts as a determinate 0 to 100 bar; updateProgress switches it to indeterminate when
        // the server sends no length. Not cancelable, so it stays until the posted success or
        // failure step dismisses it.
        ProgressDialog pd = new ProgressDialog(activity);
        pd.setTitle("Downloading update");
        pd.setMessage("Starting download…");
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMax(100);
        pd.setProgress(0);
        pd.setIndeterminate(false);
        pd.setCancelable(false);
        pd.show();

        downloadApk(activity, downloadUrl, dest, pd, forceUpdate, noUpdateCallback);
    }

    static void openUnknownSourcesSettings(Activity activity, DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName()));
        // startActivityForResult sends the result back to the activity under
        // INSTALL_PERMISSION_REQUEST; nothing in this class waits for it.
        activity.startActivityForResult(intent, INSTALL_PERMISSION_REQUEST);
    }

    // ===== Background download =====
    private static void downloadApk(Activity activity, String downloadUrl, File dest,
                                    ProgressDialog pd, boolean forceUpdate,
                                    OnNoUpdateListener noUpdateCallback) {
        // Handler on the main looper: the download runs on its own thread, but progress, dialogs,
        // toasts and the install are posted back here because views may only be touched on the
        // main thread.
        Handler main = new Handler(Looper.getMainLooper());

        new Thread(() -> {
            HttpURLConnection conn = null;
            InputStream in = null;
            FileOutputStream out = null;
            try {
                // 15 s connect and read timeouts and followed redirects; any status other than
                // 200, e.g. 404, becomes an IOException and takes the failure path below.
                conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setInstanceFollowRedirects(true);
                conn.connect();

                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Server returned HTTP " + code);
                }

                // Is -1 when the server sends no Content-Length, in which case updateProgress
                // shows only the megabytes received.
                long total = conn.getContentLengthLong();
                in  = conn.getInputStream();
                out = new FileOutputStream(dest);

                byte[] buffer = new byte[8192];
                long downloaded = 0;
                int read;
                long lastProgressPostMs = 0;

                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    downloaded += read;

                    // Progress update har 150 ms me ek baar hi post karo
                    long now = System.currentTimeMillis();
                    // lastProgressPostMs starts at 0, so the first chunk always posts; chunks
                    // arriving within 150 ms of the last post only add to downloaded.
                    if (now - lastProgressPostMs >= 150) {
                        // Copied into a final local because the posted lambda runs later on the
                        // main thread while downloaded keeps growing.
                        final long soFar = downloaded;
                        main.post(() -> updateProgress(activity, pd, soFar, total));
                        lastProgressPostMs = now;
                    }
                }

                out.flush();

                // One last update with the full count is posted after the loop, since the throttle
                // may have skipped the final chunks.
                final long finalDownloaded = downloaded;
                main.post(() -> {
                    // If the activity has finished by now, the install is skipped and the listener
                    // is not called.
                    if (!isAlive(activity)) return;
                    updateProgress(activity, pd, finalDownloaded, total);
                    safeDismiss(pd);
                    installApk(activity, dest, forceUpdate, noUpdateCallback);
                });

            } catch (Exception e) {
                // Connect, status, read and write errors all end here and delete the partial file.
                // safeDismiss runs before the aliveness check; the toast and listener need a live
                // activity, and the listener also needs a non-forced update.
                Log.e("UpdateChecker", "Download error: " + e.getMessage());
                if (dest.exists()) dest.delete();

                main.post(() -> {
                    safeDismiss(pd);
                    if (!isAlive(activity)) return;
                    Toast.makeText(activity, "Download failed. Please try again.", Toast.LENGTH_LONG).show();
                    if (!forceUpdate && noUpdateCallback != null) noUpdateCallback.onNoUpdate();
                });
            } finally {
                // Both streams and the connection are released on success and failure alike; close
                // errors are ignored so they can't turn a posted success into a failure.
                try { if (in != null) in.close(); } catch (Exception ignored) {}
                try { if (out != null) out.close(); } catch (Exception ignored) {}
                if (conn != null) conn.disconnect();
            }
        }, "UpdateDownload").start();
    }

    // ===== Install =====
    private static void installApk(Activity activity, File apkFile,
                                   boolean forceUpdate, OnNoUpdateListener noUpdateCallback) {
        try {
            // The APK lives in app-specific external storage, so it reaches the installer as a
            // content URI; the authority string must match the FileProvider declared for this
            // package, and the intent flag grants the installer read access.
            Uri uri = FileProvider.getUriForFile(
                    activity,
                    activity.getPackageName() + ".fileprovider",
                    apkFile
            );

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);

            // Force update me installer khulte hi purana app close kar do
            if (forceUpdate) activity.finishAffinity();

        } catch (Exception e) {
            // Reached when the URI can't be built or no activity handles the install intent; the
            // listener runs only for a non-forced update.
            Log.e("UpdateChecker", "Install error: " + e.getMessage());
            Toast.makeText(activity, "Could not start installer.", Toast.LENGTH_LONG).show();
            if (!forceUpdate && noUpdateCallback != null) noUpdateCallback.onNoUpdate();
        }
    }

    private static boolean isHttpsUrl(String url) {
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme())
                && uri.getHost() != null && !uri.getHost().isEmpty();
    }

    private static boolean isAlive(Activity a) {
        // True only for a non-null activity that is neither finishing nor destroyed; steps posted
        // from the download thread check this before touching UI.
        return a != null && !a.isFinishing() && !a.isDestroyed();
    }

    private static String mb(long bytes) {
        // Bytes to megabytes at 1048576 bytes per MB with one decimal, in US locale so the
        // separator is a dot; e.g. 5767168 bytes gives "5.5".
        return String.format(Locale.US, "%.1f", bytes / 1048576.0);
    }

    private static void safeDismiss(ProgressDialog pd) {
        // Tolerates a null or already hidden dialog and swallows exceptions, e.g. when its window
        // is already gone.
        try { if (pd != null && pd.isShowing()) pd.dismiss(); } catch (Exception ignored) {}
    }

    private static void updateProgress(Activity activity, ProgressDialog pd, long downloaded, long total) {
        // Does nothing once the activity is gone or the dialog is no longer showing.
        if (!isAlive(activity) || pd == null || !pd.isShowing()) return;
        if (total > 0) {
            // Example: 3145728 of 12582912 bytes gives 3145728*100/12582912 = 25 and the message
            // "25%  (3.0 / 12.0 MB)"; multiplying as long avoids int overflow, and min caps the
            // value at 100 if more bytes arrive than the declared length.
            int percent = (int) Math.min(100, downloaded * 100 / total);
            pd.setIndeterminate(false);
            pd.setProgress(percent);
            pd.setMessage(percent + "%  (" + mb(downloaded) + " / " + mb(total) + " MB)");
        } else {
            // Total size pata nahi, sirf downloaded MB dikhao
            pd.setIndeterminate(true);
            pd.setMessage(mb(downloaded) + " MB downloaded…");
        }
    }
}
