/*
 * Displays a bitmap scaled to fit and centred in the view, and clears its pixels to transparency
 * along touch strokes. setBitmap and onSizeChanged both rebuild the fit matrix, its inverse and
 * the stroke width, so the mapping follows whichever changed last. onTouchEvent maps each touch
 * through the inverse into bitmap pixels and draws with a CLEAR paint on a Canvas that wraps that
 * same bitmap. onDraw then redraws the bitmap through the fit matrix.
 */
package com.garnorix.photoeditor.eraser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted to the view and erases it along the finger: the touched pixels of the
 * bitmap itself become transparent.
 */
public class EraseView extends View {

    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    /**
     * Maps bitmap pixels to view pixels; inverse maps touch points back into bitmap pixels.
     */
    private final Matrix fit = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Brush width in screen pixels: 30 dp, which is 60 px at density 2.
     */
    private final float brushSize;
    private float lastX, lastY;

    public EraseView(Context context) {
        this(context, null);
    }

    public EraseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CLEAR sets every pixel the stroke covers to fully transparent, whatever the paint's
        // colour.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        brushSize = 30 * context.getResources().getDisplayMetrics().density;
    }

    /** The bitmap must be mutable; it is erased in place. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The canvas draws straight into this bitmap, so getBitmap returns the erased pixels.
        bitmapCanvas = new Canvas(bitmap);
        updateFit();
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFit();
    }

    private void updateFit() {
        if (bitmap == null) return;
        // CENTER keeps the aspect ratio: a 2000 px wide bitmap in a 1000 px view gets scale 0.5,
        // so inverse scales by 2 and a 60 px brush becomes 120 bitmap pixels.
        fit.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        fit.invert(inverse);
        // The brush keeps its size on screen whatever the bitmap's scale.
        erasePaint.setStrokeWidth(inverse.mapRadius(brushSize));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, fit, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no bitmap leaves the gesture unclaimed, so its later events are not
        // delivered here.
        if (bitmap == null) return false;
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = point[0];
                lastY = point[1];
                // A tap alone erases a dot.
                bitmapCanvas.drawPoint(lastX, lastY, erasePaint);
                break;
            case MotionEvent.ACTION_MOVE:
                bitmapCanvas.drawLine(lastX, lastY, point[0], point[1], erasePaint);
                lastX = point[0];
                lastY = point[1];
                break;
        }
        invalidate();
        return true;
    }
}
