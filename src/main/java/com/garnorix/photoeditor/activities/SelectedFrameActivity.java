/*
 * Shows the frame drawable held in MySingleton.customDrawable. The drawable is shared as a static
 * field, not sent as an extra, so it must be set before this screen opens.
 */
package com.garnorix.photoeditor.activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.garnorix.MySingleton;
import com.garnorix.photoeditor.R;

/** Shows the frame chosen in FrameActivity (MySingleton.customDrawable), upright. */
public class SelectedFrameActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_frame);
        ImageView frame = findViewById(R.id.selected_frame);
        // If customDrawable is null, the view is simply left empty.
        frame.setImageDrawable(MySingleton.customDrawable);
    }
}
