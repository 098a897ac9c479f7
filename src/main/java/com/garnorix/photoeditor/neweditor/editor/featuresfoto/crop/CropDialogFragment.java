/*
 * Runs a modal crop editor as a DialogFragment. show() stores the listener and the source bitmap
 * on a new fragment before showing it. onCreateView wraps a CropView in the shared editor dialog
 * layout, and OK asks the view for the crop and passes it to finishCrop before dismissing.
 * CropView keeps the crop rectangle in bitmap pixels and converts between those and screen pixels
 * with a fit matrix, its inverse and a scale factor, all rebuilt on every size change.
 */
package com.garnorix.photoeditor.neweditor.editor.featuresfoto.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.garnorix.photoeditor.R;

/**
 * Full-screen crop: the user drags the corners or the whole frame over the picture. Done hands
 * the part inside the frame to the listener; cancel only closes.
 */
public class CropDialogFragment extends DialogFragment {
    /**
     * Tag passed to the fragment manager.
     */
    private static final String TAG = "CropDialogFragment";
    private OnCropPhoto onCropPhoto;
    private Bitmap bitmap;

    public interface OnCropPhoto {
        void finishCrop(Bitmap bitmap);
    }

    /**
     * The listener and bitmap must be non-null: CropView reads the bitmap's size in its
     * constructor, and OK calls the listener.
     */
    public static void show(AppCompatActivity activity, OnCropPhoto onCropPhoto, Bitmap bitmap) {
        CropDialogFragment fragment = new CropDialogFragment();
        fragment.onCropPhoto = onCropPhoto;
        fragment.bitmap = bitmap;
        fragment.show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so it applies before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.Theme_AppCompat_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.editor_dialog, container, false);
        final CropView cropView = new CropView(getContext(), bitmap);
        ((FrameLayout) view.findViewById(R.id.dialog_frame)).addView(cropView);
        ((TextView) view.findViewById(R.id.dialog_hint)).setText(R.string.editor_crop_hint);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.dialog_ok).setOnClickListener(v -> {
            onCropPhoto.finishCrop(cropView.getCroppedBitmap());
            dismiss();
        });
        return view;
    }

    /**
     * The picture fitted in the view with the crop frame over it. The frame is kept in the
     * picture's own pixels, so it does not depend on the view's size.
     */
    static class CropView extends View {
        /**
         * The value of dragged that means the whole frame moves. It lies outside the corner
         * indices 0 to 3, and -1 means nothing is dragged.
         */
        private static final int MOVE_FRAME = 4;
        private final Bitmap bitmap;
        /**
         * The crop rectangle in bitmap pixels; it starts as the whole picture.
         */
        private final RectF crop;
        private final Matrix matrix = new Matrix();
        private final Matrix inverse = new Matrix();
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;
        /**
         * Screen pixels per bitmap pixel, used to turn dp sizes into bitmap pixels.
         */
        private float scale = 1;
        // 0 to 3: the corner being dragged (top left, top right, bottom right, bottom left)
        private int dragged = -1;
        private float lastX, lastY;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            crop = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            density = getResources().getDisplayMetrics().density;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // A margin keeps the corner handles within reach.
            float margin = 16 * density;
            // CENTER keeps the aspect ratio: a 1000 px wide picture in a 532 px view at density 1
            // fits into 500 px, so scale is 0.5.
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(margin, margin, w - margin, h - margin), Matrix.ScaleToFit.CENTER);
            matrix.invert(inverse);
            scale = matrix.mapRadius(1);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
            RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(image);
            RectF frame = new RectF(crop);
            matrix.mapRect(frame);
            // What is cut away is dimmed.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x99000000);
            // Four strips cover the picture outside the frame. The ones above and below span its
            // full width, and the side ones run only between the frame's top and bottom, so no
            // area is dimmed twice.
            canvas.drawRect(image.left, image.top, image.right, frame.top, paint);
            canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, paint);
            canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, paint);
            canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, paint);
            paint.setColor(Color.WHITE);
            // The corners are listed in the same order as the dragged indices.
            float[] corners = {frame.left, frame.top, frame.right, frame.top, frame.right, frame.bottom, frame.left, frame.bottom};
            for (int i = 0; i < 8; i += 2)
                canvas.drawCircle(corners[i], corners[i + 1], 8 * density, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            canvas.drawRect(frame, paint);
        }

        /**
         * A touch near a corner drags that corner, a touch inside the frame moves the frame. The
         * frame stays on the picture and no smaller than 48 dp on screen.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float[] p = {event.getX(), event.getY()};
            inverse.mapPoints(p);
            // x and y are clamped to the picture for resizing and moving; the hit test below uses
            // the unclamped p.
            float x = Math.max(0, Math.min(bitmap.getWidth(), p[0]));
            float y = Math.max(0, Math.min(bitmap.getHeight(), p[1]));
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    dragged = -1;
                    float[] corners = {crop.left, crop.top, crop.right, crop.top, crop.right, crop.bottom, crop.left, crop.bottom};
                    for (int i = 0; i < 4; i++) {
                        // The hit radius is 24 dp on screen; at density 2 and scale 0.5 that is 48
                        // / 0.5 = 96 bitmap pixels. If several corners are in reach, the last one
                        // in the loop wins.
                        if (Math.hypot(p[0] - corners[2 * i], p[1] - corners[2 * i + 1]) < 24 * density / scale)
                            dragged = i;
                    }
                    // A corner hit takes priority over moving the frame.
                    if (dragged < 0 && crop.contains(p[0], p[1]))
                        dragged = MOVE_FRAME;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each dragged edge stops min pixels short of its opposite edge. At density 1
                    // and scale 0.5, min is 96, so with right at 500, dragging the left edge to
                    // 450 leaves left at 404.
                    float min = 48 * density / scale;
                    if (dragged == 0 || dragged == 3)
                        crop.left = Math.min(x, crop.right - min);
                    if (dragged == 1 || dragged == 2)
                        crop.right = Math.max(x, crop.left + min);
                    if (dragged == 0 || dragged == 1)
                        crop.top = Math.min(y, crop.bottom - min);
                    if (dragged == 2 || dragged == 3)
                        crop.bottom = Math.max(y, crop.top + min);
                    if (dragged == MOVE_FRAME)
                        crop.offset(Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, x - lastX)),
                                Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, y - lastY)));
                    invalidate();
                    break;
            }
            // These update on every event, ACTION_DOWN included, so the first move measures from
            // where the finger went down.
            lastX = x;
            lastY = y;
            return true;
        }

        Bitmap getCroppedBitmap() {
            Rect r = new Rect();
            // round gives integer pixel edges; because crop stays within the picture, they stay
            // within the bitmap's bounds.
            crop.round(r);
            return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        }
    }
}
