/*
 * Builds the square image first and then shows it in a full-screen dialog based on the
 * editor_dialog layout, with its hint hidden and its OK button relabelled as save.
 */
package com.garnorix.photoeditor.neweditor.insta;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garnorix.photoeditor.R;

/**
 * Full-screen preview of the photo fitted on a square, over its blurred copy filling that square.
 * Save hands the square to the listener; cancel only closes.
 */
public class InstaDialog {

    public interface InstaSaveListener {
        void instaSavedBitmap(Bitmap bitmap);
    }

    public static void show(AppCompatActivity activity, InstaSaveListener listener, Bitmap original, Bitmap blurred) {
        // The same square instance is both displayed and handed to the listener, so what is saved
        // is exactly what is shown.
        final Bitmap square = makeSquare(original, blurred);
        final Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_NoActionBar);
        dialog.setContentView(R.layout.editor_dialog);
        ImageView imageView = new ImageView(activity);
        imageView.setImageBitmap(square);
        ((FrameLayout) dialog.findViewById(R.id.dialog_frame)).addView(imageView);
        dialog.findViewById(R.id.dialog_hint).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.dialog_ok)).setText(R.string.editor_save);
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.dialog_ok).setOnClickListener(v -> {
            // The listener is called before the dialog closes.
            listener.instaSavedBitmap(square);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * The square's side is the photo's longer side. The blurred copy is scaled to cover it and
     * centred, then the photo is drawn unscaled in the middle.
     */
    private static Bitmap makeSquare(Bitmap original, Bitmap blurred) {
        int width = original.getWidth();
        int height = original.getHeight();
        int side = Math.max(width, height);
        Bitmap square = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(square);
        // Scaling by the shorter side makes the blurred copy cover the whole square. With a
        // 1200x800 photo and a blurred copy of the same size, side is 1200 and scale 1.5, giving
        // 1800x1200.
        float scale = (float) side / Math.min(blurred.getWidth(), blurred.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centres the scaled copy. In that example it shifts by (-300, 0), so the overflow is
        // cropped evenly on both sides.
        matrix.postTranslate((side - blurred.getWidth() * scale) / 2f, (side - blurred.getHeight() * scale) / 2f);
        canvas.drawBitmap(blurred, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        // The unscaled photo is drawn at ((side - width) / 2, (side - height) / 2), which for
        // 1200x800 is (0, 200).
        canvas.drawBitmap(original, (side - width) / 2f, (side - height) / 2f, null);
        return square;
    }
}
