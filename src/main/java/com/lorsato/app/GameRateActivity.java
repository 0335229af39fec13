/*
 * Fetches the game rates once when the screen opens and shows each listed rate in its card. The
 * request uses the app's shared queue with auth headers, and one GameRateResponseListener serves
 * as both its success and error listener; the static onRateResponse and onRateError hand the
 * results back to showRates and showError. showRates handles the main, starline and gali sections
 * in turn, each with its own pair of name and card arrays.
 */
package com.lorsato.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the main, starline and gali rates from get_game_rates.php, one card per known rate. A card
 * stays hidden until the server lists its rate.
 */
public class GameRateActivity extends BaseActivity {

    // A rate's name is lower-cased and matched by substring, in this order.
    private static final String[] MAIN_NAMES = {"single digit", "jodi", "single panna", "double panna", "triple panna", "half sangam", "full sangam"};
    /**
     * Runs parallel to MAIN_NAMES: the name at index k fills the card at index k, so both arrays
     * must keep the same length and order.
     */
    private static final int[] MAIN_CARDS = {AppResources.id.rateSingleDigit, AppResources.id.rateJodiDigit, AppResources.id.rateSinglePanna,
            AppResources.id.rateDoublePanna, AppResources.id.rateTriplePanna, AppResources.id.rateHalfSangam, AppResources.id.rateFullSangam};
    /**
     * Starline has no jodi or sangam rates, so it has only four cards.
     */
    private static final String[] STARLINE_NAMES = {"single digit", "single panna", "double panna", "triple panna"};
    private static final int[] STARLINE_CARDS = {AppResources.id.rateStarlineSingle, AppResources.id.rateStarlineSinglePanna,
            AppResources.id.rateStarlineDoublePanna, AppResources.id.rateStarlineTriplePanna};
    /**
     * Gali names are broad: any gali item containing "single" fills the first card, for example
     * "Single Digit".
     */
    private static final String[] GALI_NAMES = {"single", "jodi"};
    private static final int[] GALI_CARDS = {AppResources.id.rateGaliSingle, AppResources.id.rateGaliJodi};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_game_rate);

        // The back button's listener is built with 6 and this activity.
        findViewById(AppResources.id.btnBack).setOnClickListener(new MultiClickRouter(6, this));
        fetchRates();
    }

    private void fetchRates() {
        GameRateResponseListener listener = new GameRateResponseListener(this);
        // The listener object fills both roles, success and error, of the request.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                "https://app-server.example/api/get_game_rates.php", null, listener, listener) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiHeaders.auth(GameRateActivity.this);
            }
        };
        // Sent on the one queue kept by MainApplication for the whole process.
        MainApplication.requestQueue(this).add(request);
    }

    private void showRates(JSONObject response) {
        try {
            // getBoolean throws when "success" is missing, which lands in the catch and shows
            // nothing.
            if (response.getBoolean("success")) {
                JSONObject rates = response.getJSONObject("rates");
                // optJSONArray gives null for a missing or non-array section, and showList then
                // skips it, so the other sections still show.
                showList(rates.optJSONArray("main"), MAIN_NAMES, MAIN_CARDS);
                showList(rates.optJSONArray("starline"), STARLINE_NAMES, STARLINE_CARDS);
                showList(rates.optJSONArray("gali"), GALI_NAMES, GALI_CARDS);
            } else {
                Toast.makeText(this, response.optString("message", getString(AppResources.string.err_something_went_wrong)), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each server item, the lower-cased name is checked against the names in array order and
     * the first match fills that card; "Jodi Digit" becomes "jodi digit", matches "jodi" and fills
     * MAIN_CARDS[1].
     */
    private void showList(JSONArray list, String[] names, int[] cards) throws Exception {
        if (list == null) return;
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            // getString throws when an item has no name, which ends the whole display through the
            // caller's catch.
            String name = item.getString("name");
            for (int k = 0; k < names.length; k++) {
                if (name.toLowerCase().contains(names[k])) {
                    View card = findViewById(cards[k]);
                    // A card appears only once a rate matches it; the shown type is the server's
                    // name as sent, not the lower-cased form.
                    card.setVisibility(View.VISIBLE);
                    ((TextView) card.findViewById(AppResources.id.tvRateType)).setText(name);
                    ((TextView) card.findViewById(AppResources.id.tvRateValue)).setText(item.getString("display"));
                    // Only the first match counts, so one item fills at most one card; a later
                    // item matching the same card overwrites its text.
                    break;
                }
            }
        }
    }

    private void showError(VolleyError error) {
        // ApiError.message is given the no-internet text as its fallback.
        Toast.makeText(this, ApiError.message(error, getString(AppResources.string.err_network_check_internet)), Toast.LENGTH_SHORT).show();
    }

    /**
     * Static bridges from the listeners back into this activity's private methods.
     */
    public static void onBackClicked(GameRateActivity activity, View view) { activity.finish(); }

    public static void onRateResponse(GameRateActivity activity, JSONObject response) { activity.showRates(response); }

    public static void onRateError(GameRateActivity activity, VolleyError error) { activity.showError(error); }
}
