/*
 * Binds categories to RecyclerView rows. Each bind sets the name and icon, asks DbHelper whether
 * the category is unlocked for the section and application in Global, and shows either the info
 * and download buttons or the trash button. Four optional listeners are called through one
 * null-checked helper with the row view and its current adapter position.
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
import com.garnorix.photoeditor.database.DbHelper;
import com.garnorix.photoeditor.util.Global;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The category list. A locked row shows the info (preview) and download buttons, an unlocked one
 * the trash button, as the database says for the chosen application and section. Every listener
 * gets the row's root view, so the caller can switch those buttons itself.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    /**
     * One interface serves the row, delete, download and preview clicks, so one handler can be
     * reused for several of them.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final ArrayList<Category> items;
    private final Context context;
    private final DbHelper dbHelper;
    /**
     * All four may be null until they are set. notify skips a null listener, so unset buttons do
     * nothing when tapped.
     */
    private OnItemClickListener itemListener, deleteListener, downloadListener, previewListener;

    public CategoryAdapter(ArrayList<Category> items, Context context, DbHelper dbHelper) {
        this.items = items;
        this.context = context;
        this.dbHelper = dbHelper;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemListener = listener;
    }

    public void setOnDeleteClickListener(OnItemClickListener listener) {
        deleteListener = listener;
    }

    public void setOnDownloadClickListener(OnItemClickListener listener) {
        downloadListener = listener;
    }

    public void setOnPreviewClickListener(OnItemClickListener listener) {
        previewListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Category category = items.get(position);
        holder.name.setText(category.name);
        // Picasso loads the icon URL asynchronously into the row, so a recycled row shows its new
        // icon once the load finishes.
        Picasso.get().load(category.iconImg).into(holder.icon);

        // The lookup reads the section and application from Global at bind time, so those must be
        // chosen before the list is shown or refreshed.
        boolean unlocked = dbHelper.checkIfCatUnlocked(category.getId(), Global.getChosenSection(),
                Global.getChosenApplication());
        // Example: a category that is not unlocked gets VISIBLE for info and download and GONE for
        // trash; an unlocked one gets the reverse.
        int locked = unlocked ? View.GONE : View.VISIBLE;
        holder.info.setVisibility(locked);
        holder.infoText.setVisibility(locked);
        holder.download.setVisibility(locked);
        holder.downloadText.setVisibility(locked);
        holder.trash.setVisibility(unlocked ? View.VISIBLE : View.GONE);
        holder.trashText.setVisibility(unlocked ? View.VISIBLE : View.GONE);

        // Listeners are set again on every bind, so a recycled holder never keeps a previous row's
        // handler.
        holder.itemView.setOnClickListener(v -> notify(itemListener, holder));
        holder.trash.setOnClickListener(v -> notify(deleteListener, holder));
        holder.download.setOnClickListener(v -> notify(downloadListener, holder));
        holder.info.setOnClickListener(v -> notify(previewListener, holder));
    }

    private static void notify(OnItemClickListener listener, ViewHolder holder) {
        // The position is read when the click happens, not when the row was bound, so it follows
        // inserts and removals. RecyclerView gives -1 while a row is being removed.
        if (listener != null) listener.onItemClick(holder.itemView, holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's views once when the holder is created, so binding does no view searches.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon, info, download, trash;
        final TextView name, infoText, downloadText, trashText;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.category_icon);
            name = itemView.findViewById(R.id.category_name);
            info = itemView.findViewById(R.id.info);
            infoText = itemView.findViewById(R.id.info_text);
            download = itemView.findViewById(R.id.download_btn);
            downloadText = itemView.findViewById(R.id.download_text);
            trash = itemView.findViewById(R.id.trash_btn);
            trashText = itemView.findViewById(R.id.trash_text);
        }
    }
}
