package com.lorsato.app;

import android.view.View;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.android.volley.Response;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;

import org.json.JSONObject;

/**
 * One class serves two roles, picked by the type of target. onResponse needs a
 * StarlinePlayActivity and perform needs a SideSheetBehavior; the wrong pairing throws
 * ClassCastException.
 */
public final class BehaviorStateListener implements Response.Listener, AccessibilityViewCommand {
    public final Object target;
    public final int state;


    public BehaviorStateListener(int state, Object target) {
        this.target = target;
        this.state = state;
    }

    @Override // com.android.volley.Response.Listener
    public void onResponse(Object obj) {
        StarlinePlayActivity.onBidResponse((StarlinePlayActivity) this.target, this.state, (JSONObject) obj);
    }

    @Override // androidx.core.view.accessibility.AccessibilityViewCommand
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments commandArguments) {
        int newState = this.state;
        SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
        // States 1 and 2 are rejected, as the message says: dragging and settling may not be
        // requested from outside.
        if (newState == 1 || newState == 2) {
            throw new IllegalArgumentException(AppUtils.BidUtils.buildMessage(new StringBuilder("STATE_"), newState == 1 ? "DRAGGING" : "SETTLING", " should not be set externally."));
        }
        Reference reference = sideSheetBehavior.p;
        if (reference == null || reference.get() == null) {
            sideSheetBehavior.a(newState);
        } else {
            View view2 = (View) sideSheetBehavior.p.get();
            Runnable settleRunnable = new androidx.core.content.res.a_2(sideSheetBehavior, newState, 1);
            ViewParent parent = view2.getParent();
            // When the view's parent is waiting on a pending layout and the view is attached, the
            // change is posted to run after that layout. Otherwise it runs at once.
            if (parent == null || !parent.isLayoutRequested() || !ViewCompat.isAttachedToWindow(view2)) {
                settleRunnable.run();
            } else {
                view2.post(settleRunnable);
            }
        }
        return true;
    }
}
