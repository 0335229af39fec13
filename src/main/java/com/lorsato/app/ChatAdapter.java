/*
 * Renders a chat list of ChatMessage items as four row kinds: sent text, received text, sent image
 * and received image. getItemViewType passes each message's type to onCreateViewHolder, which
 * picks the layout and holder class. onBindViewHolder then fills each holder by checking its
 * class, not the type value. Image rows treat the message text as the image location and load it
 * with Glide, showing a logo drawable while loading and on failure.
 */
package com.lorsato.app;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared with the caller by reference; positions index straight into it, so any change must be
     * followed by the matching notify call.
     */
    private final List<ChatMessage> messages;
    private final Context context;

    public ChatAdapter(Context context, List<ChatMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getItemViewType(int position) {
        // The raw message type is the view type, so rows of one type reuse each other's holders.
        return messages.get(position).type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        switch (viewType) {
            case ChatMessage.TYPE_SENT:
                view = inflater.inflate(R.layout.item_chat_sent, parent, false);
                return new SentVH(view);

            case ChatMessage.TYPE_RECEIVED:
                view = inflater.inflate(R.layout.item_chat_received, parent, false);
                return new ReceivedVH(view);

            case ChatMessage.TYPE_SENT_IMAGE:
                view = inflater.inflate(R.layout.item_chat_sent_image, parent, false);
                return new SentImageVH(view);

            case ChatMessage.TYPE_RECEIVED_IMAGE:
                // The image row, aligned to the start as the received text rows are.
                view = inflater.inflate(R.layout.item_chat_sent_image, parent, false);
                ((LinearLayout) view).setGravity(Gravity.START);
                return new ReceivedImageVH(view);

            // Any type other than 1 to 4 gets the received text layout.
            default:
                view = inflater.inflate(R.layout.item_chat_received, parent, false);
                return new ReceivedVH(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatMessage msg = messages.get(position);

        // No holder class extends another, so the order of these checks does not matter;
        // ReceivedVH also covers rows of unknown type.
        if (holder instanceof SentVH) {
            SentVH vh = (SentVH) holder;
            // findViewById returns null when a layout lacks the id, so these checks let a layout
            // leave out a view and simply skip that text.
            if (vh.tvMessage != null) vh.tvMessage.setText(msg.message);
            if (vh.tvTime != null) vh.tvTime.setText(msg.time);
        } else if (holder instanceof SentImageVH) {
            SentImageVH vh = (SentImageVH) holder;
            if (vh.ivImage != null) {
                if (msg.message.startsWith("content://")) {
                    // New selected image (Local URI)
                    Glide.with(context)
                            .load(Uri.parse(msg.message))
                            .placeholder(R.drawable.mira_logo)
                            .error(R.drawable.mira_logo)
                            .into(vh.ivImage);
                } else {
                    // Existing server image (File path)
                    String url = msg.message;
                    if (!url.startsWith("http")) {
                        url = "https://server.example/" + url;
                    }
                    Glide.with(context)
                            .load(url)
                            .placeholder(R.drawable.mira_logo)
                            .error(R.drawable.mira_logo)
                            .into(vh.ivImage);
                }
            }
            if (vh.tvTime != null) vh.tvTime.setText(msg.time);
        } else if (holder instanceof ReceivedImageVH) {
            ReceivedImageVH vh = (ReceivedImageVH) holder;
            if (vh.ivImage != null) {
                String url = msg.message;
                if (!url.startsWith("http")) {
                    url = "https://server.example/" + url;
                }
                Glide.with(context)
                        .load(url)
                        .placeholder(R.drawable.mira_logo)
                        .error(R.drawable.mira_logo)
                        .into(vh.ivImage);
            }
            if (vh.tvTime != null) vh.tvTime.setText(msg.time);
        } else if (holder instanceof ReceivedVH) {
            ReceivedVH vh = (ReceivedVH) holder;
            // Only received text rows show a sender name; no other holder has a sender view.
            if (vh.tvSender != null) vh.tvSender.setText(msg.senderName);
            if (vh.tvMessage != null) vh.tvMessage.setText(msg.message);
            if (vh.tvTime != null) vh.tvTime.setText(msg.time);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public static class SentVH extends RecyclerView.ViewHolder {
        TextView tvMessage, tvTime;

        public SentVH(View v) {
            super(v);
            tvMessage = v.findViewById(R.id.tvMessage);
            tvTime = v.findViewById(R.id.tvTime);
        }
    }

    public static class SentImageVH extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvTime;

        public SentImageVH(View v) {
            super(v);
            // Both image holders look up the same ids, because the received image row inflates the
            // sent image layout.
            ivImage = v.findViewById(R.id.ivChatImage);
            tvTime = v.findViewById(R.id.tvTime);
        }
    }

    public static class ReceivedVH extends RecyclerView.ViewHolder {
        TextView tvSender, tvMessage, tvTime;

        public ReceivedVH(View v) {
            super(v);
            tvSender = v.findViewById(R.id.tvSenderName);
            tvMessage = v.findViewById(R.id.tvMessage);
            tvTime = v.findViewById(R.id.tvTime);
        }
    }

    public static class ReceivedImageVH extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvTime;

        public ReceivedImageVH(View v) {
            super(v);
            ivImage = v.findViewById(R.id.ivChatImage);
            tvTime = v.findViewById(R.id.tvTime);
        }
    }
}
