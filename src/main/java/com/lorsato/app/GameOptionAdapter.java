/*
 * Binds a list of bet options to grid tiles that show each option's label and icon, and turns a
 * tap into the start of that option's bet screen. Each tile gets a ModelClickListener built with
 * this adapter, the option and 2, and handleOptionClick leads to openOption, which resolves the
 * option's key with screenFor and sends the market details kept from the constructor as extras.
 * The key, not the label, picks the screen, so a translated label never changes where a tap goes.
 */
package com.lorsato.app;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The option tiles of the main market, starline and gali play screens. A tap opens the option's
 * bet screen with the market's extras; one mapping serves all three play screens.
 */
public class GameOptionAdapter extends RecyclerView.Adapter<GameOptionAdapter.ViewHolder> {

    private final Context context;
    private final List<GameOptionModel> list;
    /**
     * Market details fixed for the adapter's life and copied unchanged into every bet screen
     * intent.
     */
    private final String gameName, openTime, closeTime;
    private final boolean isGali, isStarline;
    private final int gameId;

    public GameOptionAdapter(Context context, List<GameOptionModel> list, String gameName, String openTime,
                             String closeTime, boolean isGali, boolean isStarline, int gameId) {
        this.context = context;
        this.list = list;
        this.gameName = gameName;
        this.openTime = openTime;
        this.closeTime = closeTime;
        this.isGali = isGali;
        this.isStarline = isStarline;
        this.gameId = gameId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the tile to the grid itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.item_game_option, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GameOptionModel option = list.get(position);
        holder.tvName.setText(option.label);
        holder.ivIcon.setImageResource(option.icon);
        // A new listener is set on each bind, so a recycled holder always carries the option now
        // at its position.
        holder.itemView.setOnClickListener(new ModelClickListener(this, option, 2));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /** The bet screen of an option key, or null for a key that has none. */
    Class<?> screenFor(String key) {
        // The three Sangam keys come from string resources and are not constants, so they cannot
        // be switch labels and are compared with equals first; any other key, such as "SINGLE
        // DIGIT", falls through to the switch.
        if (key.equals(context.getString(AppResources.string.half_sangam_a))
                || key.equals(context.getString(AppResources.string.half_sangam_b))
                || key.equals(context.getString(AppResources.string.full_sangam))) {
            return SangamActivity.class;
        }
        switch (key) {
            // LEFT DIGIT and RIGHT DIGIT open the single digit screen too; the option_name extra
            // is what tells the three apart there.
            case "SINGLE DIGIT": case "LEFT DIGIT": case "RIGHT DIGIT": return SingleDigitActivity.class;
            case "SINGLE BULK": return SingleBulkActivity.class;
            case "JODI DIGITS": return JodiDigitsActivity.class;
            case "JODI BULK": return JodiBulkActivity.class;
            case "SINGLE PANNA": return SinglePannaActivity.class;
            // The play screen's SP BULK tile carries this key, so the short tile text never
            // reaches this switch.
            case "SINGLE PANNA BULK": return SinglePannaBulkActivity.class;
            case "DOUBLE PANNA": return DoublePannaActivity.class;
            case "DOUBLE PANNA BULK": return DoublePannaBulkActivity.class;
            case "TRIPLE PANNA": return TriplePannaActivity.class;
            case "TRIPLE PANNA BULK": return TriplePannaBulkActivity.class;
            case "SP DP TP": return SpDpTpActivity.class;
            case "CHOICE PANNA": return ChoicePannaActivity.class;
            case "DIGIT PANEL": return DigitPanelActivity.class;
            case "TWO DIGIT PANEL": return TwoDigitPanelActivity.class;
            case "PANEL GROUP": return PanelGroupActivity.class;
            case "GROUP JODI": return GroupJodiActivity.class;
            case "RED BRACKET": return RedBracketActivity.class;
            case "SP MOTOR": case "DP MOTOR": return MotorActivity.class;
            case "ODD EVEN": return OddEvenActivity.class;
            // An unknown key returns null, and openOption then does nothing for that tap.
            default: return null;
        }
    }

    private void openOption(GameOptionModel option) {
        Class<?> screen = screenFor(option.key);
        // A key with no screen is ignored silently; no message is shown.
        if (screen == null) return;
        Intent intent = new Intent(context, screen);
        intent.putExtra("game_name", gameName);
        // The key goes on as option_name, so the bet screen sees the fixed name, not the label.
        intent.putExtra("option_name", option.key);
        intent.putExtra("game_id", gameId);
        intent.putExtra("open_time", openTime);
        intent.putExtra("close_time", closeTime);
        intent.putExtra("is_gali", isGali);
        intent.putExtra("is_starline", isStarline);
        context.startActivity(intent);
    }

    /**
     * Static entry point that lets code outside the adapter reach the private openOption.
     */
    public static void handleOptionClick(GameOptionAdapter adapter, GameOptionModel option, View v) {
        adapter.openOption(option);
    }

    /**
     * Holds the tile's name and icon views, looked up once per inflated tile and reused on every
     * bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(AppResources.id.tvName);
            ivIcon = itemView.findViewById(AppResources.id.ivIcon);
        }
    }
}
