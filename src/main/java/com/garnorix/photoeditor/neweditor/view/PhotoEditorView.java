/*
 * Shows a photo with an optional filter and keeps the stickers placed on it. Every change of
 * source, filter config or intensity runs showFiltered, which recomputes the filtered bitmap
 * through FilterUtils on the calling thread and puts it on the GL surface laid above the plain
 * ImageView. The plain source and the filtered result are both kept, so callers can get either
 * without recomputing. Stickers are only held here, in a list and a current-sticker field.
 */
package com.garnorix.photoeditor.neweditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garnorix.photoeditor.neweditor.editor.filterscolor.FilterUtils;
import com.garnorix.photoeditor.neweditor.editor.sticker.Sticker;

import org.wysaid.view.ImageGLSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo being edited. The source image lies at the bottom; the filter surface above it shows
 * the source with the chosen filter config at the chosen intensity, so making the surface
 * transparent shows the unfiltered photo.
 */
public class PhotoEditorView extends RelativeLayout {

    private ImageView mImgSource;
    private ImageGLSurfaceView mGLSurfaceView;
    private final List<Sticker> mStickers = new ArrayList<>();
    private Sticker mHandlingSticker;
    /**
     * volatile so a thread other than the one that set them sees the latest bitmap.
     */
    private volatile Bitmap mSource;
    private volatile Bitmap mFiltered;
    /**
     * "" means no filter; setFilterEffect turns null into "", so showFiltered never calls isEmpty
     * on null.
     */
    private String mFilterConfig = "";
    /**
     * Passed unchanged to FilterUtils.applyOverlay; nothing here clamps it.
     */
    private float mFilterIntensity = 1.0f;

    public PhotoEditorView(Context context) {
        super(context);
        init();
    }

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The ImageView is added first and the surface second, so the surface draws on top; both fill
     * the layout and fit the image centered.
     */
    private void init() {
        mImgSource = new ImageView(getContext());
        mImgSource.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImgSource, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mGLSurfaceView = new ImageGLSurfaceView(getContext());
        mGLSurfaceView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mGLSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    /**
     * The image shown under the surface; it is also what the editor sees as the current photo.
     */
    ImageView getSource() {
        return mImgSource;
    }

    public void setImageSource(Bitmap bitmap) {
        mSource = bitmap;
        mImgSource.setImageBitmap(bitmap);
        // Recomputes the filtered bitmap so the surface shows the new photo with the current
        // filter.
        showFiltered();
    }

    /**
     * The photo without the filter of the surface.
     */
    public Bitmap getCurrentBitmap() {
        return mSource;
    }

    /**
     * A config of FilterUtils.OVERLAY_CONFIG; "" shows the photo unfiltered.
     */
    public void setFilterEffect(String filterConfig) {
        mFilterConfig = filterConfig == null ? "" : filterConfig;
        showFiltered();
    }

    /**
     * 0 shows the photo as it is, 1 the full filter.
     */
    public void setFilterIntensity(float intensity) {
        mFilterIntensity = intensity;
        showFiltered();
    }

    private void showFiltered() {
        // With no photo or an empty config the surface gets the source itself; a null source
        // clears it.
        if (mSource == null || mFilterConfig.isEmpty())
            mFiltered = mSource;
        else
            mFiltered = FilterUtils.applyOverlay(mSource, mFilterConfig, mFilterIntensity);
        // Called on the thread that changed the input, so a heavy filter blocks that thread.
        mGLSurfaceView.setImageBitmap(mFiltered);
    }

    /**
     * Hands over what the surface shows: the photo with the filter at its intensity.
     */
    public void saveGLSurfaceViewAsBitmap(OnSaveBitmap onSaveBitmap) {
        // Calls back at once with the very bitmap the surface shows, not a copy; it is null before
        // any source is set.
        if (mFiltered != null)
            onSaveBitmap.onBitmapReady(mFiltered);
        else
            onSaveBitmap.onFailure(new IllegalStateException("No image"));
    }

    public List<Sticker> getStickers() {
        // The live list; callers add and remove stickers on it directly.
        return mStickers;
    }

    public Sticker getCurrentSticker() {
        return mHandlingSticker;
    }

    public void setHandlingSticker(Sticker sticker) {
        mHandlingSticker = sticker;
    }
}
