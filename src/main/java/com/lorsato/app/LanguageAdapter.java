/*
 * Shows language rows with a native and an English name, and a tick on the row whose code equals
 * selectedCode. Tapping a row stores its code as selectedCode, redraws every row so the tick
 * moves, then reports the language to the listener supplied by the screen.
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

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {
    /**
     * The caller's list is kept as given. getItemCount and binding read it directly.
     */
    private List<LanguageModel> languages;
    /**
     * A null or unknown code leaves every row unticked, because no row's code equals it.
     */
    private String selectedCode;
    private OnLanguageSelectedListener listener;

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(LanguageModel language);
    }

    public LanguageAdapter(List<LanguageModel> languages, String selectedCode, OnLanguageSelectedListener listener) {
        this.languages = languages;
        this.selectedCode = selectedCode;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false);
        return new ViewHolder(view);
    }

    void onItemClick(LanguageModel lang, View v) {
        selectedCode = lang.getCode();
        // A full redraw is needed because the previously ticked row must hide its tick. It happens
        // before the listener, which may leave the screen.
        notifyDataSetChanged();
        listener.onLanguageSelected(lang);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LanguageModel lang = languages.get(position);
        holder.tvNativeName.setText(lang.getNativeName());
        holder.tvEnglishName.setText(lang.getName());

        if (lang.getCode().equals(selectedCode)) {
            holder.ivSelected.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelected.setVisibility(View.GONE);
        }

        // The listener is set again on each bind and captures this row's language, so a recycled
        // view acts for the row it now shows.
        holder.itemView.setOnClickListener(v -> onItemClick(lang, v));
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvNativeName, tvEnglishName;
        /**
         * Row views are looked up once per holder and reused on every bind.
         */
        ImageView ivSelected;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvNativeName = itemView.findViewById(R.id.tvNativeName);
            tvEnglishName = itemView.findViewById(R.id.tvEnglishName);
            ivSelected = itemView.findViewById(R.id.ivSelected);
        }
    }
}
