/*
 * Backend stand-in (see StandIn): the start and account paths, the update check and the OTPs,
 * answered from the stand-in's state.
 */
package standin;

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

    /** A fresh random 6-digit code for this mobile, logged as the SMS that it stands for. */
    static String sendOtp(String mobile) throws Exception {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        StandIn.state().getJSONObject("otps").put(mobile, code);
        StandIn.log("stand-in: SMS to " + mobile + ": your code is " + code);
        return code;
    }

    /** The last code sent to this mobile, as a test reads it off the phone. */
    public static String lastOtp(String mobile) throws Exception {
        return StandIn.state().getJSONObject("otps").optString(mobile, null);
    }
}
