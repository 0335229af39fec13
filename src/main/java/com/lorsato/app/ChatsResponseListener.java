/*
 * Serves as both the Volley listener for chat requests and the activity-result callback for
 * picking an image. A picked result is cast to Uri. Every Volley error goes to the send-error
 * handler. A success string goes to the send handler in mode 0 and to the chat-load handler in any
 * other mode.
 */
package com.lorsato.app;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ChatsResponseListener implements Response.Listener, Response.ErrorListener, ActivityResultCallback {
    public final ChatsActivity activity;
    public final int mode;

    public ChatsResponseListener(ChatsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        this.activity.handleImagePicked((Uri) obj);
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        this.activity.handleSendError(volleyError);
    }

    @Override
    public final void onResponse(Object obj) {
        switch (this.mode) {
            case 0:
                this.activity.handleSendResponse((String) obj);
                break;
            default:
                this.activity.handleChatResponse((String) obj);
                break;
        }
    }
}
