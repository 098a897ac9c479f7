/*
 * Binds each sticker of the list to an item view: its image loads through Picasso from a path
 * built from Global's chosen application and section and the category folder, and its new mark
 * comes from DbHelper. Taps go to the OnItemClickListener with the item's current position. The
 * category folder is static, so building another adapter changes the folder that every existing
 * adapter reads as well.
 */
package com.garnorix.photoeditor.stickers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.photoeditor.R;
import com.garnorix.photoeditor.activities.StartActivity;
import com.garnorix.photoeditor.adapters.Sticker;
import com.garnorix.photoeditor.database.DbHelper;
import com.garnorix.photoeditor.util.Global;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * The strip of a downloaded category's stickers, each shown from its file under
 * downloaded_categories/<app>/section_<n>/<category name_check>/, with a mark while it is new.
 */
public class StickersAdapter extends RecyclerView.Adapter<StickersAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The category folder of the strip made last; the activity builds the tapped sticker's path
     * with it.
     */
    private static String cat;

    /**
     * Held by reference; changes to the list show only after the adapter is notified.
     */
    private final ArrayList<Sticker> items;
    private final Context context;
    private final DbHelper dbHelper;
    private OnItemClickListener listener;

    public StickersAdapter(ArrayList<Sticker> items, Context context, ImageView ivNew, PhotoSortrView view,
                           String categoryNameCheck) {
        this.items = items;
        this.context = context;
        // One DbHelper for the adapter's life, queried on each bind.
        dbHelper = new DbHelper(context);
        // Overwrites the shared folder for every adapter and for getCat callers.
        cat = categoryNameCheck;
    }

    public static String getCat() {
        return cat;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.stickers_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Sticker sticker = items.get(position);
        int app = Global.getChosenApplication();
        // Example: application index 2, section 1 and cat "animals" give
        // filesDir/downloaded_categories/ then APPS[2], then /section_1/animals.
        File folder = new File(context.getFilesDir(), "downloaded_categories/"
                + StartActivity.APPS[app] + "/section_" + Global.getChosenSection() + "/" + cat);
        // The placeholder shows while the file loads; the sticker's name check is the file name
        // inside the folder.
        Picasso.get().load(new File(folder, sticker.getNameCheck())).placeholder(R.drawable.app_loading).into(holder.image);
        // Queried on every bind with the chosen application, section and category and the
        // sticker's id; the mark shows only when it returns true.
        boolean isNew = dbHelper.checkNewItem(app, Global.getChosenSection(), Global.getChosenCategory(), sticker.getId());
        holder.newMark.setVisibility(isNew ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, so it stays right after items shift.
            if (listener != null) listener.onItemClick(v, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView newMark;

        ViewHolder(View itemView) {
            super(itemView);
            // Both ids are looked up in the inflated stickers_item layout.
            image = itemView.findViewById(R.id.sticker_image);
            newMark = itemView.findViewById(R.id.sticker_new);
        }
    }
}
