/*
 * Keeps stickers as parallel lists of bitmaps and matrices, drawn in list order so later stickers
 * lie on top. Touch handling hit-tests from the top down, then changes the chosen sticker's
 * matrix: translation for one finger, scale and rotation about the fingers' midpoint for two. A
 * change of layout size scales every matrix, so stickers keep their relative place.
 */
package com.garnorix.photoeditor.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Holds the stickers laid over a picture. One finger drags the touched sticker, two fingers scale
 * and turn it; the last touched sticker is selected and drawn with a frame.
 */
public class PhotoSortrView extends View {

    /**
     * Changed together with matrices in loadImages and unloadImages; index i in both lists is one
     * sticker.
     */
    private final ArrayList<Bitmap> images = new ArrayList<>();
    private final ArrayList<Matrix> matrices = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the framed sticker, -1 for none; touch moves change only this sticker.
     */
    private int selected = -1;
    /**
     * The last pointer position, finger distance and finger angle in degrees, each updated after
     * use so a move applies only the change since the previous event.
     */
    private float lastX, lastY, lastSpan, lastAngle;

    public PhotoSortrView(Context context) {
        this(context, null);
    }

    public PhotoSortrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.CYAN);
    }

    /**
     * Adds the bitmap as a new, selected sticker in the middle of the view, scaled down (never up)
     * to fit within half of the view's shorter side, so that the picture shows around it.
     */
    public void loadImages(Context context, Bitmap bitmap) {
        // Example: in a 1080x1920 view an 800x600 bitmap gets min(1, 540/800) = 0.675 and becomes
        // 540x405; a 200x100 bitmap would get 2.7, capped at 1.
        float scale = Math.min(1, Math.min(getWidth(), getHeight()) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centers the scaled bitmap; for the 540x405 case the offset is (270, 757.5).
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        images.add(bitmap);
        matrices.add(matrix);
        selected = images.size() - 1;
        invalidate();
    }

    /** Removes the last sticker. */
    public void unloadImages() {
        if (images.isEmpty()) return;
        images.remove(images.size() - 1);
        matrices.remove(matrices.size() - 1);
        // Removing also clears the selection, whichever sticker was selected.
        selected = -1;
        invalidate();
    }

    /** Drops the selection frame, e.g. before the view is captured. */
    public void deseletAllImages() {
        selected = -1;
        invalidate();
    }

    /** The stickers follow the picture when the view is resized, e.g. when the picture turns. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Scales about the origin by the ratio of new to old size; a view going from 1000 to 500
        // wide halves every sticker's x position and width.
        for (Matrix matrix : matrices)
            matrix.postScale((float) w / oldw, (float) h / oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < images.size(); i++) {
            canvas.drawBitmap(images.get(i), matrices.get(i), null);
        }
        // The frame is the upright box around the mapped bitmap, so a turned sticker gets a box
        // around its corners.
        if (selected >= 0) {
            RectF frame = bounds(selected);
            canvas.drawRect(frame, framePaint);
        }
    }

    private RectF bounds(int i) {
        // Maps the bitmap's own rectangle through its matrix; for a rotated sticker this is the
        // enclosing upright box, which the hit test also uses.
        RectF rect = new RectF(0, 0, images.get(i).getWidth(), images.get(i).getHeight());
        matrices.get(i).mapRect(rect);
        return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected = -1;
                // Searches from the last sticker down, so the topmost one under the finger wins.
                for (int i = images.size() - 1; i >= 0; i--) {
                    if (bounds(i).contains(event.getX(), event.getY())) {
                        selected = i;
                        break;
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                // Returning false when nothing was hit means the view gets no further events of
                // that gesture.
                return selected >= 0;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Starts two-finger tracking from the current distance and angle, so the first
                // move does not jump.
                lastSpan = span(event);
                lastAngle = angle(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selected < 0) return false;
                Matrix matrix = matrices.get(selected);
                if (event.getPointerCount() > 1) {
                    float span = span(event), angle = angle(event);
                    float cx = (event.getX(0) + event.getX(1)) / 2, cy = (event.getY(0) + event.getY(1)) / 2;
                    // Scale is the ratio of distances: fingers going from 200 to 220 apart scale
                    // by 1.1 about their midpoint; a zero last distance is skipped to avoid
                    // dividing by zero.
                    if (lastSpan > 0) matrix.postScale(span / lastSpan, span / lastSpan, cx, cy);
                    // Rotates by the change of angle; going from 30 to 45 degrees turns the
                    // sticker 15 degrees about the midpoint.
                    matrix.postRotate(angle - lastAngle, cx, cy);
                    lastSpan = span;
                    lastAngle = angle;
                } else {
                    // One finger moves the sticker by the pointer's change since the last event.
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays drags from where it is now.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                // After this event the remaining pointer becomes index 0, so the next one-finger
                // move is measured from its own position.
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                return true;
            default:
                // Other actions, such as ACTION_UP, are consumed only while a sticker is selected.
                return selected >= 0;
        }
    }

    private static float span(MotionEvent event) {
        // Distance between the first two pointers.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // Angle of the line from pointer 0 to pointer 1, in degrees from -180 to 180.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
