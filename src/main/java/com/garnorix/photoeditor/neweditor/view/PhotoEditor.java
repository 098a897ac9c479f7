/*
 * Ties brush drawing, undo and redo, filtering and export to one PhotoEditorView built through
 * Builder. Brush strokes live in an inner view laid over the photo, created on the first
 * setBrushDrawingMode call; until then undo, redo and export skip the strokes. Undo and redo move
 * the last path between two lists and report the new stroke count to the listener, as does
 * finishing a stroke. Filters go straight to the PhotoEditorView, while saveStickerAsBitmap maps
 * the strokes from view coordinates back into the photo's pixels.
 */
package com.garnorix.photoeditor.neweditor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.garnorix.photoeditor.neweditor.editor.filterscolor.FilterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Edits what a PhotoEditorView shows: its filter and the brush strokes drawn over it.
 */
public class PhotoEditor {

    /**
     * Brush mode whose strokes paint a blurred copy of the photo; other modes paint in black.
     */
    public static final int BRUSH_MODE_BLUR = 2;
    /**
     * Stroke width in the overlay's pixels; a saved bitmap gets it scaled by the inverse of the
     * image matrix, so strokes over a photo shown at half size come out 40 pixels wide.
     */
    private static final float BRUSH_SIZE = 20f;

    private final Context context;
    private final PhotoEditorView photoEditorView;
    private final boolean isTextPinchZoomable;
    private OnPhotoEditorListener mOnPhotoEditorListener;
    /**
     * Read in newPaint when a stroke starts, so a change affects only later strokes; strokes
     * already drawn keep their paint.
     */
    private int brushMode;
    /**
     * Null until setBrushDrawingMode is first called.
     */
    private BrushDrawingView brushDrawingView;

    private PhotoEditor(Builder builder) {
        context = builder.context;
        photoEditorView = builder.photoEditorView;
        isTextPinchZoomable = builder.isTextPinchZoomable;
    }

    public void setOnPhotoEditorListener(OnPhotoEditorListener onPhotoEditorListener) {
        mOnPhotoEditorListener = onPhotoEditorListener;
    }

    public void setBrushMode(int brushMode) {
        this.brushMode = brushMode;
    }

    /**
     * While on, a finger drawn over the photo leaves a stroke in the current brush mode.
     */
    public void setBrushDrawingMode(boolean brushDrawingMode) {
        // Created once and appended as the last child, so it draws above the photo and the filter
        // surface and gets touches before them.
        if (brushDrawingView == null) {
            brushDrawingView = new BrushDrawingView(context);
            photoEditorView.addView(brushDrawingView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        // A disabled overlay returns false from onTouchEvent, so touches go on to the views
        // beneath while existing strokes stay visible.
        brushDrawingView.setEnabled(brushDrawingMode);
    }

    public void undoBrush() {
        // Moves the newest stroke onto the undone list and reports how many strokes remain; with 3
        // strokes the listener gets 2. Nothing is reported when there is no overlay or nothing to
        // undo.
        if (brushDrawingView != null && brushDrawingView.move(brushDrawingView.strokes, brushDrawingView.undone)
                && mOnPhotoEditorListener != null)
            mOnPhotoEditorListener.onRemoveViewListener(ViewType.BRUSH_DRAWING, brushDrawingView.strokes.size());
    }

    public void redoBrush() {
        // Brings back the most recently undone stroke with its own paint and reports the new
        // count; with 2 strokes and one undone, the listener gets 3.
        if (brushDrawingView != null && brushDrawingView.move(brushDrawingView.undone, brushDrawingView.strokes)
                && mOnPhotoEditorListener != null)
            mOnPhotoEditorListener.onAddViewListener(ViewType.BRUSH_DRAWING, brushDrawingView.strokes.size());
    }

    public void setFilterEffect(String filterConfig) {
        photoEditorView.setFilterEffect(filterConfig);
    }

    /**
     * Hands over the photo with the brush strokes drawn into it, at the photo's own size.
     */
    public void saveStickerAsBitmap(OnSaveBitmap onSaveBitmap) {
        // Runs wholly on the calling thread and calls back before returning. The base is the
        // unfiltered photo, so the filter set through setFilterEffect is not in the result.
        Bitmap source = photoEditorView.getCurrentBitmap();
        if (source == null) {
            onSaveBitmap.onFailure(new IllegalStateException("No image"));
            return;
        }
        // A mutable ARGB_8888 copy lets the Canvas draw on it without touching the bitmap the
        // ImageView shows.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        if (brushDrawingView != null) {
            Canvas canvas = new Canvas(result);
            // The image matrix maps photo pixels to view coordinates and its inverse maps the
            // strokes back; a blur stroke's shader matrix combines with it, so the blurred pixels
            // land on the same photo pixels.
            Matrix viewToImage = new Matrix();
            photoEditorView.getSource().getImageMatrix().invert(viewToImage);
            canvas.concat(viewToImage);
            // Only strokes still in the strokes list are drawn; undone ones are left out.
            brushDrawingView.drawStrokes(canvas);
        }
        onSaveBitmap.onBitmapReady(result);
    }

    /**
     * The strokes lie in view coordinates over the photo; a blur stroke's shader maps the blurred
     * photo the way the photo is shown.
     */
    @SuppressLint("ViewConstructor")
    private class BrushDrawingView extends View {
        /**
         * Strokes in drawing order; the last one is the stroke a finger is drawing, and the next
         * to undo.
         */
        final List<Path> strokes = new ArrayList<>();
        /**
         * Undone strokes, newest last, so redo takes from the end.
         */
        final List<Path> undone = new ArrayList<>();
        /**
         * Holds the paint of every stroke in either list, so a redone stroke keeps the mode and
         * shader it was drawn with.
         */
        private final Map<Path, Paint> paints = new HashMap<>();

        BrushDrawingView(Context context) {
            super(context);
        }

        /**
         * Moves the last stroke of one list to the other; false when there is none.
         */
        boolean move(List<Path> from, List<Path> to) {
            // Called with (strokes, undone) for undo and (undone, strokes) for redo.
            if (from.isEmpty())
                return false;
            to.add(from.remove(from.size() - 1));
            invalidate();
            return true;
        }

        void drawStrokes(Canvas canvas) {
            // Expects every path to have an entry in paints; each path gets its paint at
            // ACTION_DOWN.
            for (Path stroke : strokes)
                canvas.drawPath(stroke, paints.get(stroke));
        }

        private Paint newPaint() {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(BRUSH_SIZE);
            paint.setColor(Color.BLACK);
            // The current photo is read at stroke start, so a later setImageSource does not change
            // strokes already drawn.
            Bitmap source = photoEditorView.getCurrentBitmap();
            if (brushMode == BRUSH_MODE_BLUR && source != null) {
                // Blurs the whole photo once for every blur stroke begun; CLAMP repeats the edge
                // pixels where a stroke goes past the photo.
                BitmapShader shader = new BitmapShader(FilterUtils.getBlurImageFromBitmap(source, 5),
                        Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                // The ImageView's image matrix at this moment places the blurred copy exactly over
                // the photo as shown; a later change to that matrix is not followed.
                shader.setLocalMatrix(photoEditorView.getSource().getImageMatrix());
                paint.setShader(shader);
            }
            return paint;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            drawStrokes(canvas);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning false while disabled lets the gesture reach the views beneath.
            if (!isEnabled())
                return false;
            // getAction is not masked, so multi-touch actions match no case and only redraw.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each finger-down starts a new path at the touch point and gives it a paint
                    // in the current mode.
                    Path path = new Path();
                    path.moveTo(event.getX(), event.getY());
                    strokes.add(path);
                    paints.put(path, newPaint());
                    // A new stroke ends what redo could bring back.
                    paints.keySet().removeAll(undone);
                    // The paints are dropped before the list is cleared; in the other order the
                    // map would keep paints of strokes that can no longer come back.
                    undone.clear();
                    if (mOnPhotoEditorListener != null)
                        mOnPhotoEditorListener.onStartViewChangeListener(ViewType.BRUSH_DRAWING);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Extends the stroke begun at the last ACTION_DOWN with a straight segment to
                    // each reported point.
                    strokes.get(strokes.size() - 1).lineTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    if (mOnPhotoEditorListener != null) {
                        mOnPhotoEditorListener.onStopViewChangeListener(ViewType.BRUSH_DRAWING);
                        // Reports the stroke count including the finished stroke, e.g. 4 after the
                        // fourth stroke.
                        mOnPhotoEditorListener.onAddViewListener(ViewType.BRUSH_DRAWING, strokes.size());
                    }
                    break;
            }
            invalidate();
            // Returning true keeps the move and up events of this gesture coming to this view.
            return true;
        }
    }

    public static class Builder {
        private final Context context;
        private final PhotoEditorView photoEditorView;
        /**
         * Defaults to true when setPinchTextScalable is not called.
         */
        private boolean isTextPinchZoomable = true;

        public Builder(Context context, PhotoEditorView photoEditorView) {
            this.context = context;
            this.photoEditorView = photoEditorView;
        }

        /**
         * Whether text placed over the photo may be scaled with two fingers.
         */
        public Builder setPinchTextScalable(boolean isTextPinchZoomable) {
            this.isTextPinchZoomable = isTextPinchZoomable;
            return this;
        }

        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }
}
