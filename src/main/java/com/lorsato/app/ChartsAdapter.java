/*
 * Shows chart rows in a RecyclerView. Each ChartModel in the list fills four text cells, and the
 * tab setting decides which cells and whether the divider stay visible. Calling setTabType rebinds
 * every row, and each bind applies the visibility again.
 */
package com.lorsato.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ChartsAdapter
        extends RecyclerView.Adapter<ChartsAdapter.VH> {

    // 0 = all columns, 1 = fourth column hidden, anything else = second and fourth columns hidden

    private int tabType = 0;

    /**
     * Kept by reference, not copied, so a caller that changes this list must notify the adapter
     * itself; only setTabType triggers a refresh here.
     */
    private final List<ChartModel> list;

    public ChartsAdapter(List<ChartModel> list) {
        this.list = list;
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int pos) {

        ChartModel m = list.get(pos);

        // All four cells get their text even when a column will be hidden, so a later tab change
        // only needs to toggle visibility.
        h.tvCol1.setText(m.getCol1());
        h.tvCol2.setText(m.getCol2());
        h.tvCol3.setText(m.getCol3());
        h.tvCol4.setText(m.getCol4());

        // Every branch sets all three views because holders are recycled: a row last bound with
        // both columns hidden would otherwise stay hidden when reused under tab 0.
        if (tabType == 0) {
            h.tvCol2.setVisibility(View.VISIBLE);
            h.tvCol4.setVisibility(View.VISIBLE);
            h.divider.setVisibility(View.VISIBLE);
        }

        else if (tabType == 1) {
            h.tvCol2.setVisibility(View.VISIBLE);
            h.tvCol4.setVisibility(View.GONE);
            h.divider.setVisibility(View.VISIBLE);
        }

        else {
            // Hide bhi karo taaki data na dikhe
            h.tvCol2.setVisibility(View.GONE);
            h.tvCol4.setVisibility(View.GONE);
            h.divider.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chart_row, parent, false);
        return new VH(v);
    }

    public static class VH extends RecyclerView.ViewHolder {

        TextView tvCol1, tvCol2, tvCol3, tvCol4;
        View divider;

        public VH(@NonNull View v) {
            super(v);

            tvCol1 = v.findViewById(R.id.tvDate);
            tvCol2 = v.findViewById(R.id.tvOpenPanna);
            tvCol3 = v.findViewById(R.id.tvJodi);
            tvCol4 = v.findViewById(R.id.tvClosePanna);
            divider = v.findViewById(R.id.divider1);
        }
    }

    /* ===============================
       PUBLIC METHOD
       =============================== */

    public void setTabType(int type) {
        // Any int is accepted, so values such as 2 or -1 both take the branch that hides the two
        // columns and the divider. notifyDataSetChanged then rebinds every row.
        this.tabType = type;
        notifyDataSetChanged();
    }
}
