/*
 * Lets the user pinch to zoom and drag to pan the first child. Touches go through interception,
 * and then through its own touch handling once it takes them. The scale detector changes scale and
 * the offsets around the finger focus, while single-finger moves add the change in the finger
 * centre to dx and dy. Every change then passes through applyToChild, which clamps the offsets so
 * the scaled child always covers the layout before it writes scale and translation to the child.
 * lastX and lastY are shared by both touch paths, so each event must update them before the next
 * one is measured.
 */
package com.garnorix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pinch zoom and pan of child 0. The state is kept in the public fields scale, dx and dy, and is
 * applied to the child as its scale and translation (the pivot stays at the child's centre), so
 * callers may set the fields and apply them the same way. While MySingleton.zoomOffPhotoEditor is
 * set (a tool is open) the touches go to the children untouched.
 */
public class ZoomLayoutPhotoEditor extends FrameLayout {
    /**
     * Upper bound for the pinch. The lower bound of 1 is written inline in onScale.
     */
    private static final float MAX_SCALE = 5.0f;
    public float scale = 1.0f;
    public float dx = 0.0f;
    public float dy = 0.0f;
    private final ScaleGestureDetector scaleDetector;
    /**
     * Distance in pixels a finger must travel from its down point before a drag on a zoomed
     * picture counts as a pan rather than a tap.
     */
    private final int touchSlop;
    /**
     * lastX and lastY hold the centre of the fingers at the previous event; downX and downY hold
     * it at ACTION_DOWN, for the slop test.
     */
    private float lastX, lastY, downX, downY;

    public ZoomLayoutPhotoEditor(Context context) {
        this(context, null);
    }

    public ZoomLayoutPhotoEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new scale is clamped to the range 1 to MAX_SCALE. factor is the change
                // actually applied, so at the bounds it can be 1 even when the fingers keep
                // moving.
                float newScale = Math.max(1.0f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = newScale / scale;
                // The point under the fingers stays where it is.
                float fx = detector.getFocusX() - getWidth() / 2f;
                float fy = detector.getFocusY() - getHeight() / 2f;
                // With the focus at fx from the centre, content under it sits at (fx - dx) /
                // scale. Solving for the new dx keeps it there. Example: width 1000, focus x 700
                // gives fx 200; scale 2 to 3 gives factor 1.5, so dx 0 becomes 200 - 1.5 * 200 =
                // -100.
                dx = fx - factor * (fx - dx);
                dy = fy - factor * (fy - dy);
                scale = newScale;
                applyToChild();
                return true;
            }
        });
    }

    /**
     * A second finger, or one finger moved past the touch slop on a zoomed picture, takes the
     * gesture from the children; a tap still reaches them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (MySingleton.zoomOffPhotoEditor)
            return false;
        // The detector needs every event, including those that are not intercepted, so that it can
        // see the second finger go down and start a scale.
        scaleDetector.onTouchEvent(ev);
        setLastToCentre(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is recorded here for the slop test in ACTION_MOVE. The child
                // still gets the down, so taps and tool touches work.
                downX = lastX;
                downY = lastY;
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Returning true cancels the child's gesture, and from then on this view's
                // onTouchEvent gets the events.
                return true;
            case MotionEvent.ACTION_MOVE:
                // At scale 1 applyToChild would clamp any pan to zero, so there is no reason to
                // take the drag away from the child.
                return scale > 1.0f && Math.hypot(lastX - downX, lastY - downY) > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (MySingleton.zoomOffPhotoEditor)
            return false;
        scaleDetector.onTouchEvent(ev);
        // The previous centre is saved before it is updated, because the pan is the difference
        // between the two.
        float x = lastX, y = lastY;
        setLastToCentre(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // On ACTION_POINTER_UP and ACTION_POINTER_DOWN the centre is recomputed but not
            // applied. The next MOVE then measures from the new centre and does not jump by the
            // distance between the old and new finger sets.
            dx += lastX - x;
            dy += lastY - y;
            applyToChild();
        }
        // Returning true keeps this view as the target for the rest of the gesture.
        return true;
    }

    /**
     * Pans follow the centre of the fingers that stay down.
     */
    private void setLastToCentre(MotionEvent ev) {
        // During ACTION_POINTER_UP the event still holds the lifting finger, so it is skipped.
        // Example: fingers at x 100 and 300, and the one at 300 lifts. The centre becomes 100
        // instead of staying at 200, so the next move starts from 100.
        int skip = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < ev.getPointerCount(); i++) {
            if (i != skip) {
                x += ev.getX(i);
                y += ev.getY(i);
                count++;
            }
        }
        // count can be zero only when the lone pointer is skipped, and then the last centre is
        // kept rather than dividing by zero.
        if (count > 0) {
            lastX = x / count;
            lastY = y / count;
        }
    }

    /**
     * Keeps the scaled child covering its place: at scale 1 it cannot move.
     */
    private void applyToChild() {
        View child = getChildAt(0);
        if (child == null)
            return;
        // With the pivot at the centre, a child scaled by s overhangs each side by (s - 1) * width
        // / 2. Example: width 1000 at scale 2 gives maxDx 500, and a pan of 500 brings the left
        // edge exactly to 0.
        float maxDx = (scale - 1) * getWidth() / 2f;
        float maxDy = (scale - 1) * getHeight() / 2f;
        // The clamp writes back into dx and dy, so the public fields always hold the offsets the
        // child is really showing.
        dx = Math.max(-maxDx, Math.min(maxDx, dx));
        dy = Math.max(-maxDy, Math.min(maxDy, dy));
        child.setScaleX(scale);
        child.setScaleY(scale);
        child.setTranslationX(dx);
        child.setTranslationY(dy);
    }
}
