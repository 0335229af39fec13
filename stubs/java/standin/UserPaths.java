/*
 * Backend stand-in (see StandIn): the signed-in user's wallet and profile.
 */
package standin;

import org.json.JSONObject;

public final class UserPaths {
    private UserPaths() {
    }

    static void register() {
        StandIn.on("get_wallet.php", UserPaths::wallet);
        StandIn.on("get_profile.php", UserPaths::profile);
    }

    private static Object wallet(StandIn.Call call) throws Exception {
        JSONObject user = call.user();
        if (user == null) return StandIn.answer(false, "User not found");
        return StandIn.answer(true, "Wallet").put("wallet_balance", user.getInt("wallet"));
    }

    private static Object profile(StandIn.Call call) throws Exception {
        JSONObject user = call.user();
        if (user == null) return StandIn.answer(false, "User not found");
        return StandIn.answer(true, "Profile")
                .put("blocked", user.optBoolean("blocked"))
                .put("wallet_balance", user.getInt("wallet"))
                .put("username", user.getString("username"))
                .put("full_name", user.getString("name"));
    }
}
