/*
 * Stand-in for org.wysaid.view.ImageGLSurfaceView of the GPU filter library
 * android-gpuimage-plus, a GL surface that renders native filter configs. There is no GL
 * renderer here: this is a plain pass-through view that shows the image it is given, unchanged.
 * The intensity renders nothing here.
 */
package org.wysaid.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * Extends ImageView; the library's class extends GLSurfaceView.
 */
public class ImageGLSurfaceView extends ImageView {

    public ImageGLSurfaceView(Context context) {
        super(context);
    }

    public void setFilterIntensity(float intensity) {
    }
}
