/*
 * Shows the activity's bet list in a RecyclerView, with each row giving a bet's digit, points and
 * session label. The remove button hands its row position to the OnItemRemoveListener given at
 * construction, and the owner then changes the list and refreshes the adapter.
 */
package com.lorsato.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class PannaBetAdapter extends RecyclerView.Adapter<PannaBetAdapter.VH> {
    /**
     * This is the caller's own list, not a copy, so changes made by the owner show once it
     * notifies the adapter.
     */
    private final List<BetModel> list;
    private final OnItemRemoveListener listener;

    public interface OnItemRemoveListener {
        void onRemove(int position);
    }

    public PannaBetAdapter(List<BetModel> list, OnItemRemoveListener listener) {
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.item_panna_bet, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        BetModel bet = list.get(position);
        holder.tvDigit.setText(bet.getDigit());
        holder.tvPoints.setText(bet.getPoints());
        
        String type = bet.getType();
        // OPEN, CLOSE and JODI, in any letter case, are shown with their localized labels. Any
        // other type is shown as it is, and a null type leaves the label blank.
        if (type != null) {
            if (type.equalsIgnoreCase("OPEN")) {
                holder.tvType.setText(holder.itemView.getContext().getString(AppResources.string.label_open_caps));
            } else if (type.equalsIgnoreCase("CLOSE")) {
                holder.tvType.setText(holder.itemView.getContext().getString(AppResources.string.label_close_caps));
            } else if (type.equalsIgnoreCase("JODI")) {
                holder.tvType.setText(holder.itemView.getContext().getString(AppResources.string.jodi_digits_label));
            } else {
                holder.tvType.setText(type);
            }
        } else {
            holder.tvType.setText("");
        }
        
        // The position is the one at bind time. It stays correct only while the owner calls
        // notifyDataSetChanged after each removal, as PanelGroupActivity.removeBet does.
        holder.btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRemoveClick(position, v);
            }
        });
    }

    public static void onRemoveClicked(PannaBetAdapter adapter, int position, View view) {
        adapter.handleRemoveClick(position, view);
    }

    private void handleRemoveClick(int position, View view) {
        listener.onRemove(position);
    }

    @Override
    public int getItemCount() { return list.size(); }

    public static class VH extends RecyclerView.ViewHolder {
        TextView tvDigit, tvPoints, tvType;
        ImageView btnRemove;
        public VH(@NonNull View itemView) {
            super(itemView);
            tvDigit = itemView.findViewById(AppResources.id.tvBetDigit);
            tvPoints = itemView.findViewById(AppResources.id.tvBetPoints);
            tvType = itemView.findViewById(AppResources.id.tvBetType);
            btnRemove = itemView.findViewById(AppResources.id.btnRemove);
        }
    }
}
