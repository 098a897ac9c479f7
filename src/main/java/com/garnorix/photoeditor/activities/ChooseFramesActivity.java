/*
 * A StartActivity with the frames and borders menu layout, whose back button returns to a fresh
 * StartActivity.
 */
package com.garnorix.photoeditor.activities;

import android.content.Intent;

import com.garnorix.photoeditor.R;

/** Frames or borders, opened from the start screen. */
public class ChooseFramesActivity extends StartActivity {

    {
        // The layout is set before StartActivity's onCreate uses it. The origin stays START.
        layout = R.layout.activity_choose_frames;
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }
}
