/*
 * A grid adapter that loads each item's image from local storage instead of a URL. It builds the
 * path from the chosen application and section in Global, the category folder given to its
 * constructor, and the item's file name. The folder is kept in a static field shared by every
 * instance.
 */
package com.garnorix.photoeditor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garnorix.photoeditor.R;
import com.garnorix.photoeditor.activities.StartActivity;
import com.garnorix.photoeditor.util.Global;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * The grid of a category's items, each shown from its downloaded file
 * filesDir/downloaded_categories/<app>/section_<n>/<category>/<name_check>.
 */
public class FrameAdapter extends BaseAdapter {

    /** The category folder of the adapter made last; FrameActivity builds the chosen file's path with it. */
    private static String cat = "";

    /**
     * Used for inflating rows and for finding the app's files directory.
     */
    private final Context context;
    private final ArrayList<Frame> items;

    public FrameAdapter(Context context, ArrayList<Frame> items, String categoryNameCheck) {
        this.context = context;
        this.items = items;
        // This replaces the folder for every instance, including one built earlier that is still
        // on screen.
        cat = categoryNameCheck;
    }

    public static String getCat() {
        return cat;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item's script id becomes the grid item id.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is, and only its image is replaced below.
            convertView = LayoutInflater.from(context).inflate(R.layout.row_frame, parent, false);
        }
        // Example: application 1, section 2, category "x" and item "a.png" give
        // filesDir/downloaded_categories/frames/section_2/x/a.png.
        File file = new File(context.getFilesDir(), "downloaded_categories/" + StartActivity.APPS[Global.getChosenApplication()]
                + "/section_" + Global.getChosenSection() + "/" + cat + "/" + items.get(position).getNameCheck());
        Picasso.get().load(file).into((ImageView) convertView.findViewById(R.id.frame_image));
        return convertView;
    }
}
