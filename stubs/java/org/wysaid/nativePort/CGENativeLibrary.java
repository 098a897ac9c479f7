/*
 * Stand-in for org.wysaid.nativePort.CGENativeLibrary of the GPU filter library
 * android-gpuimage-plus, a native renderer that cannot be had here. It only keeps the image
 * loader the app registers; no native filter runs, so the loader is never asked for an image.
 */
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGENativeLibrary {

    /** The app's loader for images that filter configs name. */
    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    private static LoadImageCallback loadImageCallback;
    private static Object callbackArg;

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        loadImageCallback = callback;
        callbackArg = arg;
    }
}
