/*
 * Binds parallel lists of thumbnails and filter config strings to rows of a RecyclerView. Each row
 * is labelled with its 1-based number, and a tap sends the row's config to the FilterListener.
 */
package com.garnorix.photoeditor.neweditor.editor.filterscolor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.photoeditor.R;

import java.util.List;

/**
 * A strip of filter thumbnails; tapping one hands its config to the listener.
 */
public class FilterViewAdapter extends RecyclerView.Adapter<FilterViewAdapter.ViewHolder> {

    /**
     * bitmaps and configs must be in the same order, and configs needs at least as many entries as
     * bitmaps, since bitmaps sets the row count.
     */
    private final List<Bitmap> bitmaps;
    private final Context context;
    private final FilterListener filterListener;
    private final List<String> configs;

    public FilterViewAdapter(List<Bitmap> bitmaps, Context context, FilterListener filterListener, List<String> configs) {
        this.bitmaps = bitmaps;
        this.context = context;
        this.filterListener = filterListener;
        this.configs = configs;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_filter_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.thumbnail.setImageBitmap(bitmaps.get(position));
        // The label is a numbered string resource filled with position + 1, so the first row shows
        // 1.
        holder.name.setText(context.getString(R.string.editor_overlay_name, position + 1));
        // The position is read when the row is tapped, not when it is bound, so the config matches
        // the row's current place even after the list shifts.
        holder.itemView.setOnClickListener(v -> filterListener.onFilterSelected(configs.get(holder.getAdapterPosition())));
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imgFilterView);
            name = itemView.findViewById(R.id.txtFilterName);
        }
    }
}
