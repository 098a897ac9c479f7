/*
 * A bare View subclass: it passes the context and XML attributes to View, and draws nothing and
 * handles no touch of its own.
 */
package com.garnorix.photoeditor.neweditor.editor.filterscolor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A slider for an angle in degrees; the editor keeps a field of this type but shows none.
 */
public class DegreeSeekBar extends View {

    public DegreeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
