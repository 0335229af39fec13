/*
 * Fills each game row from a GameModel and routes its clicks. onBindViewHolder sets the texts and
 * picks the play icon and status colour from isRunning. It wires the play button to
 * handlePlayClick and the chart button to handleChartClick, while a tap on the row goes through
 * MultiClickRouter. Both handlers check whether context is a GaliDisawarActivity to choose the
 * screen or tab to open, and they pass the game's fields as Intent extras.
 */
package com.lorsato.app;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.ViewHolder> {

    /**
     * Read by position on each bind and for getItemCount. The adapter is not told of changes
     * itself, so whoever changes the list must notify it.
     */
    private final List<GameModel> gameList;
    /**
     * Used for strings and to start screens. Whether it is a GaliDisawarActivity also decides
     * which play screen and chart tab are opened.
     */
    private final Context context;

    public GameAdapter(List<GameModel> gameList, Context context) {
        this.gameList = gameList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(AppResources.layout.item_game, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * btnChart is a TextView that serves as the chart button.
         */
        TextView tvName, tvResult, tvStatus, tvOpen, tvClose, btnChart;
        ImageView ivPlay;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(AppResources.id.tvGameName);
            tvResult = itemView.findViewById(AppResources.id.tvGameResult);
            tvStatus = itemView.findViewById(AppResources.id.tvGameStatus);
            tvOpen = itemView.findViewById(AppResources.id.tvOpenTime);
            tvClose = itemView.findViewById(AppResources.id.tvCloseTime);
            ivPlay = itemView.findViewById(AppResources.id.ivPlayBtn);
            btnChart = itemView.findViewById(AppResources.id.btnChart);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GameModel model = gameList.get(position);
        holder.tvName.setText(model.gameName);
        holder.tvResult.setText(model.resultNumber);
        holder.tvStatus.setText(model.statusText);
        // Label and time are joined by a single space; a null time shows as the text null.
        holder.tvOpen.setText(context.getString(AppResources.string.open_bids_label) + " " + model.openTime);
        holder.tvClose.setText(context.getString(AppResources.string.close_bids_label) + " " + model.closeTime);

        // Both branches set icon and colour because rows are reused and would otherwise keep what
        // a previous game left.
        if (model.isRunning) {
            holder.ivPlay.setImageResource(AppResources.drawable.game_play);
            holder.tvStatus.setTextColor(0xFF4CAF50);
        } else {
            holder.ivPlay.setImageResource(AppResources.drawable.play_off);
            holder.tvStatus.setTextColor(0xFFE44B4B);
        }


        // Listeners are replaced on every bind so the lambdas capture the model now at this
        // position.
        holder.ivPlay.setOnClickListener(v -> handlePlayClick(model, v));

        holder.btnChart.setOnClickListener(v -> handleChartClick(model, v));

        // Clicking anywhere on the item triggers the play button's click
        holder.itemView.setOnClickListener(new MultiClickRouter(4, holder));
    }

    /**
     * A closed game only gets a toast. A running one opens GaliDisawarPlayActivity with is_gali
     * true when shown from a GaliDisawarActivity, otherwise GamePlayActivity with is_gali false.
     */
    void handlePlayClick(GameModel model, View v) {
        if (model.isRunning) {
            Intent intent;
            if (context instanceof GaliDisawarActivity) {
                intent = new Intent(context, GaliDisawarPlayActivity.class);
                intent.putExtra("is_gali", true);
            } else {
                intent = new Intent(context, GamePlayActivity.class);
                intent.putExtra("is_gali", false);
            }

            // The same four extras go to either screen.
            intent.putExtra("game_id", model.id);
            intent.putExtra("game_name", model.gameName);
            intent.putExtra("open_time", model.openTime);
            intent.putExtra("close_time", model.closeTime);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, context.getString(AppResources.string.label_game_closed_today), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The market is passed by game name; tab 2 is preselected when opened from a
     * GaliDisawarActivity, tab 0 otherwise.
     */
    void handleChartClick(GameModel model, View v) {
        Intent intent = new Intent(context, ChartsActivity.class);
        intent.putExtra("market_name", model.gameName);
        if (context instanceof GaliDisawarActivity) {
            intent.putExtra("selected_tab", 2);
        } else {
            intent.putExtra("selected_tab", 0);
        }
        context.startActivity(intent);
    }

    /**
     * performClick runs the listener set in onBindViewHolder, so this goes through handlePlayClick
     * with the model last bound to that holder.
     */
    static void clickPlayButton(ViewHolder holder, View view) {
        holder.ivPlay.performClick();
    }

    @Override
    public int getItemCount() {
        return gameList.size();
    }
}
