/*
 * Backend stand-in (see StandIn): the start and account paths, the update check and the OTPs,
 * answered from the stand-in's state.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;

public final class AccountPaths {
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountPaths() {
    }

    static void register() {
        StandIn.on("check_update.php", AccountPaths::checkUpdate);
        StandIn.on("/files/app-update.apk", call -> new StandIn.Raw(updateFile(), "application/vnd.android.package-archive"));
        StandIn.on("check_user_and_send_otp.php", AccountPaths::checkUserAndSendOtp);
        StandIn.on("verify_otp.php", AccountPaths::verifyOtp);
        StandIn.on("register_user.php", AccountPaths::registerUser);
        StandIn.on("resend_otp.php", AccountPaths::resendOtp);
        StandIn.on("send_signup_otp.php", AccountPaths::sendSignupOtp);
        StandIn.on("verify_pin.php", AccountPaths::verifyPin);
    }

    /** An update only when the published version is newer than the one the app sends. */
    private static Object checkUpdate(StandIn.Call call) throws Exception {
        JSONObject app = StandIn.state().getJSONObject("app");
        String latest = app.getString("latest_version");
        boolean newer = compareVersions(latest, call.get("version")) > 0;
        JSONObject out = StandIn.answer(true, newer ? app.getString("update_message") : "Up to date");
        out.put("update_available", newer);
        out.put("force_update", newer && app.optBoolean("force_update"));
        out.put("latest_version", latest);
        out.put("download_url", newer ? "https://" + call.host + "/files/app-update.apk" : "");
        return out;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The update file: the published version's bytes, as long as the data says. */
    private static byte[] updateFile() throws Exception {
        JSONObject app = StandIn.state().getJSONObject("app");
        byte[] tag = ("update " + app.getString("latest_version") + "\n").getBytes();
        byte[] data = new byte[app.getInt("update_size")];
        for (int i = 0; i < data.length; i++) data[i] = tag[i % tag.length];
        return data;
    }

    private static Object checkUserAndSendOtp(StandIn.Call call) throws Exception {
        String mobile = call.get("mobile");
        if (!mobile.matches("\\d{10}")) return StandIn.answer(false, "Enter a valid 10 digit mobile number");
        boolean exists = StandIn.user(mobile) != null;
        if (exists) sendOtp(mobile);
        return StandIn.answer(true, exists ? "OTP sent" : "User not found").put("exists", exists);
    }

    /** A sign-up code, only for a 10-digit mobile that no user has yet. */
    private static Object sendSignupOtp(StandIn.Call call) throws Exception {
        String mobile = call.get("mobile");
        if (!mobile.matches("\\d{10}")) return StandIn.answer(false, "Enter a valid 10 digit mobile number");
        if (StandIn.user(mobile) != null) return StandIn.answer(false, "Mobile already registered, please login");
        sendOtp(mobile);
        return StandIn.answer(true, "OTP sent");
    }

    /** The MPIN login: the user's PIN opens a session with a fresh api_token. */
    private static Object verifyPin(StandIn.Call call) throws Exception {
        JSONObject user = StandIn.user(call.get("mobile"));
        if (user == null) return StandIn.answer(false, "User not found");
        if (!user.getString("mpin").equals(call.get("pin"))) return StandIn.answer(false, "Wrong PIN");
        user.put("api_token", newToken());
        return StandIn.answer(true, "Login successful").put("api_token", user.getString("api_token"))
                .put("username", user.getString("username")).put("name", user.getString("name"))
                .put("user_id", user.getInt("user_id")).put("wallet_balance", user.getInt("wallet"));
    }

    /** A fresh random 6-digit code for this mobile, logged as the SMS that it stands for. */
    static String sendOtp(String mobile) throws Exception {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        StandIn.state().getJSONObject("otps").put(mobile, code);
        StandIn.log("stand-in: SMS to " + mobile + ": your code is " + code);
        return code;
    }

    /**
     * Checks the code last sent to the mobile; a good code is used up and leaves the mobile
     * verified. A registered user gets a fresh api_token and the username.
     */
    private static Object verifyOtp(StandIn.Call call) throws Exception {
        String mobile = call.get("mobile");
        String sent = lastOtp(mobile);
        if (sent == null || !sent.equals(call.get("otp"))) return StandIn.answer(false, "Invalid OTP");
        StandIn.state().getJSONObject("otps").remove(mobile);
        JSONObject out = StandIn.answer(true, "OTP verified");
        JSONObject user = StandIn.user(mobile);
        if (user == null) {
            StandIn.state().getJSONObject("verified").put(mobile, true);
        } else {
            user.put("api_token", newToken());
            out.put("username", user.getString("username")).put("api_token", user.getString("api_token"));
        }
        return out;
    }

    /** Saves a new user with the sign-up MPIN, once its mobile has verified a code. */
    private static Object registerUser(StandIn.Call call) throws Exception {
        String mobile = call.get("mobile");
        String username = call.get("username").trim();
        if (StandIn.user(mobile) != null) return StandIn.answer(false, "Mobile already registered");
        if (!StandIn.state().getJSONObject("verified").has(mobile)) return StandIn.answer(false, "Verify the OTP first");
        if (username.isEmpty() || !call.get("pin").matches("\\d{4}")) return StandIn.answer(false, "Enter username and a 4 digit PIN");
        JSONArray users = StandIn.state().getJSONArray("users");
        int id = 0;
        for (int i = 0; i < users.length(); i++) id = Math.max(id, users.getJSONObject(i).getInt("user_id"));
        JSONObject user = new JSONObject().put("user_id", id + 1).put("mobile", mobile).put("username", username)
                .put("name", username).put("mpin", call.get("pin")).put("wallet", 0).put("blocked", false)
                .put("api_token", newToken());
        users.put(user);
        StandIn.state().getJSONObject("verified").remove(mobile);
        return StandIn.answer(true, "Registered").put("user_id", id + 1).put("api_token", user.getString("api_token"));
    }

    /** A fresh code for a registered mobile. */
    private static Object resendOtp(StandIn.Call call) throws Exception {
        String mobile = call.get("mobile");
        if (StandIn.user(mobile) == null) return StandIn.answer(false, "User not found");
        sendOtp(mobile);
        return StandIn.answer(true, "OTP sent");
    }

    static String newToken() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** The last code sent to this mobile, as a test reads it off the phone. */
    public static String lastOtp(String mobile) throws Exception {
        return StandIn.state().getJSONObject("otps").optString(mobile, null);
    }
}
