/*
 * Binds a list of casino game models into RecyclerView rows inflated from item_casino_game, with
 * each row showing a name, a category, a live badge and an image loaded with Glide. The adapter
 * keeps the caller's list as given, so the row count and contents follow that list, and the caller
 * must notify the adapter after changing it. A tap on the play button or anywhere else on the row
 * hands the bound game to the optional click listener.
 */
package com.lorsato.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

public class CasinoAdapter extends RecyclerView.Adapter<CasinoAdapter.ViewHolder> {

    private Context context;
    private List<CasinoGameModel> gameList;
    /**
     * This field is package-private and may be null. Both click handlers check it before calling,
     * so with a null listener the rows do nothing when tapped.
     */
    OnGameClickListener listener;

    public interface OnGameClickListener {
        void onGameClick(CasinoGameModel game);
    }

    public CasinoAdapter(Context context, List<CasinoGameModel> gameList, OnGameClickListener listener) {
        this.context = context;
        this.gameList = gameList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_casino_game, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The game is captured again on every bind. The click lambdas set below replace those of
        // the game this recycled holder showed before, so a tap reports the game now at this
        // position.
        CasinoGameModel game = gameList.get(position);
        holder.tvGameName.setText(game.getName());
        holder.tvGameCategory.setText(game.getCategory());
        
        // Both branches are needed because holders are reused; without the GONE branch, a row
        // could keep the badge left by a live game bound earlier.
        if (game.isLive()) {
            holder.tvLiveStatus.setVisibility(View.VISIBLE);
        } else {
            holder.tvLiveStatus.setVisibility(View.GONE);
        }

        // The image string must be non-null, since isEmpty is called on it. An empty string skips
        // Glide and shows the same drawable that Glide uses as its placeholder and error image.
        if (!game.getImage().isEmpty()) {
            Glide.with(context)
                    .load(game.getImage())
                    .placeholder(R.drawable.game_play)
                    .error(R.drawable.game_play)
                    .centerCrop()
                    .into(holder.ivGameImage);
        } else {
            holder.ivGameImage.setImageResource(R.drawable.game_play);
        }

        holder.btnPlayNow.setOnClickListener(v -> {
            if (listener != null) {
                listener.onGameClick(game);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onGameClick(game);
            }
        });
    }

    @Override
    public int getItemCount() {
        return gameList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivGameImage;
        TextView tvGameName, tvGameCategory, tvLiveStatus;
        Button btnPlayNow;

        /**
         * Each child view is looked up once per holder, so every bind reuses these references. The
         * ids must exist in item_casino_game, or the fields stay null.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivGameImage = itemView.findViewById(R.id.ivGameImage);
            tvGameName = itemView.findViewById(R.id.tvGameName);
            tvGameCategory = itemView.findViewById(R.id.tvGameCategory);
            tvLiveStatus = itemView.findViewById(R.id.tvLiveStatus);
            btnPlayNow = itemView.findViewById(R.id.btnPlayNow);
        }
    }
}
