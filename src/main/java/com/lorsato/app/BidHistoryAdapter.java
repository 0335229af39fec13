/*
 * Fills a RecyclerView from a list of bid history rows. Each row shows the model's text fields
 * directly, and the raw status is mapped to a win, loss or pending label with a matching
 * background. The adapter keeps the caller's list by reference, so the caller changes that list
 * and then notifies the adapter to refresh.
 */
package com.lorsato.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class BidHistoryAdapter extends RecyclerView.Adapter<BidHistoryAdapter.ViewHolder> {

    private Context context;
    private List<BidHistoryModel> bidList;

    public BidHistoryAdapter(Context context, List<BidHistoryModel> bidList) {
        this.context = context;
        this.bidList = bidList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(AppResources.layout.item_bid_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BidHistoryModel model = bidList.get(position);

        holder.tvGameName.setText(model.getGameName());
        holder.tvDigits.setText(model.getDigits());
        holder.tvPoints.setText(model.getPoints());
        holder.tvBidType.setText(model.getBidType());
        holder.tvSession.setText(model.getSession());
        holder.tvDateTime.setText(model.getDateTime());

        // Matching is case-insensitive substring: "winner" counts as a win. WIN is tested before
        // LOSS, and anything else, including an empty status, shows as pending.
        String status = model.getStatus().toUpperCase();
        String displayStatus;

        if (status.contains("WIN")) {
            displayStatus = context.getString(AppResources.string.status_win);
            // A non-empty win amount is merged into the label through the status_win_format
            // string; without one the plain win label is shown.
            if (model.getWinAmount() != null && !model.getWinAmount().isEmpty()) {
                displayStatus = context.getString(
                        AppResources.string.status_win_format,
                        displayStatus,
                        model.getWinAmount()
                );
            }
            // Each branch sets both text and background, so a recycled row never keeps the
            // previous row's colour.
            holder.tvStatus.setBackgroundResource(AppResources.drawable.status_success_bg);
        } else if (status.contains("LOSS")) {
            displayStatus = context.getString(AppResources.string.status_loss);
            holder.tvStatus.setBackgroundResource(AppResources.drawable.status_failed_bg);
        } else {
            displayStatus = context.getString(AppResources.string.status_pending);
            holder.tvStatus.setBackgroundResource(AppResources.drawable.status_pending_bg);
        }

        holder.tvStatus.setText(displayStatus);
    }

    @Override
    public int getItemCount() {
        return bidList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvGameName, tvDigits, tvPoints, tvBidType, tvSession, tvDateTime, tvStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvGameName = itemView.findViewById(AppResources.id.tvGameName);
            tvDigits = itemView.findViewById(AppResources.id.tvDigits);
            tvPoints = itemView.findViewById(AppResources.id.tvPoints);
            tvBidType = itemView.findViewById(AppResources.id.tvBidType);
            tvSession = itemView.findViewById(AppResources.id.tvSession);
            tvDateTime = itemView.findViewById(AppResources.id.tvDateTime);
            tvStatus = itemView.findViewById(AppResources.id.tvStatus);
        }
    }
}
