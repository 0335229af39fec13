/*
 * Backend stand-in (see StandIn): the support chat. Messages are kept per mobile in the state's
 * "chats" (admin messages may be seeded there); the chat is on while settings.chat_enabled is.
 * An uploaded image is kept in the state and served back at the relative path its message holds.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

public final class ChatPaths {
    private ChatPaths() {
    }

    static void register() {
        StandIn.on("get_chat.php", ChatPaths::chat);
        StandIn.on("send_chat_message.php", ChatPaths::send);
        StandIn.on("chat_image.php", ChatPaths::image);
    }

    static boolean enabled() throws Exception {
        return StandIn.state().getJSONObject("settings").optBoolean("chat_enabled", true);
    }

    /** The messages of one mobile, oldest first (an empty list is made on first use). */
    public static JSONArray messages(String mobile) throws Exception {
        JSONObject chats = StandIn.state().getJSONObject("chats");
        if (!chats.has(mobile)) chats.put(mobile, new JSONArray());
        return chats.getJSONArray(mobile);
    }

    private static Object chat(StandIn.Call call) throws Exception {
        JSONObject user = call.user();
        if (user == null) return StandIn.answer(false, "User not found").put("chat_enabled", enabled());
        JSONArray data = messages(user.getString("mobile"));
        return StandIn.answer(true, data.length() + " messages").put("chat_enabled", enabled())
                .put("data", new JSONArray(data.toString()));
    }

    /** A text (form) or an image (multipart) from the user; refused while the chat is off. */
    private static Object send(StandIn.Call call) throws Exception {
        JSONObject user = call.user();
        if (user == null) return StandIn.answer(false, "User not found").put("chat_enabled", enabled());
        if (!enabled()) return StandIn.answer(false, "Chat is offline").put("chat_enabled", false);
        JSONArray messages = messages(user.getString("mobile"));
        String message;
        if (call.get("type").equals("image")) {
            byte[] image = call.files.get("image");
            if (image == null || image.length == 0) return StandIn.answer(false, "No image").put("chat_enabled", true);
            JSONObject images = StandIn.state().optJSONObject("chat_images");
            if (images == null) StandIn.state().put("chat_images", images = new JSONObject());
            String file = "chat_" + (images.length() + 1) + ".jpg";
            images.put(file, Base64.getEncoder().encodeToString(image));
            message = "api/chat_image.php?file=" + file;
        } else {
            message = call.get("message").trim();
            if (message.isEmpty()) return StandIn.answer(false, "Empty message").put("chat_enabled", true);
        }
        messages.put(new JSONObject().put("message", message)
                .put("created_at", new SimpleDateFormat("dd MMM hh:mm a", Locale.ENGLISH).format(new Date()))
                .put("sender", "user").put("type", call.get("type").equals("image") ? "image" : "text"));
        return StandIn.answer(true, "Message sent").put("chat_enabled", true);
    }

    /** An uploaded chat image, as it was sent. */
    private static Object image(StandIn.Call call) throws Exception {
        JSONObject images = StandIn.state().optJSONObject("chat_images");
        if (images == null || !images.has(call.get("file"))) {
            call.status = 404;
            return StandIn.answer(false, "No such image");
        }
        return new StandIn.Raw(Base64.getDecoder().decode(images.getString(call.get("file"))), "image/jpeg");
    }
}
