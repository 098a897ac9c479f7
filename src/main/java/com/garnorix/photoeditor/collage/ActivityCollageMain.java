/*
 * Lists the categories of the backgrounds section chosen earlier. It passes a title and a script
 * folder to LWCategoryActivity's shared category-list code.
 */
package com.garnorix.photoeditor.collage;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garnorix.photoeditor.R;
import com.garnorix.photoeditor.livewallpapers.activities.LWCategoryActivity;
import com.garnorix.photoeditor.util.Global;

/** Lists the categories of the backgrounds section chosen in SectionActivity. */
public class ActivityCollageMain extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The section comes from Global at creation time. Example: section 3 gives the folder
        // scripts/backgrounds/section_3.
        LWCategoryActivity.listCategories(this, R.string.select_background_category_activity,
                "scripts/backgrounds/section_" + Global.getChosenSection());
    }
}
