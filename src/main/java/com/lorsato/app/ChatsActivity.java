/*
 * Shows a chat conversation between the user and an "admin" sender, reloading the whole message
 * list from a chat endpoint every five seconds into a RecyclerView. Text messages go out as Volley
 * form POSTs, and gallery images are read into memory on a background thread and posted as a
 * hand-built multipart body to the same send endpoint. Each response carries a chat_enabled flag
 * that switches the input controls between the online and offline states. A successful send or
 * upload triggers a fresh load, so new messages appear only from the server's copy. The refresh
 * Runnable starts in onCreate, is re-armed in onResume and is cancelled in onPause and onDestroy.
 */
package com.lorsato.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import AppUtils.BidUtils;

public class ChatsActivity extends BaseActivity {

    private RecyclerView rvMessages;
    private EditText etMessage;
    private ImageView btnSend,btnAttachImage;
    private TextView tvOnlineStatus;

    private ChatAdapter adapter;
    /**
     * The same list instance is handed to ChatAdapter, so handleChatResponse refills it in place
     * rather than assigning a new list.
     */
    private List<ChatMessage> messages;
    private SessionManager sessionManager;

    // 🔁 AUTO REFRESH
    private Handler refreshHandler;
    /**
     * Posts itself again after each load, forming a fixed-interval poll on the main thread that
     * runs until removeCallbacks is called.
     */
    private Runnable refreshRunnable;
    /**
     * Milliseconds, used both as the first delay and as the gap between later polls.
     */
    private static final int REFRESH_INTERVAL = 5000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chats);

        sessionManager = new SessionManager(this);

        // Activity result launchers must be registered before the activity reaches STARTED, which
        // is why this happens in onCreate even though openGallery uses it much later.
        galleryLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(),
                this::handleImagePicked);

        rvMessages = findViewById(R.id.rvMessages);
        etMessage = findViewById(R.id.etMessage);
        btnSend = findViewById(R.id.btnSend);
        btnAttachImage = findViewById(R.id.btnAttachImage);
        tvOnlineStatus = findViewById(R.id.tvOnlineStatus);

        findViewById(R.id.btnBack).setOnClickListener(this::handleBackClick);

        LinearLayoutManager layoutManager =
                new LinearLayoutManager(this);
        // Anchors the content to the bottom, so a short conversation sits just above the input
        // row, as chat lists usually do.
        layoutManager.setStackFromEnd(true);

        rvMessages.setLayoutManager(layoutManager);
        messages = new ArrayList<>();
        adapter = new ChatAdapter(this, messages);
        rvMessages.setAdapter(adapter);

        btnSend.setOnClickListener(this::handleSendClick);

        // Any editor action sends the text, and returning true consumes the event so the keyboard
        // action does nothing else.
        etMessage.setOnEditorActionListener((v, actionId, event) -> {
            sendTextMessage();
            return true;
        });
        btnAttachImage.setOnClickListener(this::handleAttachClick);

        loadChatMessages();

        // 🔁 START AUTO REFRESH
        refreshHandler = new Handler(Looper.getMainLooper());
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                loadChatMessages();
                refreshHandler.postDelayed(this,
                        REFRESH_INTERVAL);
            }
        };
        refreshHandler.postDelayed(refreshRunnable, REFRESH_INTERVAL);
    }

    // =========================
    // LOAD CHAT + CHAT STATUS
    // =========================
    private void loadChatMessages() {

        // The mobile number is URL-encoded so characters such as '+' survive in the query string
        // instead of becoming spaces.
        String url = "https://chat-service.example/api/get_chat.php"
                + "?mobile=" + Uri.encode(sessionManager.getMobile());

        StringRequest request = new StringRequest(
                Request.Method.GET, url,
                this::handleChatResponse, ChatsActivity::handleLoadError
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> h = new HashMap<>();
                // The token is read each time Volley asks for headers, so each request uses the
                // session's current token.
                h.put("Authorization", "Bearer " + sessionManager.getApiToken());
                return h;
            }
        };

        MainApplication.requestQueue(this).add(request);
    }

    // =========================
    // SHOW OFFLINE STATE
    // =========================
    private void showOfflineState() {
        if (tvOnlineStatus != null) {
            tvOnlineStatus.setText(getString(R.string.label_offline_status));
            // The colours are ARGB with full alpha, here a light red for offline and a light green
            // in showOnlineState.
            tvOnlineStatus.setTextColor(0xFFFFCDD2);
        }
        if (etMessage != null) {
            etMessage.setEnabled(false);
            etMessage.setHint(getString(R.string.hint_chat_unavailable));
        }
        if (btnSend != null) {
            btnSend.setEnabled(false);
            btnSend.setAlpha(0.4f);
        }
        if (btnAttachImage != null) {
            btnAttachImage.setEnabled(false);
            btnAttachImage.setAlpha(0.4f);
        }
    }

    // =========================
    // SHOW ONLINE STATE
    // =========================
    private void showOnlineState() {
        if (tvOnlineStatus != null) {
            tvOnlineStatus.setText(getString(R.string.label_online_status));
            tvOnlineStatus.setTextColor(0xFFE8FFE8);
        }
        if (etMessage != null) {
            etMessage.setEnabled(true);
            etMessage.setHint(getString(R.string.type_message_hint));
        }
        if (btnSend != null) {
            btnSend.setEnabled(true);
            btnSend.setAlpha(1.0f);
        }
        if (btnAttachImage != null) {
            btnAttachImage.setEnabled(true);
            btnAttachImage.setAlpha(1.0f);
        }
    }

    // =========================
    // IMAGE PICK & UPLOAD
    // =========================

    private ActivityResultLauncher<String> galleryLauncher;

    private void openGallery() {
        try {
            galleryLauncher.launch("image/*");
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.err_gallery_open), Toast.LENGTH_SHORT).show();
        }
    }

    private void uploadImageToServer(Uri imageUri) {

        Toast.makeText(this, getString(R.string.msg_uploading), Toast.LENGTH_SHORT).show();

        // Android forbids network I/O on the main thread, so the raw HttpURLConnection upload runs
        // on a plain new thread and reports back through runOnUiThread.
        new Thread(() -> handleUploadImage(imageUri)).start();
    }

    // =========================
    // UI HELPERS
    // =========================
    private String getCurrentTime() {
        // The pattern gives day, short month name and 12-hour time with AM/PM, and Locale.ENGLISH
        // keeps month names and AM/PM in English whatever the device language.
        return new SimpleDateFormat("dd MMM hh:mm a", Locale.ENGLISH)
                .format(new Date());
    }

    private void sendTextMessage() {
        String msg = BidUtils.readText(etMessage);
        // Empty input sends nothing, and the field is cleared before the request completes.
        if (msg.isEmpty()) return;

        etMessage.setText("");
        // No local bubble is added here, so the text shows up only after handleSendResponse
        // triggers a reload.
        sendMessageToServer(msg, "text");
    }

    private void sendMessageToServer(String msg, String type) {

        StringRequest request = new StringRequest(
                Request.Method.POST,
                "https://chat-service.example/api/send_chat_message.php",
                this::handleSendResponse,
                this::handleSendError
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> h = new HashMap<>();
                h.put("Authorization", "Bearer " + sessionManager.getApiToken());
                return h;
            }

            @Override
            public Map<String, String> getParams() {
                // For a POST, Volley sends these pairs as a form-encoded body: the same mobile,
                // message and type fields that the multipart upload builds by hand.
                Map<String, String> p = new HashMap<>();
                p.put("mobile", sessionManager.getMobile());
                p.put("message", msg);
                p.put("type", type);
                return p;
            }
        };

        MainApplication.requestQueue(this).add(request);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadChatMessages();
        if (refreshHandler != null && refreshRunnable != null) {
            // Removing first stops a resume from queuing a second copy of the loop next to the one
            // already posted in onCreate, which would double the polling rate.
            refreshHandler.removeCallbacks(refreshRunnable);
            refreshHandler.postDelayed(refreshRunnable, REFRESH_INTERVAL);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (refreshHandler != null && refreshRunnable != null) {
            // Polling stops while the screen is not in the foreground, and onResume restarts it
            // with an immediate load.
            refreshHandler.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshHandler != null && refreshRunnable != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
    }

    // =========================
    // LISTENER HANDLERS
    // =========================

    private static void handleLoadError(VolleyError error) {
        // Load errors are ignored
    }

    void handleChatResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);

            // Either key counts as success, so {"success":true} and {"status":true} are both
            // accepted, and a response with neither is treated as failed.
            boolean success = obj.optBoolean("status", false) || obj.optBoolean("success", false);
            // A missing chat_enabled key defaults to enabled, so the controls switch to offline
            // only when the server explicitly sends false.
            boolean chatEnabled = obj.optBoolean("chat_enabled", true);

            if (chatEnabled) {
                showOnlineState();
            } else {
                showOfflineState();
            }

            if (success) {
                // getJSONArray throws when "data" is missing or is not an array, and the catch
                // below then leaves the current list on screen untouched.
                JSONArray data = obj.getJSONArray("data");
                List<ChatMessage> newList = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);

                    String msg = item.optString("message", "");
                    String time = item.optString("created_at", "");
                    String senderRaw = item.optString("sender", "user");
                    String typeRaw = item.optString("type", "text");

                    // View types: 1 user text, 2 admin text, 3 user image, 4 admin image
                    if (typeRaw.equalsIgnoreCase("image")) {
                        int viewType = senderRaw.equalsIgnoreCase("admin")
                                ? ChatMessage.TYPE_RECEIVED_IMAGE
                                : ChatMessage.TYPE_SENT_IMAGE;
                        newList.add(new ChatMessage(msg, time, senderRaw, viewType));
                    } else {
                        int viewType = senderRaw.equalsIgnoreCase("admin")
                                ? ChatMessage.TYPE_RECEIVED
                                : ChatMessage.TYPE_SENT;
                        newList.add(new ChatMessage(msg, time, senderRaw, viewType));
                    }
                }

                // The whole list is replaced on every poll rather than merged, which is why
                // notifyDataSetChanged is used instead of item-level notifications.
                messages.clear();
                messages.addAll(newList);
                adapter.notifyDataSetChanged();
                if (!messages.isEmpty()) {
                    // Jumps to the newest message after each refresh, and the isEmpty guard avoids
                    // scrolling to position -1.
                    rvMessages.scrollToPosition(messages.size() - 1);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void handleSendError(VolleyError error) {
        Toast.makeText(this, ApiError.message(error, getString(R.string.err_network_check_internet_msg)), Toast.LENGTH_SHORT).show();
    }

    void handleSendResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            boolean success = obj.optBoolean("status", false) || obj.optBoolean("success", false);
            boolean chatEnabled = obj.optBoolean("chat_enabled", true);

            // A disabled chat takes priority over success, so the controls go offline and no
            // reload happens.
            if (!chatEnabled) {
                showOfflineState();
            } else if (success) {
                loadChatMessages();
            } else {
                Toast.makeText(this, obj.optString("message", getString(R.string.err_send_failed)), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ignored) {
            // A response that does not parse still triggers a reload, so the list reflects
            // whatever the server now holds.
            loadChatMessages();
        }
    }

    private void handleUploadError(Exception e) {
        // The exception message is formatted into the string resource, so the user sees the
        // underlying I/O or HTTP error text.
        Toast.makeText(this, getString(R.string.err_image_upload_failed, e.getMessage()), Toast.LENGTH_LONG).show();
    }

    private void handleUploadResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            boolean success = obj.optBoolean("status", false) || obj.optBoolean("success", false);
            boolean chatEnabled = obj.optBoolean("chat_enabled", true);

            // Returning here skips both the reload and the failure toast when chat is off.
            if (!chatEnabled) {
                showOfflineState();
                return;
            }

            if (success) {
                loadChatMessages();
            } else {
                Toast.makeText(this, obj.optString("message", getString(R.string.err_upload_failed)), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            loadChatMessages();
        }
    }

    void handleImagePicked(Uri uri) {
        if (uri != null) {
            try {
                // Taking a persistable permission throws for URIs that do not offer one. The
                // exception is ignored because the upload starts right away under the temporary
                // read grant from the picker.
                getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception ignored) {}
            uploadImageToServer(uri);
        }
    }

    void handleBackClick(View view) {
        finish();
    }

    void handleAttachClick(View view) {
        openGallery();
    }

    void handleSendClick(View view) {
        sendTextMessage();
    }

    /**
     * Copies the stream in 4 KB chunks until read returns -1 and returns every byte read. The
     * caller keeps ownership of the stream.
     */
    private byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        return bos.toByteArray();
    }

    private void handleUploadImage(Uri imageUri) {

        try {

            // The millisecond timestamp gives each request its own boundary token, which must not
            // appear inside any part.
            String boundary = "Boundary-" + System.currentTimeMillis();

            String mobile = sessionManager.getMobile();
            String token = sessionManager.getApiToken();

            InputStream inputStream = getContentResolver().openInputStream(imageUri);
            // The whole image is held in memory before the connection opens, so its size is
            // limited only by available heap.
            byte[] imageBytes = toByteArray(inputStream);

            // The name is always .jpg and the part below is always labelled image/jpeg, whatever
            // format the user picked.
            String fileName = "chat_" + System.currentTimeMillis() + ".jpg";

            URL url = new URL("https://chat-service.example/api/send_chat_message.php");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setRequestProperty("Authorization", "Bearer " + token);
            // Both connecting and each read wait at most 30 seconds before throwing, which lands
            // in the catch below.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

            // MOBILE
            dos.writeBytes("--" + boundary + "\r\n");
            // writeBytes emits only the low byte of each char, so these text parts are written as
            // single-byte characters.
            dos.writeBytes("Content-Disposition: form-data; name=\"mobile\"\r\n\r\n");
            dos.writeBytes(mobile + "\r\n");

            // TYPE
            dos.writeBytes("--" + boundary + "\r\n");
            dos.writeBytes("Content-Disposition: form-data; name=\"type\"\r\n\r\n");
            dos.writeBytes("image\r\n");

            // IMAGE
            dos.writeBytes("--" + boundary + "\r\n");
            dos.writeBytes("Content-Disposition: form-data; name=\"image\"; filename=\"" + fileName + "\"\r\n");
            dos.writeBytes("Content-Type: image/jpeg\r\n\r\n");

            dos.write(imageBytes);

            // The CRLF ends the image part, and the boundary with the trailing "--" marks the end
            // of the whole body.
            dos.writeBytes("\r\n");
            dos.writeBytes("--" + boundary + "--\r\n");

            dos.flush();
            dos.close();

            // For an HTTP error status, getInputStream throws an IOException, so server errors are
            // reported through handleUploadError rather than handleUploadResponse.
            InputStream responseStream = conn.getInputStream();
            byte[] result = toByteArray(responseStream);
            // The bytes are decoded with the platform default charset before being parsed as JSON.
            String response = new String(result);

            // The UI updates and Toasts in handleUploadResponse must run on the main thread, hence
            // the hop back from the worker thread.
            runOnUiThread(() -> handleUploadResponse(response));

        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> handleUploadError(e));
        }
    }
}
