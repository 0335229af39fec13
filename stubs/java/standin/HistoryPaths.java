/*
 * Backend stand-in (see StandIn): the bid histories of main, starline and gali disawar. One date's
 * bids of the user (as BetPaths stored them), newest first, in pages; each row keeps its status
 * and, once settled, its win amount. The win history screens ask the same paths and keep the wins.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class HistoryPaths {
    private HistoryPaths() {
    }

    static void register() {
        StandIn.on("get_bid_history.php", call -> history(call, "main"));
        StandIn.on("get_starline_history.php", call -> history(call, "starline"));
        StandIn.on("get_gali_disawar_history.php", call -> history(call, "gali"));
    }

    private static Object history(StandIn.Call call, String gameType) throws Exception {
        JSONObject user = call.user();
        if (user == null) return StandIn.answer(false, "User not found");
        String date = call.get("date").isEmpty() ? MarketPaths.today() : call.get("date");
        int limit = call.getInt("limit") > 0 ? call.getInt("limit") : 50;
        int page = Math.max(1, call.getInt("page"));
        JSONArray bids = BetPaths.bids(user.getString("mobile"));
        List<JSONObject> day = new ArrayList<>();
        for (int i = 0; i < bids.length(); i++) {
            JSONObject b = bids.getJSONObject(i);
            if (b.getString("game_type").equals(gameType) && b.getString("date").equals(date)) day.add(b);
        }
        day.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
        JSONArray data = new JSONArray();
        SimpleDateFormat time = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        for (int i = (page - 1) * limit; i < Math.min(day.size(), page * limit); i++) {
            JSONObject b = day.get(i);
            data.put(new JSONObject()
                    .put("game_name", b.getString("game_name"))
                    .put("bet_number", b.getString("bet_number"))
                    .put("bet_amount", b.getInt("bet_amount"))
                    .put("bet_type", b.getString("bet_type"))
                    .put("session", b.getString("session"))
                    .put("date", b.getString("date"))
                    .put("time", time.format(new Date(b.getLong("time"))))
                    .put("display_status", b.getString("status"))
                    .put("win_amount", b.getInt("win_amount")));
        }
        return StandIn.answer(true, day.isEmpty() ? "No bids on " + date : day.size() + " bids")
                .put("total_pages", Math.max(1, (day.size() + limit - 1) / limit))
                .put("data", data);
    }
}
