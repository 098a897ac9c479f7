/*
 * Builds the category list screen for one live-wallpaper section. onCreate picks the
 * moving-objects or wallpapers folder from Global.getChosenApplication() and appends the stored
 * section id. That id defaults to 0, so the path ends in section_0 when none is stored.
 * listCategories then reads that folder's category JSON and fills a ListView.
 */
package com.garnorix.photoeditor.livewallpapers.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garnorix.photoeditor.R;
import com.garnorix.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.garnorix.photoeditor.util.Global;
import com.garnorix.photoeditor.util.ReadFromJsonInternal;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Lists the categories of the wallpaper or moving-object section that SectionActivity stored in
 * lw_settings_prefs ("sec_id_wp" for wallpapers, "sect_id_mo" for moving objects).
 */
public class LWCategoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Global.getChosenApplication() == 7) {
            listCategories(this, R.string.part_moving_objects, "scripts/moving_objects/section_"
                    + PreferencesHelper.read(this, "lw_settings_prefs", "int", "sect_id_mo", 0));
        } else {
            listCategories(this, R.string.part_wallpapers, "scripts/wallpapers/section_"
                    + PreferencesHelper.read(this, "lw_settings_prefs", "int", "sec_id_wp", 0));
        }
    }

    /** Shows the names of the visible categories in folder's categories.json, under a title. */
    public static void listCategories(Activity activity, int title, String folder) {
        activity.setContentView(R.layout.activity_category_list);
        ((TextView) activity.findViewById(R.id.category_list_title)).setText(title);
        ArrayList<String> names = new ArrayList<>();
        try {
            // Each entry needs a boolean "show" and a string "name"; a missing or mistyped field
            // throws JSONException, which ends the loop.
            JSONArray array = new JSONArray(ReadFromJsonInternal.asString(activity, folder, "categories"));
            for (int i = 0; i < array.length(); i++) {
                if (array.getJSONObject(i).getBoolean("show")) names.add(array.getJSONObject(i).getString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ListView list = activity.findViewById(R.id.category_list);
        // simple_list_item_1 shows each name as one plain text row.
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
    }
}
