/*
 * Shows the digits 0 to 9 as rows, each with a points field, and records what the user types in a
 * map keyed by row position, which equals the digit because the array holds them in order. Each
 * edit updates the map and recomputes the bid count and point sum for the listener; the map itself
 * is handed out by getBetMap for the activity to read and prune.
 */
package com.lorsato.app;

import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsato.app.R.id;
import com.lorsato.app.R.layout;

import java.util.HashMap;
import java.util.Map;

public class SingleDigitAdapter extends RecyclerView.Adapter<SingleDigitAdapter.ViewHolder> {
    private final String[] digits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    /**
     * Holds the raw text, not checked numbers; an entry exists only while its field is non-empty,
     * so its size is the number of bids.
     */
    private final Map<Integer, String> betMap = new HashMap<>();
    private final OnBetChangeListener listener;

    public interface OnBetChangeListener {
        void onBetChanged(int totalBids, int totalPoints);
    }

    public SingleDigitAdapter(OnBetChangeListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layout.item_single_digit_bet, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvDigit.setText(digits[position]);

        // Remove old watcher safely
        if (holder.textWatcher != null) {
            holder.etPoints.removeTextChangedListener(holder.textWatcher);
        }

        // Restores the stored amount when a holder is bound to a row, or clears the field if that
        // row has none.
        holder.etPoints.setText(betMap.getOrDefault(position, ""));

        holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                // The position is read when the text changes, not when bound, so a recycled holder
                // writes to the row it now shows; NO_POSITION is ignored.
                int currentPos = holder.getAdapterPosition();
                if (currentPos == RecyclerView.NO_POSITION)
                    return;

                String val = s.toString();
                if (val.isEmpty()) {
                    betMap.remove(currentPos);
                } else {
                    betMap.put(currentPos, val);
                }
                calculateTotals();
            }
        };
        holder.etPoints.addTextChangedListener(holder.textWatcher);
    }

    /**
     * Non-numeric entries still count as bids but add no points; {3:"50", 7:"x"} gives 2 bids and
     * 50 points.
     */
    private void calculateTotals() {
        int totalBids = betMap.size();
        int totalPoints = 0;
        for (String amt : betMap.values()) {
            try {
                totalPoints += Integer.parseInt(amt);
            } catch (NumberFormatException ignored) {
            }
        }
        listener.onBetChanged(totalBids, totalPoints);
    }

    /**
     * Returns the live map, so changes a caller makes, such as removing keys, change what the
     * adapter shows and counts.
     */
    public Map<Integer, String> getBetMap() {
        return betMap;
    }

    @Override
    public int getItemCount() {
        return digits.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDigit;
        EditText etPoints;
        /**
         * Kept on the holder so the next bind can detach it.
         */
        TextWatcher textWatcher;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDigit = itemView.findViewById(id.tvDigit);
            etPoints = itemView.findViewById(id.etPoints);
        }
    }
}
