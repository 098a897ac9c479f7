/*
 * Binds an array of colours to circular swatch views in a RecyclerView, drawing a white ring on
 * the swatch at selectedColorIndex.
 */
package com.garnorix.photoeditor.neweditor.editor.featuresfoto.draw;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A strip of round colour swatches; the selected one has a white ring.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
    private final int[] colors;
    /**
     * Defaults to 0, so the first swatch has the ring until another index is set.
     */
    private int selectedColorIndex;

    public ColorAdapter(int[] colors) {
        this.colors = colors;
    }

    public void setSelectedColorIndex(int selectedColorIndex) {
        this.selectedColorIndex = selectedColorIndex;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Swatches are 40 dp squares with size/8 margins: at density 2 that is 80 px with 10 px on
        // each side.
        int size = (int) (40 * parent.getResources().getDisplayMetrics().density);
        View swatch = new View(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(size / 8, size / 8, size / 8, size / 8);
        swatch.setLayoutParams(params);
        return new ViewHolder(swatch);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A new drawable on every bind means a recycled view never keeps an earlier swatch's
        // colour or ring.
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(colors[position]);
        if (position == selectedColorIndex)
            swatch.setStroke(holder.itemView.getLayoutParams().width / 10, Color.WHITE);
        holder.itemView.setBackground(swatch);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
