/*
 * Binds WithdrawalModel rows to views inflated from item_withdrawal. The adapter keeps the list
 * reference it is given, so the owning screen changes rows by editing that list and notifying, and
 * getItemCount reads its size on each call. Each row's six text views are looked up once in the
 * view holder and reused whenever RecyclerView recycles that row for another position.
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

public class WithdrawalAdapter extends RecyclerView.Adapter<WithdrawalAdapter.WithdrawalViewHolder> {

    private Context context;
    private List<WithdrawalModel> withdrawalList;

    public WithdrawalAdapter(Context context, List<WithdrawalModel> withdrawalList) {
        this.context = context;
        this.withdrawalList = withdrawalList;
    }

    @NonNull
    @Override
    public WithdrawalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while the parent still
        // supplies the layout parameters.
        View view = LayoutInflater.from(context).inflate(com.lorsato.app.R.layout.item_withdrawal, parent, false);
        return new WithdrawalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WithdrawalViewHolder holder, int position) {
        WithdrawalModel item = withdrawalList.get(position);

        holder.tvDateTime.setText(item.getDateTime());
        holder.tvStatus.setText(item.getStatus());
        holder.tvAmount.setText(item.getAmount());
        holder.tvOrderId.setText(item.getOrderId());
        holder.tvBankDetails.setText(item.getBankDetails());
        holder.tvConfirmTime.setText(item.getConfirmTime());

        // Set status background
        switch (item.getStatus().toUpperCase()) {
            case "SUCCESS":
            case "APPROVED":
                holder.tvStatus.setBackgroundResource(com.lorsato.app.R.drawable.status_success_bg);
                break;
            case "FAILED":
            case "REJECTED":
                holder.tvStatus.setBackgroundResource(com.lorsato.app.R.drawable.status_failed_bg);
                break;
            case "PENDING":
                holder.tvStatus.setBackgroundResource(com.lorsato.app.R.drawable.status_pending_bg);
                break;
            default:
                holder.tvStatus.setBackgroundResource(com.lorsato.app.R.drawable.status_pending_bg);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return withdrawalList.size();
    }

    public static class WithdrawalViewHolder extends RecyclerView.ViewHolder {
        TextView tvDateTime, tvStatus, tvAmount, tvOrderId, tvBankDetails, tvConfirmTime;

        public WithdrawalViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDateTime = itemView.findViewById(com.lorsato.app.R.id.tvDateTime);
            tvStatus = itemView.findViewById(com.lorsato.app.R.id.tvStatus);
            tvAmount = itemView.findViewById(com.lorsato.app.R.id.tvAmount);
            tvOrderId = itemView.findViewById(com.lorsato.app.R.id.tvOrderId);
            tvBankDetails = itemView.findViewById(com.lorsato.app.R.id.tvBankDetails);
            tvConfirmTime = itemView.findViewById(com.lorsato.app.R.id.tvConfirmTime);
        }
    }
}
