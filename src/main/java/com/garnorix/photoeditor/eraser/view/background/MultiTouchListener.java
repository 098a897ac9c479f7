/*
 * Turns raw touch events into translation, scale and rotation of the touched view. Each event's
 * pointer positions are mapped through the view's own transform. lastX/lastY, lastSpan and
 * lastAngle keep the previous midpoint, finger distance and finger angle, so every event applies
 * only the change since the one before. Pointer-down and pointer-up events reset that state, so
 * adding or lifting a finger causes no jump.
 */
package com.garnorix.photoeditor.eraser.view.background;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves, scales and turns the view it is set on: one finger drags it, two fingers pinch and turn
 * it about its centre while their midpoint drags it.
 */
public class MultiTouchListener implements View.OnTouchListener {

    /**
     * The midpoint or single-finger position, the distance between the first two fingers, and
     * their angle in degrees, all from the previous event.
     */
    private float lastX, lastY, lastSpan, lastAngle;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The points are taken in the parent's coordinates, so the view's own movement does not
        // feed back into the next step.
        float[] points = new float[event.getPointerCount() * 2];
        for (int i = 0; i < event.getPointerCount(); i++) {
            points[i * 2] = event.getX(i);
            points[i * 2 + 1] = event.getY(i);
        }
        view.getMatrix().mapPoints(points);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = points[0];
                lastY = points[1];
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    lastX = (points[0] + points[2]) / 2;
                    lastY = (points[1] + points[3]) / 2;
                    lastSpan = span(points);
                    lastAngle = angle(points);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = points[0], y = points[1];
                // With three or more fingers, only the first two count.
                if (event.getPointerCount() > 1) {
                    x = (points[0] + points[2]) / 2;
                    y = (points[1] + points[3]) / 2;
                    float span = span(points), angle = angle(points);
                    // A zero span means both fingers are on one spot, and skipping that case
                    // avoids dividing by zero. A span going from 100 to 120 multiplies both scales
                    // by 1.2.
                    if (lastSpan > 0) {
                        view.setScaleX(view.getScaleX() * span / lastSpan);
                        view.setScaleY(view.getScaleY() * span / lastSpan);
                    }
                    view.setRotation(view.getRotation() + angle - lastAngle);
                    lastSpan = span;
                    lastAngle = angle;
                }
                view.setTranslationX(view.getTranslationX() + x - lastX);
                view.setTranslationY(view.getTranslationY() + y - lastY);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays drags on from where it is now.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = points[stays * 2];
                lastY = points[stays * 2 + 1];
                return true;
            default:
                return true;
        }
    }

    private static float span(float[] points) {
        return (float) Math.hypot(points[0] - points[2], points[1] - points[3]);
    }

    private static float angle(float[] points) {
        // The angle of the line from the first finger to the second, in degrees between -180 and
        // 180, as atan2 gives it.
        return (float) Math.toDegrees(Math.atan2(points[3] - points[1], points[2] - points[0]));
    }
}
