/*
 * Fills the confirm dialog's list with one row per bet, showing its digits, points and session
 * label. It keeps the list reference it is given and reads that list on every bind and count. As a
 * result, it shows the caller's current bets whenever it is refreshed. Each row's views are looked
 * up once in ViewHolder, so binding only sets text.
 */
package com.lorsato.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ConfirmBidAdapter extends RecyclerView.Adapter<ConfirmBidAdapter.ViewHolder> {
    private final List<BetModel> betList;

    public ConfirmBidAdapter(List<BetModel> betList) {
        this.betList = betList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(AppResources.layout.item_bid_confirm_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BetModel bid = betList.get(position);
        holder.tvDigit.setText(bid.getDigit());
        holder.tvPoints.setText(bid.getPoints());

        //  Set Friendly Type Names
        String type = bid.getType();
        // Types are matched case-insensitively against OPEN, CLOSE and JODI and replaced by the
        // matching localized label. Any other type is shown as stored, and a null type is shown
        // blank.
        if (type != null) {
            if (type.equalsIgnoreCase(
                    "OPEN")) {
                holder.tvType.setText(holder.itemView.getContext().getString(AppResources.string.label_open_caps));
            } else if (type.equalsIgnoreCase(
                    "CLOSE")) {
                holder.tvType.setText(holder.itemView.getContext().getString(AppResources.string.label_close_caps));
            } else if (type.equalsIgnoreCase(
                    "JODI")) {
                holder.tvType.setText(holder.itemView.getContext().getString(AppResources.string.jodi_digits_label));
            } else {
                holder.tvType.setText(type);
            }
        } else {
            holder.tvType.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // Reads the live size of the list held by reference.
        return betList.size();
    }

    /**
     * Caches the three text views of a row so that onBindViewHolder does no lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDigit, tvPoints, tvType;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDigit = itemView.findViewById(AppResources.id.tvConfirmDigit);
            tvPoints = itemView.findViewById(AppResources.id.tvConfirmPoints);
            tvType = itemView.findViewById(AppResources.id.tvConfirmType);
        }
    }
}
