/*
 * Builds a full-screen Dialog around a BrushView that starts by showing the chosen background and
 * paints the original picture back where touched. show() picks the black-and-white or blurred copy
 * by isSplash, adds the view to the editor dialog layout and wires cancel and save. Save passes
 * the view's result bitmap, the one painted into, to onSaveSplash. BrushView keeps result at the
 * original's pixel size, so the original can be painted in through a bitmap shader without any
 * coordinate mapping.
 */
package com.garnorix.photoeditor.neweditor.editor.featuresfoto.splash;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garnorix.photoeditor.R;

/**
 * Full-screen splash: the black-and-white copy (splash) or the blurred copy (blur) is shown, and
 * where the finger brushes, the original comes back. Save hands the result to the listener;
 * cancel only closes.
 */
public class SplashDialog {

    public interface SplashDialogListener {
        void onSaveSplash(Bitmap bitmap);
    }

    /**
     * isSplash picks the black-and-white copy as the background, otherwise the blurred one.
     */
    public static void show(AppCompatActivity activity, Bitmap original, Bitmap blurred, Bitmap blackWhite,
                            SplashDialogListener listener, boolean isSplash) {
        final Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_NoActionBar);
        dialog.setContentView(R.layout.editor_dialog);
        // The chosen background must be non-null, because BrushView scales it in its constructor.
        final BrushView brushView = new BrushView(activity, original, isSplash ? blackWhite : blurred);
        ((FrameLayout) dialog.findViewById(R.id.dialog_frame)).addView(brushView);
        ((TextView) dialog.findViewById(R.id.dialog_hint)).setText(R.string.editor_splash_hint);
        ((TextView) dialog.findViewById(R.id.dialog_ok)).setText(R.string.editor_save);
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.dialog_ok).setOnClickListener(v -> {
            listener.onSaveSplash(brushView.result);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Shows a copy of the background fitted in the view and paints the original into that copy
     * along the finger, with a round brush 40 dp wide on screen.
     */
    static class BrushView extends View {
        /**
         * The background at the original's size, made mutable in ARGB_8888 so resultCanvas can
         * draw into it.
         */
        final Bitmap result;
        private final Canvas resultCanvas;
        private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Matrix matrix = new Matrix();
        private final Matrix inverse = new Matrix();
        private float lastX, lastY;

        BrushView(Context context, Bitmap original, Bitmap background) {
            super(context);
            result = Bitmap.createScaledBitmap(background, original.getWidth(), original.getHeight(), true)
                    .copy(Bitmap.Config.ARGB_8888, true);
            resultCanvas = new Canvas(result);
            // Because result has the same size as the original, shader and canvas coordinates line
            // up, and each stroke reveals the original's pixels at the same spot; CLAMP applies
            // only outside the original.
            BitmapShader shader = new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            brush.setShader(shader);
            brush.setStyle(Paint.Style.STROKE);
            brush.setStrokeCap(Paint.Cap.ROUND);
            brush.setStrokeJoin(Paint.Join.ROUND);
            // dot keeps the default fill style, so ACTION_DOWN draws a solid disc.
            dot.setShader(shader);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            matrix.setRectToRect(new RectF(0, 0, result.getWidth(), result.getHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            matrix.invert(inverse);
            // This is the stroke width in result pixels for 40 dp on screen: at density 3 and a
            // fit scale of 0.5, it is 120 / 0.5 = 240.
            brush.setStrokeWidth(40 * getResources().getDisplayMetrics().density / matrix.mapRadius(1));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(result, matrix, bitmapPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float[] p = {event.getX(), event.getY()};
            inverse.mapPoints(p);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A filled circle of half the stroke width restores a spot the size of the
                    // brush on a tap.
                    resultCanvas.drawCircle(p[0], p[1], brush.getStrokeWidth() / 2, dot);
                    break;
                case MotionEvent.ACTION_MOVE:
                    resultCanvas.drawLine(lastX, lastY, p[0], p[1], brush);
                    break;
            }
            // Stored after every event so the next move draws on from this point.
            lastX = p[0];
            lastY = p[1];
            invalidate();
            return true;
        }
    }
}
