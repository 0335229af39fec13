/*
 * Holds one chat entry and its row type, whose values 1 to 4 select the adapter's layout. For the
 * two image types, imageUri repeats the message text.
 */
package com.lorsato.app;

public class ChatMessage {
    public static final int TYPE_SENT = 1;
    public static final int TYPE_RECEIVED = 2;
    public static final int TYPE_SENT_IMAGE = 3;
    public static final int TYPE_RECEIVED_IMAGE = 4;

    public String message;
    public String time;
    public String senderName;
    public int type;
    public String imageUri;

    public ChatMessage(String message, String time, String senderName, int type) {
        this.message = message;
        this.time = time;
        this.senderName = senderName;
        this.type = type;
        if (type == TYPE_SENT_IMAGE || type == TYPE_RECEIVED_IMAGE) {
            this.imageUri = message;
        }
    }
}
