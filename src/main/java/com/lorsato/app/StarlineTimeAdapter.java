/*
 * Binds a list of starline time slots to rows that show the time, the result and a running or
 * closed status. The list is kept by reference, so the caller's list is the one that is shown.
 * Each row's play button captures that row's model. A running slot opens StarlinePlayActivity with
 * the slot's extras, and a closed slot only shows a toast.
 */
package com.lorsato.app;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class StarlineTimeAdapter extends RecyclerView.Adapter<StarlineTimeAdapter.ViewHolder> {

    private final Context context;
    private final List<StarlineTimeModel> list;

    public StarlineTimeAdapter(Context context, List<StarlineTimeModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(
                AppResources.layout.item_starline_time, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(
            @NonNull ViewHolder holder, int position) {

        StarlineTimeModel m = list.get(position);

        holder.tvTime.setText(m.time);
        holder.tvResult.setText(m.result);

        // The status text and its color both follow isRunning.
        holder.tvStatus.setText(m.isRunning ? context.getString(AppResources.string.label_running_now) : context.getString(AppResources.string.label_closed));
        holder.tvStatus.setTextColor(m.isRunning
                ? 0xFF11C95D  // green
                : 0xFFE44B4B); // red

        // The listener is set again on every bind because rows are recycled, so each click acts on
        // the model bound last.
        holder.btnPlay.setOnClickListener(v -> onPlayClick(m, v));
    }

    void onPlayClick(StarlineTimeModel m, View v) {
        // Closed slots show a toast and never open the play screen.
        if (!m.isRunning) {
            Toast.makeText(context, AppResources.string.msg_game_closed, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(context, StarlinePlayActivity.class);
        intent.putExtra("game_id", m.id);
        // game_id, game_name and open_time are the extras that StarlinePlayActivity reads in
        // onCreate. The name is a formatted string that includes the slot time.
        intent.putExtra("game_name", context.getString(AppResources.string.label_starline_game, m.time));
        intent.putExtra("open_time", m.time);
        intent.putExtra("is_starline", true);
        intent.putExtra("is_gali", false);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's views once when the row is inflated, so binding only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTime, tvStatus, tvResult;
        LinearLayout btnPlay;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTime = itemView.findViewById(AppResources.id.tvTime);
            tvStatus = itemView.findViewById(AppResources.id.tvStatus);
            tvResult = itemView.findViewById(AppResources.id.tvResult);
            btnPlay = itemView.findViewById(AppResources.id.btnPlayGame);
        }
    }
}
