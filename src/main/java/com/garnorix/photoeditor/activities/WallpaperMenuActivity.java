/*
 * A StartActivity with the wallpapers and moving objects menu layout, whose back button returns to
 * a fresh StartActivity.
 */
package com.garnorix.photoeditor.activities;

import android.content.Intent;

import com.garnorix.photoeditor.R;

/** Wallpapers or moving objects, opened from the start screen. */
public class WallpaperMenuActivity extends StartActivity {

    {
        // The layout is set before StartActivity's onCreate uses it. The origin stays START.
        layout = R.layout.activity_wallpaper_menu;
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }
}
