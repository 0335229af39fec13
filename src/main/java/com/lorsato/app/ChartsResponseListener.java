package com.lorsato.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public final class ChartsResponseListener implements Response.Listener, Response.ErrorListener {
    public final ChartsActivity activity;
    public final int mode;

    public ChartsResponseListener(ChartsActivity chartsActivity, int i) {
        this.mode = i;
        this.activity = chartsActivity;
    }

    @Override // com.android.volley.Response.ErrorListener
    public final void onErrorResponse(VolleyError volleyError) {
        // Errors have cases only for 1 and 3. All other modes, including the market-list loads,
        // report as starline chart errors.
        switch (this.mode) {
            case 1:
                ChartsActivity.onGaliChartError(this.activity, volleyError);
                break;
            case 3:
                ChartsActivity.onMainChartError(this.activity, volleyError);
                break;
            default:
                ChartsActivity.onStarlineChartError(this.activity, volleyError);
                break;
        }
    }

    @Override // com.android.volley.Response.Listener
    public final void onResponse(Object obj) {
        // Modes 0, 4 and 7 load market lists; 2 and 5 load charts. Any unlisted mode, such as 1, 3
        // or 6, is treated as a gali chart reply.
        switch (this.mode) {
            case 0:
                ChartsActivity.onMainMarketsLoaded(this.activity, (JSONObject) obj);
                break;
            case 2:
                ChartsActivity.onMainChartLoaded(this.activity, (JSONObject) obj);
                break;
            case 4:
                ChartsActivity.onGaliMarketsLoaded(this.activity, (JSONObject) obj);
                break;
            case 5:
                ChartsActivity.onStarlineChartLoaded(this.activity, (JSONObject) obj);
                break;
            case 7:
                ChartsActivity.onStarlineMarketsLoaded(this.activity, (JSONObject) obj);
                break;
            default:
                ChartsActivity.onGaliChartLoaded(this.activity, (JSONObject) obj);
                break;
        }
    }
}
