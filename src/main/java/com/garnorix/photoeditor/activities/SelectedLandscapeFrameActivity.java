/*
 * A SelectedFrameActivity subclass that asks for landscape orientation before its parent inflates
 * the layout.
 */
package com.garnorix.photoeditor.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/** Shows the chosen frame as SelectedFrameActivity does, with the screen turned to landscape. */
public class SelectedLandscapeFrameActivity extends SelectedFrameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before the layout is set, so the screen is laid out for
        // landscape from the start.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }
}
