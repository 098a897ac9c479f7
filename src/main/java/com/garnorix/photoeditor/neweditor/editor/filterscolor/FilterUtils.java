/*
 * Static image helpers for the editor. applyOverlay parses a config of one mode and two colours,
 * interpolates the colour diagonally across the picture, and blends each pixel's channels with it.
 * getLstBitmapWithOverlay runs applyOverlay for every OVERLAY_CONFIG entry. The blurred and
 * black-and-white copies are delegated to BitmapHelper.
 */
package com.garnorix.photoeditor.neweditor.editor.filterscolor;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.garnorix.photoeditor.neweditor.helper.BitmapHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlays and the blurred and black-and-white copies the editor's tools start from.
 */
public class FilterUtils {

    /**
     * Codes for the blend mode parsed from a config's first word.
     */
    private static final int SCREEN = 0, MULTIPLY = 1, OVERLAY = 2;

    /**
     * Each overlay is "mode colour colour": a gradient from the top-left colour to the
     * bottom-right one, laid over the photo in the blend mode (screen lightens, multiply darkens,
     * overlay does both). A colour's alpha is how strongly it shows.
     */
    public static final String[] OVERLAY_CONFIG = {
            "screen #C0FF7A2E #00FF7A2E",
            "screen #0032A0FF #C032A0FF",
            "screen #80FFFFFF #00FFFFFF",
            "multiply #FFF0C890 #FFF0C890",
            "multiply #00FFFFFF #FF202040",
            "overlay #FFFF4F7A #FF4FC3FF",
            "overlay #FFFFA040 #FF4060FF",
            "overlay #FF20FF80 #FFFF20A0"
    };

    /**
     * The thumbnail under every overlay, in the order of OVERLAY_CONFIG.
     */
    public static List<Bitmap> getLstBitmapWithOverlay(Bitmap bitmap) {
        List<Bitmap> list = new ArrayList<>();
        for (String config : OVERLAY_CONFIG)
            list.add(applyOverlay(bitmap, config, 1f));
        return list;
    }

    /**
     * The photo under an overlay of OVERLAY_CONFIG; intensity 0 leaves it as it is.
     */
    public static Bitmap applyOverlay(Bitmap src, String config, float intensity) {
        String[] parts = config.split(" ");
        // Any word other than screen or multiply is treated as overlay.
        int mode = parts[0].equals("screen") ? SCREEN : parts[0].equals("multiply") ? MULTIPLY : OVERLAY;
        // Color.parseColor reads each eight-digit colour as alpha, then red, green and blue.
        int from = Color.parseColor(parts[1]), to = Color.parseColor(parts[2]);
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // t runs from 0 at the top left to 1 at the bottom right: in a 3 by 3 picture the
                // top-right pixel gets (1 + 0) / 2 = 0.5. Math.max(1, ...) avoids dividing by zero
                // for a picture one pixel wide or high.
                float t = (x / (float) Math.max(1, width - 1) + y / (float) Math.max(1, height - 1)) / 2f;
                float amount = intensity * (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * t) / 255f;
                int c = pixels[y * width + x];
                // The pixel's alpha is kept; only its colour channels are blended.
                pixels[y * width + x] = Color.argb(Color.alpha(c),
                        blend(mode, Color.red(c), Color.red(from) + (Color.red(to) - Color.red(from)) * t, amount),
                        blend(mode, Color.green(c), Color.green(from) + (Color.green(to) - Color.green(from)) * t, amount),
                        blend(mode, Color.blue(c), Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t, amount));
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static int blend(int mode, int base, float layer, float amount) {
        float s = base / 255f, o = layer / 255f, blended;
        if (mode == SCREEN)
            blended = 1 - (1 - s) * (1 - o);
        else if (mode == MULTIPLY)
            blended = s * o;
        else
            blended = s < 0.5f ? 2 * s * o : 1 - 2 * (1 - s) * (1 - o);
        // Mixes the base towards the blended value by amount. Screen with s 0.5 and o 1 gives a
        // blended value of 1, and amount 0.5 gives 0.75, which rounds to 191.
        return Math.round(255 * (s + (blended - s) * amount));
    }

    /**
     * A blur strong at any size: the photo is blurred by radius pixels at no more than 256
     * pixels on its shorter side, then brought back to its own size.
     */
    public static Bitmap getBlurImageFromBitmap(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A 1024 by 2048 picture gets scale 0.25 and is blurred at 256 by 512, so the blur spans
        // about four times radius pixels of the full image. Pictures whose shorter side is 256 or
        // less keep scale 1.
        float scale = Math.min(1f, 256f / Math.min(width, height));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
        Bitmap blurred = BitmapHelper.setBlur(null, small, radius);
        return Bitmap.createScaledBitmap(blurred, width, height, true);
    }

    public static Bitmap getBlackAndWhiteImageFromBitmap(Bitmap bitmap) {
        return BitmapHelper.setSaturation(bitmap, 0f);
    }
}
