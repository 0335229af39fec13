/*
 * Receives every Volley result for the charts screen and picks the activity handler by mode.
 * Success responses arrive as JSONObject: modes 0, 4 and 7 load the main, gali and starline market
 * lists, 2 and 5 load the main and starline charts, and any other mode loads the gali chart.
 * Errors use a separate numbering: 1 is the gali chart, 3 the main chart, and any other mode the
 * starline chart.
 */
package com.lorsato.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public final class ChartsResponseListener implements Response.Listener, Response.ErrorListener {
    public final ChartsActivity activity;
    public final int mode;

    public ChartsResponseListener(ChartsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        switch (this.mode) {
            case 1:
                this.activity.handleGaliChartError(volleyError);
                break;
            case 3:
                this.activity.handleMainChartError(volleyError);
                break;
            // For example, a mode-0 market-list listener that fails lands here, on the starline
            // chart error handler.
            default:
                this.activity.handleStarlineChartError(volleyError);
                break;
        }
    }

    @Override
    public final void onResponse(Object obj) {
        switch (this.mode) {
            case 0:
                this.activity.onMainMarketsResponse((JSONObject) obj);
                break;
            case 2:
                this.activity.onMainChartResponse((JSONObject) obj);
                break;
            case 4:
                this.activity.onGaliMarketsResponse((JSONObject) obj);
                break;
            case 5:
                this.activity.onStarlineChartResponse((JSONObject) obj);
                break;
            case 7:
                this.activity.onStarlineMarketsResponse((JSONObject) obj);
                break;
            default:
                this.activity.onGaliChartResponse((JSONObject) obj);
                break;
        }
    }
}
