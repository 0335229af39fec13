/*
 * Carries three caller-specific values into a Volley callback, typed loosely so two screens can
 * share one class. Each path casts the stored fields to its own caller's types. The error path
 * expects an int array, a boolean array and a ProgressDialog. The success path expects three
 * Strings and a JSONObject response. Construction fixes the activity and values before the request
 * fires, so both reach the callback unchanged.
 */
package com.lorsato.app;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.Serializable;

import org.json.JSONObject;

// Shared by MotorActivity (error path) and SignUp (response path); the fields hold each caller's own values.
public final class DataResponseHandler implements Response.ErrorListener, Response.Listener {
    public final BaseActivity activity;
    public final Serializable firstValue;
    public final Serializable secondValue;
    public final Object extra;

    public DataResponseHandler(BaseActivity activity, Serializable firstValue, Serializable secondValue, Object extra) {
        this.activity = activity;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.extra = extra;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        ((MotorActivity) this.activity).onSubmitError((int[]) this.firstValue, (boolean[]) this.secondValue, (ProgressDialog) this.extra, error);
    }

    @Override
    public final void onResponse(Object response) {
        ((SignUp) this.activity).handleOtpResponse((String) this.firstValue, (String) this.secondValue, (String) this.extra, (JSONObject) response);
    }
}
