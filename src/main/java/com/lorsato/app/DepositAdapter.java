/*
 * Binds a list of DepositModel rows into a RecyclerView by inflating item_deposit once per view
 * holder and filling its six text views from the model's getters. The status text also picks a
 * background drawable by keyword. The adapter keeps the caller's list reference, not a copy, so
 * the owner changes that same list and then calls a notify method for the change to show.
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

public class DepositAdapter extends RecyclerView.Adapter<DepositAdapter.DepositViewHolder> {

    private Context context;
    private List<DepositModel> depositList;

    public DepositAdapter(Context context, List<DepositModel> depositList) {
        this.context = context;
        this.depositList = depositList;
    }

    @NonNull
    @Override
    public DepositViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent lets the row's layout params resolve against the RecyclerView, while
        // false leaves attaching to the RecyclerView itself.
        View view = LayoutInflater.from(context).inflate(AppResources.layout.item_deposit, parent, false);
        return new DepositViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DepositViewHolder holder, int position) {
        // The position always lies in 0..size-1 because getItemCount reports the size of this same
        // list.
        DepositModel item = depositList.get(position);

        holder.tvDateTime.setText(item.getDateTime());
        holder.tvStatus.setText(item.getStatus());
        holder.tvAmount.setText(item.getAmount());
        holder.tvOrderId.setText(item.getOrderId());
        holder.tvType.setText(item.getType());
        holder.tvConfirmTime.setText(item.getConfirmTime());

        // Status background selection logic
        String status = item.getStatus().toUpperCase();
        // Matching uses contains on upper-cased text, so "Payment Failed" counts as FAILED, and
        // the status must not be null. FAILED and REJECTED are tested first, so a text holding
        // both "FAILED" and "SUCCESS" gets the failed background.
        if (status.contains("FAILED") || status.contains("REJECTED")) {
            holder.tvStatus.setBackgroundResource(AppResources.drawable.status_failed_bg);
        } else if (status.contains("SUCCESS") || status.contains("APPROVED")) {
            holder.tvStatus.setBackgroundResource(AppResources.drawable.status_success_bg);
        } else if (status.contains("PENDING")) {
            holder.tvStatus.setBackgroundResource(AppResources.drawable.status_pending_bg);
        } else {
            // Every branch sets a background, so a recycled holder never keeps the previous row's
            // colour. Unknown statuses share the pending look.
            holder.tvStatus.setBackgroundResource(AppResources.drawable.status_pending_bg); // Default
        }
    }

    @Override
    public int getItemCount() {
        return depositList.size();
    }

    /**
     * Looks up the six views once when the holder is created, so binding a row does no view
     * lookups.
     */
    public static class DepositViewHolder extends RecyclerView.ViewHolder {
        TextView tvDateTime, tvStatus, tvAmount, tvOrderId, tvType, tvConfirmTime;

        public DepositViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDateTime = itemView.findViewById(AppResources.id.tvDateTime);
            tvStatus = itemView.findViewById(AppResources.id.tvStatus);
            tvAmount = itemView.findViewById(AppResources.id.tvAmount);
            tvOrderId = itemView.findViewById(AppResources.id.tvOrderId);
            tvType = itemView.findViewById(AppResources.id.tvType);
            tvConfirmTime = itemView.findViewById(AppResources.id.tvConfirmTime);
        }
    }
}
