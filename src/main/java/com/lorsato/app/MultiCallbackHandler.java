package com.lorsato.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;

import java.util.concurrent.ScheduledExecutorService;

/**
 * One class serving several callback interfaces. kind chooses the target each call reaches.
 */
public final class MultiCallbackHandler implements Response.ErrorListener, OnSuccessListener, OnFailureListener, p0.A_2, w0.d_2 {

    public final int kind;
    public MultiCallbackHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Kinds 0, 3 and 4 have their own error targets. Every other kind, including 12 to 15,
        // falls to WithdrawFundActivity.
        switch (kind) {
            case 0: Home.logProfileError(error); break;
            case 3: StarlineActivity.onRatesError(error); break;
            case 4: WalletManager.onFetchError(error); break;
            default: WithdrawFundActivity.onWithdrawLimitsError(error); break;
        }
    }

    @Override
    public Object a(K.d_2 container) {
        // Kinds 12 to 15 return values taken from ExecutorsRegistrar, and every other kind goes to
        // TransportRegistrar.
        switch (kind) {
            case 12: return (ScheduledExecutorService) ExecutorsRegistrar.a.get();
            case 13: return (ScheduledExecutorService) ExecutorsRegistrar.c_2.get();
            case 14: return (ScheduledExecutorService) ExecutorsRegistrar.b_2.get();
            case 15: {
                w0.m_2 ignored = ExecutorsRegistrar.a;
                return x0.i_2.INSTANCE;
            }
            default: return TransportRegistrar.a(container);
        }
    }

    @Override
    public void onSuccess(Object result) {
        // onSuccess and onFailure ignore kind and always reach OTP_Verifay. The cast accepts only
        // a Void, that is null, result.
        OTP_Verifay.handleConsentSuccess((Void) result);
    }

    @Override
    public void onFailure(Exception e) {
        OTP_Verifay.handleConsentFailure(e);
    }
}
