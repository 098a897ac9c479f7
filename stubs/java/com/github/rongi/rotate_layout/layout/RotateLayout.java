/*
 * Stand-in for rotate-layout's RotateLayout (rongi.rotate-layout:rotate-layout): a layout that
 * turns its one child by an angle, in steps of 90 degrees. A positive angle turns the child
 * counter-clockwise. At 90 and 270 the child is measured and laid out with width and height
 * swapped; touches are turned back into the child's own coordinates.
 */
package com.github.rongi.rotate_layout.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class RotateLayout extends ViewGroup {

    private int angle;

    public RotateLayout(Context context) {
        this(context, null);
    }

    /**
     * Ignores attrs, so an angle set in layout XML has no effect here; the library reads it from
     * its angle attribute.
     */
    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public int getAngle() {
        return angle;
    }

    /** Rounds to a multiple of 90; the angle is kept as given otherwise (360 stays 360). */
    public void setAngle(int angle) {
        // Snaps to the nearest multiple of 90 (100 gives 90, 135 gives 180, -135 gives -90); the
        // library keeps any angle.
        int fixed = Math.round(angle / 90f) * 90;
        if (fixed != this.angle) {
            this.angle = fixed;
            requestLayout();
            invalidate();
        }
    }

    private boolean sideways() {
        return Math.abs(angle) % 180 == 90;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChildAt(0);
        if (child == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        if (sideways()) {
            measureChild(child, heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(resolveSize(child.getMeasuredHeight(), widthMeasureSpec),
                    resolveSize(child.getMeasuredWidth(), heightMeasureSpec));
        } else {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(resolveSize(child.getMeasuredWidth(), widthMeasureSpec),
                    resolveSize(child.getMeasuredHeight(), heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        if (child == null) return;
        // The child sits in the middle; dispatchDraw turns it about that middle.
        int left = (r - l - child.getMeasuredWidth()) / 2;
        int top = (b - t - child.getMeasuredHeight()) / 2;
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(-angle, getWidth() / 2f, getHeight() / 2f);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        MotionEvent turned = MotionEvent.obtain(event);
        Matrix back = new Matrix();
        back.setRotate(angle, getWidth() / 2f, getHeight() / 2f);
        turned.transform(back);
        boolean handled = super.dispatchTouchEvent(turned);
        turned.recycle();
        return handled;
    }

    /** A child's dirty rect is in unturned coordinates, so the whole layout is redrawn. */
    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        invalidate();
        return null;
    }
}
