/*
 * Robolectric tests for the support chat opened from Home's chats button. They cover messages read
 * from StandIn, text and image sends, the 5-second poll, the view type chosen by sender and type,
 * and the offline state driven by the chat_enabled setting. openChat lets both initial loads
 * finish before a test changes StandIn's chats or settings. poll moves the clock forward by one
 * interval so that the next load picks such a change up. Rows are read from laid-out RecyclerView
 * children, which the tall h1200dp screen lets hold every message.
 */
package com.lorsato.app;

import static com.lorsato.app.Backend.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.ChatPaths;
import standin.StandIn;

/** The support chat from Home: the stand-in's messages, polled every 5 s, text and image sends, offline. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ChatTest {
    /**
     * The signed-in number, which is also the key for this user's messages in StandIn's "chats"
     * object and in ChatPaths.messages.
     */
    private static final String MOBILE = "9876543210";

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        Backend.signIn(MOBILE);
    }

    /**
     * rows is the number of messages the list must show before this returns. The loop waits at
     * most 50 × 10 ms for the second get_chat.php request.
     */
    private static Activity openChat(int rows) throws Exception {
        Activity home = Backend.open(Home.class);
        Backend.click(home, R.id.chats);
        Activity chat = Backend.open(Backend.next(home));
        RecyclerView list = chat.findViewById(R.id.rvMessages);
        Backend.until(() -> list.getChildCount() == rows);
        // onCreate and onResume each load the chat: let the second answer land before a test
        // changes the stand-in, without moving the clock to the next poll.
        for (int i = 0; i < 50 && Backend.requests("get_chat.php") < 2; i++) Thread.sleep(10);
        Backend.settle();
        return chat;
    }

    /** Lets the next 5-second poll run, then waits until the list has the given rows. */
    private static void poll(Activity chat, int rows) {
        // Moves the clock forward by exactly one poll interval, so each call lets a single poll
        // fire.
        Backend.idleFor(Duration.ofSeconds(5));
        RecyclerView list = chat.findViewById(R.id.rvMessages);
        Backend.until(() -> list.getChildCount() == rows);
    }

    private static View row(Activity chat, int i) {
        return ((RecyclerView) chat.findViewById(R.id.rvMessages)).getChildAt(i);
    }

    @Test
    public void chatShowsSendsAndFollowsTheStandIn() throws Exception {
        Activity chat = openChat(1);
        View admin = row(chat, 0);
        assertEquals("admin", text(admin, R.id.tvSenderName));
        assertEquals("Welcome! Ask us anything about deposits or results.", text(admin, R.id.tvMessage));

        EditText field = chat.findViewById(R.id.etMessage);
        // A message of only spaces is ignored. The later check that exactly one
        // send_chat_message.php request was made also covers this click.
        field.setText("   ");
        Backend.click(chat, R.id.btnSend);
        field.setText("Is my deposit credited?");
        Backend.click(chat, R.id.btnSend);
        assertEquals("", field.getText().toString());
        Backend.until(() -> ((RecyclerView) chat.findViewById(R.id.rvMessages)).getChildCount() == 2);
        assertEquals(1, Backend.requests("send_chat_message.php"));
        View mine = row(chat, 1);
        assertEquals("Is my deposit credited?", text(mine, R.id.tvMessage));
        assertNull(mine.findViewById(R.id.tvSenderName));
        // The user's own row has no sender name view and is aligned to the end, while the admin's
        // rows are aligned to the start.
        assertEquals(Gravity.END, ((LinearLayout) mine).getGravity() & Gravity.END);

        // A real 24×16 JPEG is written to the cache dir and returned as the picker's result, so
        // the upload reads actual image bytes.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.jpg");
        ImageIO.write(new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        Backend.click(chat, R.id.btnAttachImage);
        // The attach button starts an ACTION_GET_CONTENT picker for a result; receiveResult sends
        // the file's Uri back as if the user had chosen it.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Backend.toast("Uploading…");
        Backend.until(() -> ((RecyclerView) chat.findViewById(R.id.rvMessages)).getChildCount() == 3);
        // The third stored message is the upload, recorded with type image and sender user.
        JSONObject sent = ChatPaths.messages(MOBILE).getJSONObject(2);
        assertEquals("image user", sent.getString("type") + " " + sent.getString("sender"));
        // The row then fetches the file from chat_image.php. The drawable no longer being
        // mira_logo shows that the loaded image replaced it.
        Backend.until(() -> StandIn.log().stream().anyMatch(l -> l.contains("GET /api/chat_image.php [file] -> 200")));
        ImageView image = row(chat, 2).findViewById(R.id.ivChatImage);
        Backend.until(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.mira_logo);

        // An admin reply written directly into StandIn appears only after the next poll.
        ChatPaths.messages(MOBILE).put(new JSONObject().put("message", "Yes, it is credited.").put("created_at", "now")
                .put("sender", "admin").put("type", "text"));
        poll(chat, 4);
        assertEquals("Yes, it is credited.", text(row(chat, 3), R.id.tvMessage));

        // A poll picks up that chat is switched off: input, send and attach are disabled, and the
        // hint changes.
        StandIn.state().getJSONObject("settings").put("chat_enabled", false);
        Backend.idleFor(Duration.ofSeconds(5));
        Backend.until(() -> !field.isEnabled());
        assertEquals("Offline", text(chat, R.id.tvOnlineStatus));
        assertFalse(chat.findViewById(R.id.btnSend).isEnabled());
        assertFalse(chat.findViewById(R.id.btnAttachImage).isEnabled());
        assertEquals("Chat is unavailable right now", field.getHint().toString());
    }

    @Test
    public void viewTypesFollowSenderAndType() throws Exception {
        // Seeds four messages whose sender and type differ in case and value. The upper-case ADMIN
        // and IMAGE are still read as admin and image. Admin text is type 2, a user image 3, an
        // admin image 4, and a guest video falls back to 1, whose row has no sender name.
        JSONArray seeded = new JSONArray()
                .put(new JSONObject().put("message", "Hello").put("created_at", "09:00 AM").put("sender", "ADMIN").put("type", "text"))
                .put(new JSONObject().put("message", "api/chat_image.php?file=a.jpg").put("sender", "user").put("type", "IMAGE"))
                .put(new JSONObject().put("message", "api/chat_image.php?file=b.jpg").put("sender", "admin").put("type", "image"))
                .put(new JSONObject().put("message", "From the web").put("sender", "guest").put("type", "video"));
        StandIn.state().getJSONObject("chats").put(MOBILE, seeded);
        Activity chat = openChat(4);
        RecyclerView.Adapter<?> adapter = ((RecyclerView) chat.findViewById(R.id.rvMessages)).getAdapter();
        int[] types = new int[4];
        for (int i = 0; i < 4; i++) types[i] = adapter.getItemViewType(i);
        assertEquals("[2, 3, 4, 1]", Arrays.toString(types));
        // The sender name is shown exactly as stored, upper case included.
        assertEquals("ADMIN Hello 09:00 AM", text(row(chat, 0), R.id.tvSenderName) + " " + text(row(chat, 0), R.id.tvMessage)
                + " " + text(row(chat, 0), R.id.tvTime));
        assertTrue(row(chat, 1).findViewById(R.id.ivChatImage) instanceof ImageView);
        // The admin's image is an image row at the start, not its path as text.
        assertTrue(row(chat, 2).findViewById(R.id.ivChatImage) instanceof ImageView);
        assertNull(row(chat, 2).findViewById(R.id.tvMessage));
        assertEquals(Gravity.START, ((LinearLayout) row(chat, 2)).getGravity() & Gravity.START);
        assertNull(row(chat, 3).findViewById(R.id.tvSenderName));
        assertEquals("From the web", text(row(chat, 3), R.id.tvMessage));
    }

    @Test
    public void chatTurnedOffRefusesASendAndComesBackOnline() throws Exception {
        Activity chat = openChat(1);
        EditText field = chat.findViewById(R.id.etMessage);
        StandIn.state().getJSONObject("settings").put("chat_enabled", false);
        field.setText("Anyone there?");
        // Counts loads before the send, so the check below shows that the send's own answer turned
        // the chat offline, not a poll or a reload.
        int loads = Backend.requests("get_chat.php");
        Backend.click(chat, R.id.btnSend);
        // Without moving the clock, so that no poll can come between: the send's own answer does it.
        long end = System.currentTimeMillis() + 20000;
        while (field.isEnabled() && System.currentTimeMillis() < end) {
            Backend.idle();
            Thread.sleep(10);
        }
        assertFalse(field.isEnabled());
        assertEquals(loads, Backend.requests("get_chat.php"));
        assertEquals("Offline", text(chat, R.id.tvOnlineStatus));
        // The refused message is not stored: only the welcome message remains.
        assertEquals(1, ChatPaths.messages(MOBILE).length());

        StandIn.state().getJSONObject("settings").put("chat_enabled", true);
        // The next poll sees chat switched back on and restores the Online status, the normal
        // hint, enabled buttons and a send alpha of exactly 1.
        Backend.idleFor(Duration.ofSeconds(5));
        Backend.until(field::isEnabled);
        assertEquals("Online", text(chat, R.id.tvOnlineStatus));
        assertEquals("Type a message", field.getHint().toString());
        assertTrue(chat.findViewById(R.id.btnSend).isEnabled() && chat.findViewById(R.id.btnAttachImage).isEnabled());
        assertEquals(1f, chat.findViewById(R.id.btnSend).getAlpha(), 0f);
    }
}
