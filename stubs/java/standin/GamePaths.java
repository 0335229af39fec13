/*
 * Backend stand-in (see StandIn): the game paths, answered from the stand-in's state.
 */
package standin;

import org.json.JSONObject;

public final class GamePaths {
    private GamePaths() {
    }

    static void register() {
        StandIn.on("get_game_rates.php", GamePaths::gameRates);
    }

    /** The main, starline and gali rates of the data, each a list of {name, display}. */
    private static Object gameRates(StandIn.Call call) throws Exception {
        JSONObject rates = StandIn.state().getJSONObject("rates");
        return StandIn.answer(true, "Game rates").put("rates", new JSONObject(rates.toString()));
    }
}
