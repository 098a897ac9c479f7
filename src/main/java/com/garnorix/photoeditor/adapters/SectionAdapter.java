/*
 * Binds sections to RecyclerView rows showing an icon loaded from a URL and a name. A row tap is
 * passed to one optional listener with the row view and its position at tap time.
 */
package com.garnorix.photoeditor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.photoeditor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** The section list: each row shows the section's icon and name. */
public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.ViewHolder> {

    public interface OnSectionClickListener {
        void onSectionClick(View view, int position);
    }

    private final ArrayList<Section> sections;
    private final Context context;
    /**
     * This may be null, and then taps do nothing.
     */
    private OnSectionClickListener listener;

    public SectionAdapter(ArrayList<Section> sections, Context context) {
        this.sections = sections;
        this.context = context;
    }

    public void setOnSectionClickListeners(OnSectionClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_section, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Section section = sections.get(position);
        holder.name.setText(section.name);
        // Picasso fetches the icon URL asynchronously and fills the row when it arrives.
        Picasso.get().load(section.iconImg).into(holder.icon);
        // The click listener is set again on every bind and reads the position when tapped, so
        // recycled and moved rows report the right index.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onSectionClick(holder.itemView, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.section_icon);
            name = itemView.findViewById(R.id.section_name);
        }
    }
}
