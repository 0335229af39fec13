/*
 * Backend stand-in (see StandIn): placing bids. Each request is one bet: the user's wallet must
 * cover it, is debited, and the bid is stored PENDING until a test settles it (settle), as the
 * real backend's declared results would.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class BetPaths {
    private BetPaths() {
    }

    static void register() {
        StandIn.on("place_bid.php", call -> place(call, "main"));
        StandIn.on("place_gali_disawar_bid.php", call -> place(call, "gali"));
        StandIn.on("place_starline_bid.php", call -> place(call, "starline"));
    }

    private static String first(StandIn.Call call, String... names) {
        for (String n : names) {
            if (!call.get(n).isEmpty()) return call.get(n);
        }
        return "";
    }

    private static Object place(StandIn.Call call, String gameType) throws Exception {
        JSONObject user = call.user();
        if (user == null) return StandIn.answer(false, "User not found");
        String number = first(call, "bet_number", "digit", "panna");
        int amount;
        try {
            amount = Integer.parseInt(first(call, "bet_amount", "points").trim());
        } catch (NumberFormatException e) {
            return StandIn.answer(false, "Invalid amount");
        }
        if (number.isEmpty() || amount <= 0) return StandIn.answer(false, "Invalid bet");
        int wallet = user.getInt("wallet");
        if (wallet < amount) return StandIn.answer(false, "Insufficient wallet balance");
        user.put("wallet", wallet - amount);
        JSONArray bids = StandIn.state().getJSONArray("bids");
        Date now = new Date();
        JSONObject bid = new JSONObject()
                .put("id", bids.length() + 1)
                .put("mobile", user.getString("mobile"))
                .put("game_type", gameType)
                .put("game_id", call.getInt("game_id"))
                .put("game_name", call.get("game_name"))
                .put("session", call.get("session"))
                .put("bet_type", first(call, "bet_type", "bid_type", "type"))
                .put("bet_number", number)
                .put("bet_amount", amount)
                .put("time", now.getTime())
                .put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(now))
                .put("status", "PENDING")
                .put("win_amount", 0);
        bids.put(bid);
        return StandIn.answer(true, "Bid placed").put("remaining_balance", wallet - amount).put("bid_id", bid.getInt("id"));
    }

    /** The stored bids of one user, oldest first. */
    public static JSONArray bids(String mobile) throws Exception {
        JSONArray all = StandIn.state().getJSONArray("bids");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("mobile").equals(mobile)) out.put(all.getJSONObject(i));
        }
        return out;
    }

    /** Declares a bid's result, as the backend would: a win credits its amount to the wallet. */
    public static void settle(int bidId, boolean won, int winAmount) throws Exception {
        JSONObject bid = StandIn.state().getJSONArray("bids").getJSONObject(bidId - 1);
        bid.put("status", won ? "WIN" : "LOSS").put("win_amount", won ? winAmount : 0);
        if (won) {
            JSONObject user = StandIn.user(bid.getString("mobile"));
            user.put("wallet", user.getInt("wallet") + winAmount);
        }
    }
}
