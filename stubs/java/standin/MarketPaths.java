/*
 * Backend stand-in (see StandIn): the market lists (main, starline, gali disawar) and their
 * charts. Whether a market still takes bids comes from this machine's clock and the market's
 * times in stubs/data.json; results are stored as days_ago (0 is today) and dated on each call.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class MarketPaths {
    private MarketPaths() {
    }

    static void register() {
        StandIn.on("get_main_games.php", MarketPaths::mainGames);
        StandIn.on("get_starline.php", call -> list("starline", "open_time"));
        StandIn.on("get_gali_disawar.php", call -> list("gali", "close_time"));
        StandIn.on("get_charts.php", MarketPaths::charts);
    }

    /** True while the "hh:mm a" time has not passed today on this machine's clock. */
    static boolean before(String time) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        Calendar t = Calendar.getInstance();
        t.setTime(f.parse(time));
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
                < t.get(Calendar.HOUR_OF_DAY) * 60 + t.get(Calendar.MINUTE);
    }

    static String date(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(c.getTime());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    /** The results of one kind for one market, newest first, within the given days. */
    static JSONArray results(String type, String market, int days) throws Exception {
        JSONArray all = StandIn.state().getJSONObject("results").getJSONArray(type);
        JSONArray out = new JSONArray();
        for (int d = 0; d < days; d++) {
            for (int i = 0; i < all.length(); i++) {
                JSONObject r = all.getJSONObject(i);
                if (r.getString("market").equalsIgnoreCase(market) && r.getInt("days_ago") == d) {
                    out.put(new JSONObject(r.toString()).put("date", date(d)));
                }
            }
        }
        return out;
    }

    private static Object mainGames(StandIn.Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject settings = StandIn.state().getJSONObject("settings");
        JSONObject out = StandIn.answer(true, "Games loaded");
        out.put("blocked", user != null && user.optBoolean("blocked"));
        for (String k : new String[] {"whatsapp_number", "phone_number", "animate_text", "popup_enabled", "popup_message"}) {
            out.put(k, settings.get(k));
        }
        JSONArray data = new JSONArray();
        JSONArray markets = StandIn.state().getJSONArray("markets");
        for (int i = 0; i < markets.length(); i++) {
            JSONObject m = new JSONObject(markets.getJSONObject(i).toString());
            JSONArray today = results("main", m.getString("name"), 1);
            if (today.length() > 0) {
                JSONObject r = today.getJSONObject(0);
                String jodi = r.optString("jodi", "");
                if (!r.optString("open_panna").isEmpty()) m.put("open_panna", r.getString("open_panna"));
                if (jodi.length() > 0) m.put("open_digit", jodi.substring(0, 1));
                if (jodi.length() > 1) m.put("close_digit", jodi.substring(1, 2));
                if (!r.optString("close_panna").isEmpty()) m.put("close_panna", r.getString("close_panna"));
            }
            m.put("close_bid_active", !m.optBoolean("is_off_day") && before(m.getString("close_time")));
            data.put(m);
        }
        return out.put("data", data);
    }

    /** Starline slots and gali markets: bids run until the given time; today's result digit. */
    private static Object list(String type, String until) throws Exception {
        JSONArray data = new JSONArray();
        JSONArray markets = StandIn.state().getJSONArray(type);
        for (int i = 0; i < markets.length(); i++) {
            JSONObject m = new JSONObject(markets.getJSONObject(i).toString());
            JSONArray today = results(type, m.getString("name"), 1);
            if (today.length() > 0) {
                JSONObject r = today.getJSONObject(0);
                if (r.has("panna")) m.put("result_panna", r.getString("panna"));
                m.put("result_digit", r.getString("digit"));
            }
            m.put("is_bid_active", before(m.getString(until)));
            data.put(m);
        }
        return StandIn.answer(true, data.length() + " games").put("data", data);
    }

    private static Object charts(StandIn.Call call) throws Exception {
        String type = call.get("type").isEmpty() ? "main" : call.get("type");
        int days = call.getInt("days") > 0 ? call.getInt("days") : 90;
        if (!StandIn.state().getJSONObject("results").has(type)) return StandIn.answer(false, "Unknown chart type");
        JSONArray rows = results(type, call.get("game_name"), days);
        return StandIn.answer(true, rows.length() + " results").put("data", rows);
    }
}
