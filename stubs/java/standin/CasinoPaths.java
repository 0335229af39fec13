/*
 * Backend stand-in (see StandIn): the casino's game list, from the state's "casino" list.
 */
package standin;

import org.json.JSONArray;

public final class CasinoPaths {
    private CasinoPaths() {
    }

    static void register() {
        StandIn.on("get_casino_games.php", call -> {
            JSONArray games = StandIn.state().getJSONArray("casino");
            return StandIn.answer(true, games.length() + " games").put("data", new JSONArray(games.toString()));
        });
    }
}
