/*
 * Pixel-level image adjustments for the editor. Each public method copies the source's ARGB pixels
 * into a row-major int array with getPixels, changes the copy, and builds a fresh ARGB_8888 bitmap
 * with fromPixels. The linear colour changes (brightness, contrast, saturation, exposure, warmth,
 * cold, hue) are each expressed as a 4x5 matrix and sent through setColorMatrix. Spatial effects
 * loop over coordinates instead, and blur runs a separable box blur whose passes transpose the
 * image each time. The pixelation task does the same kind of work on a worker thread and hands its
 * result to a PhotoEditorView.
 */
package com.garnorix.photoeditor.neweditor.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import com.garnorix.photoeditor.neweditor.view.PhotoEditorView;

/**
 * The editor's adjustments, each computed on the pixels. Every method leaves its source as it
 * is and returns a new bitmap.
 */
public class BitmapHelper {

    /**
     * Luminance weights of red, green and blue.
     */
    private static final float LUM_R = 0.213f, LUM_G = 0.715f, LUM_B = 0.072f;

    /**
     * Pixels come back row-major with a stride equal to the width, so pixel (x, y) sits at y *
     * width + x; every loop in this class indexes that way. A 4000x3000 photo needs 12 million
     * ints, about 48 MB, per copy.
     */
    private static int[] getPixels(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    /**
     * The array must hold at least width * height values in the same row-major order. For odd
     * turns, setRotation passes the dimensions swapped.
     */
    private static Bitmap fromPixels(int[] pixels, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Shared final step for every computed channel: it rounds and confines the value to 0..255, so
     * -3 gives 0, 255.4 gives 255 and 127.5 gives 128.
     */
    private static int clamp(float value) {
        return value <= 0 ? 0 : value >= 255 ? 255 : Math.round(value);
    }

    /**
     * Tints the border of the image with the colour, fully at the edge and fading to nothing
     * radius pixels in. The colour's alpha scales the tint.
     */
    public static Bitmap setInnerGlow(Bitmap src, int color, int radius) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = getPixels(src);
        // An alpha of 255 tints at full strength, and an alpha of 0 leaves the image as it is.
        float strength = Color.alpha(color) / 255f;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Distance in pixels to the nearest border: 0 on the outermost ring, never
                // negative.
                int edge = Math.min(Math.min(x, width - 1 - x), Math.min(y, height - 1 - y));
                // When radius is 0 or less, every pixel is skipped here, so the division below
                // never divides by zero.
                if (edge >= radius)
                    continue;
                float t = 1f - (float) edge / radius;
                // Squaring makes the tint fade quadratically. With radius 10 and edge 5, t is 0.5
                // and amount is 0.25 times strength.
                float amount = t * t * strength;
                int c = pixels[y * width + x];
                // Blends each colour channel toward the tint by amount and keeps the pixel's own
                // alpha.
                pixels[y * width + x] = Color.argb(Color.alpha(c),
                        clamp(Color.red(c) + (Color.red(color) - Color.red(c)) * amount),
                        clamp(Color.green(c) + (Color.green(color) - Color.green(c)) * amount),
                        clamp(Color.blue(c) + (Color.blue(color) - Color.blue(c)) * amount));
            }
        }
        return fromPixels(pixels, width, height);
    }

    /**
     * Turns the image by the nearest multiple of 90 degrees; positive turns clockwise.
     */
    public static Bitmap setRotation(Bitmap src, float degrees) {
        // Normalises the turn count to 0..3 even for negative input. For -90, round(-1) % 4 is -1,
        // and (-1 + 4) % 4 gives 3 clockwise turns. For 135, 1.5 rounds up to 2.
        int turns = ((Math.round(degrees / 90f) % 4) + 4) % 4;
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = getPixels(src);
        int[] rotated = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = pixels[y * width + x];
                // For one turn, the output is height wide and width tall, and (x, y) lands at row
                // x, column height - 1 - y. In a 3-wide, 2-tall image, the top-left pixel ends up
                // top-right of the 2x3 result, which is a clockwise turn.
                if (turns == 1)
                    rotated[x * height + (height - 1 - y)] = c;
                else if (turns == 2)
                    rotated[(height - 1 - y) * width + (width - 1 - x)] = c;
                else if (turns == 3)
                    rotated[(width - 1 - x) * height + y] = c;
                else
                    rotated[y * width + x] = c;
            }
        }
        // Odd turns swap the dimensions to match the indexing above.
        return turns % 2 == 1 ? fromPixels(rotated, height, width) : fromPixels(rotated, width, height);
    }

    /**
     * Mirrors the image: upside down when vertical, left to right otherwise.
     */
    public static Bitmap flipBitmap(Bitmap src, boolean vertical) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = getPixels(src);
        int[] flipped = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Vertical mirrors the row index and keeps the column; horizontal does the
                // opposite.
                int target = vertical ? (height - 1 - y) * width + x : y * width + (width - 1 - x);
                flipped[target] = pixels[y * width + x];
            }
        }
        return fromPixels(flipped, width, height);
    }

    /**
     * Rounds the corners with the radius; the cut-off corners become transparent. Half the
     * shorter side gives a circle or a pill.
     */
    public static Bitmap setRoundImage(Bitmap src, int radius) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = getPixels(src);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Only columns within radius of a side have a corner arc centre. -1 marks the
                // middle band, and any pixel lying in a middle band on either axis is left
                // untouched.
                float centerX = x < radius ? radius : x >= width - radius ? width - radius : -1;
                float centerY = y < radius ? radius : y >= height - radius ? height - radius : -1;
                if (centerX < 0 || centerY < 0)
                    continue;
                // Measured from the pixel's centre, hence the +0.5.
                double distance = Math.hypot(x + 0.5f - centerX, y + 0.5f - centerY);
                // Coverage is 1 for pixels more than half a pixel inside the arc, 0 for those more
                // than half a pixel outside, and linear between, which smooths the edge. With
                // radius 10, a distance of 10 gives 0.5.
                float coverage = (float) Math.max(0, Math.min(1, radius - distance + 0.5));
                int c = pixels[y * width + x];
                // Only alpha is scaled; the low 24 colour bits are kept as they are.
                pixels[y * width + x] = (clamp(Color.alpha(c) * coverage) << 24) | (c & 0xffffff);
            }
        }
        return fromPixels(pixels, width, height);
    }

    /**
     * Applies a 4x5 colour matrix (rows red, green, blue, alpha; columns r, g, b, a, offset).
     */
    public static Bitmap setColorMatrix(Bitmap src, float[] m) {
        int[] pixels = getPixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // The unsigned shift keeps an alpha of 255 positive instead of sign-extending it.
            int a = c >>> 24, r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            // Color.argb takes alpha first, so the alpha row m[15..19] is evaluated first,
            // followed by the red, green and blue rows. Each row is dot(row, [r, g, b, a]) plus
            // its offset, then clamped.
            pixels[i] = Color.argb(
                    clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]),
                    clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]),
                    clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]),
                    clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]));
        }
        return fromPixels(pixels, src.getWidth(), src.getHeight());
    }

    /**
     * A diagonal matrix with no offsets: each colour channel is multiplied by its gain, and alpha
     * passes through.
     */
    private static Bitmap scaleChannels(Bitmap src, float red, float green, float blue) {
        return setColorMatrix(src, new float[]{
                red, 0, 0, 0, 0,
                0, green, 0, 0, 0,
                0, 0, blue, 0, 0,
                0, 0, 0, 1, 0});
    }

    /**
     * Adds the offset (-100..100) to every colour channel.
     */
    public static Bitmap setBrightness(Bitmap src, int offset) {
        // The offset column shifts each colour channel. With offset 50, 200 becomes 250 and 220
        // clamps to 255.
        return setColorMatrix(src, new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0});
    }

    /**
     * Spreads the channels away from mid grey by 1 + contrast (contrast -0.5..0.5; 0 changes
     * nothing).
     */
    public static Bitmap setContrast(Bitmap src, float contrast) {
        float scale = 1 + contrast;
        // The offset is chosen so that 128 maps to itself (128 * scale + 128 * (1 - scale) = 128).
        // With contrast 0.5, scale is 1.5 and offset is -64, so 200 becomes 236 and 50 becomes 11.
        float offset = 128 * (1 - scale);
        return setColorMatrix(src, new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0});
    }

    /**
     * Darkens (positive) or lightens (negative) the image towards its corners; 70 or -70 is the
     * strongest.
     */
    public static Bitmap setVignette(Bitmap src, int vignette) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = getPixels(src);
        float centerX = width / 2f, centerY = height / 2f;
        // This is the squared distance from the centre to a corner, so amount below grows with
        // squared distance and reaches strength exactly at the corners.
        float maxDistance = centerX * centerX + centerY * centerY;
        // Strength is capped at 1 from an absolute value of 70 up; 35 gives 0.5. A vignette of 0
        // gives strength 0, so the lightening branch runs with amount 0 and changes nothing.
        float strength = Math.min(1f, Math.abs(vignette) / 70f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = x + 0.5f - centerX, dy = y + 0.5f - centerY;
                float amount = strength * (dx * dx + dy * dy) / maxDistance;
                int c = pixels[y * width + x];
                int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                // Positive values scale channels toward black; negative values blend toward white
                // by the same amount.
                if (vignette > 0)
                    pixels[y * width + x] = Color.argb(Color.alpha(c),
                            clamp(r * (1 - amount)), clamp(g * (1 - amount)), clamp(b * (1 - amount)));
                else
                    pixels[y * width + x] = Color.argb(Color.alpha(c),
                            clamp(r + (255 - r) * amount), clamp(g + (255 - g) * amount), clamp(b + (255 - b) * amount));
            }
        }
        return fromPixels(pixels, width, height);
    }

    /**
     * 0 gives grey, 1 the image as it is, above 1 stronger colours (up to 5).
     */
    public static Bitmap setSaturation(Bitmap src, float saturation) {
        float inv = 1 - saturation;
        // Each output channel is the weighted grey times (1 - saturation) plus saturation times
        // its own channel. At 0 all three rows match and give grey; at 1 the matrix is the
        // identity. The weights sum to 1, so white stays 255.
        float r = LUM_R * inv, g = LUM_G * inv, b = LUM_B * inv;
        return setColorMatrix(src, new float[]{
                r + saturation, g, b, 0, 0,
                r, g + saturation, b, 0, 0,
                r, g, b + saturation, 0, 0,
                0, 0, 0, 1, 0});
    }

    /**
     * 10 leaves the image as it is; every 4 above or below doubles or halves the light (3..18).
     */
    public static Bitmap setExposure(Bitmap src, float exposure) {
        // Exposure 14 gives a factor of 2, 6 gives 0.5, and 18 gives 4.
        float factor = (float) Math.pow(2, (exposure - 10) / 4f);
        return scaleChannels(src, factor, factor, factor);
    }

    /**
     * More red and less blue by the amount (up to 0.5).
     */
    public static Bitmap setWarmth(Bitmap src, float warmth) {
        // With warmth 0.5, red is multiplied by 1.5 and blue by 0.5.
        return scaleChannels(src, 1 + warmth, 1, 1 - warmth);
    }

    /**
     * More blue and less red by the amount (up to 0.5).
     */
    public static Bitmap setCold(Bitmap src, float cold) {
        return scaleChannels(src, 1 - cold, 1, 1 + cold);
    }

    /**
     * Turns every hue around the colour wheel by hue sixths (0..6; 0 and 6 change nothing),
     * keeping the lightness.
     */
    public static Bitmap setHue(Bitmap src, float hue) {
        // Each unit is 60 degrees, so 6 is a full 360-degree turn.
        double angle = Math.toRadians(hue * 60);
        float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
        // At angle 0 (cos 1, sin 0), every row reduces to the identity. For any angle, each row's
        // r, g and b coefficients sum to 1, so greys (r = g = b) pass unchanged.
        return setColorMatrix(src, new float[]{
                LUM_R + cos * (1 - LUM_R) - sin * LUM_R, LUM_G - cos * LUM_G - sin * LUM_G, LUM_B - cos * LUM_B + sin * (1 - LUM_B), 0, 0,
                LUM_R - cos * LUM_R + sin * 0.143f, LUM_G + cos * (1 - LUM_G) + sin * 0.140f, LUM_B - cos * LUM_B - sin * 0.283f, 0, 0,
                LUM_R - cos * LUM_R - sin * (1 - LUM_R), LUM_G - cos * LUM_G + sin * LUM_G, LUM_B + cos * (1 - LUM_B) + sin * LUM_B, 0, 0,
                0, 0, 0, 1, 0});
    }

    /**
     * Sharpens with a 3x3 kernel whose strength grows with the value (1..10).
     */
    public static Bitmap setSharpness(Context context, Bitmap src, float sharpness) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = getPixels(src);
        // The result goes to a separate array so that neighbours are always read from the
        // unsharpened pixels.
        int[] sharp = new int[pixels.length];
        float k = sharpness / 10f;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = pixels[y * width + x];
                // The centre weight is 1 + 8k and each of the eight neighbours weighs -k, so the
                // kernel sums to 1 and flat areas stay the same. With k = 0.5, the centre weight
                // is 5 and each neighbour -0.5.
                float r = (1 + 8 * k) * Color.red(c), g = (1 + 8 * k) * Color.green(c), b = (1 + 8 * k) * Color.blue(c);
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        if (dx == 0 && dy == 0)
                            continue;
                        // Coordinates are clamped, so border pixels reuse their own edge as the
                        // missing neighbours.
                        int n = pixels[Math.max(0, Math.min(height - 1, y + dy)) * width
                                + Math.max(0, Math.min(width - 1, x + dx))];
                        r -= k * Color.red(n);
                        g -= k * Color.green(n);
                        b -= k * Color.blue(n);
                    }
                }
                sharp[y * width + x] = Color.argb(Color.alpha(c), clamp(r), clamp(g), clamp(b));
            }
        }
        return fromPixels(sharp, width, height);
    }

    /**
     * Blurs so that each pixel spreads about radius pixels (three box blurs of a third of it).
     */
    public static Bitmap setBlur(Context context, Bitmap src, float radius) {
        int width = src.getWidth();
        int height = src.getHeight();
        // A radius of 9 gives a box radius of 3, a 7-pixel window. Small radii still blur with a
        // box radius of at least 1.
        int box = Math.max(1, Math.round(radius / 3f));
        int[] pixels = getPixels(src);
        int[] transposed = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            // Each call blurs rows and writes them as columns. The first call blurs horizontally
            // into transposed; the second, with the dimensions swapped, blurs vertically and
            // restores the orientation in pixels. Three rounds approximate a Gaussian.
            boxBlurRowsTransposed(pixels, transposed, width, height, box);
            boxBlurRowsTransposed(transposed, pixels, height, width, box);
        }
        return fromPixels(pixels, width, height);
    }

    /**
     * Averages every row of in (width x height) over 2 * radius + 1 pixels, edges repeated, and
     * writes the rows as columns of out (height x width).
     */
    private static void boxBlurRowsTransposed(int[] in, int[] out, int width, int height, int radius) {
        // The window is radius pixels on each side plus the centre.
        int size = 2 * radius + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            // Primes the sums for x = 0. Indices below 0 clamp to the first pixel, so that pixel
            // is counted radius + 1 times.
            for (int i = -radius; i <= radius; i++) {
                int c = in[row + Math.max(0, Math.min(width - 1, i))];
                sa += c >>> 24;
                sr += (c >> 16) & 0xff;
                sg += (c >> 8) & 0xff;
                sb += c & 0xff;
            }
            for (int x = 0; x < width; x++) {
                // Integer division truncates. Each channel sum is at most 255 * size, so the
                // average fits back in 8 bits.
                out[x * height + y] = ((sa / size) << 24) | ((sr / size) << 16) | ((sg / size) << 8) | (sb / size);
                // Slides the window one step: the pixel entering at x + radius + 1 is added and
                // the one leaving at x - radius is removed, both clamped to the row. With width 5
                // and radius 1, x = 4 adds index 4 and removes index 3.
                int add = in[row + Math.min(width - 1, x + radius + 1)];
                int remove = in[row + Math.max(0, x - radius)];
                sa += (add >>> 24) - (remove >>> 24);
                sr += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                sg += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                sb += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    /**
     * Pixelates a bitmap off the UI thread and shows the result in the editor view. Parameters:
     * the pixelization (a Float; the block side as a share of the width, 0 keeps the image) and
     * the source Bitmap.
     */
    public static class ImagePixelizationAsyncTask extends AsyncTask<Object, Void, Bitmap> {
        /**
         * The result goes straight to this view once the work finishes.
         */
        private final PhotoEditorView photoEditorView;

        public ImagePixelizationAsyncTask(Context context, PhotoEditorView photoEditorView) {
            this.photoEditorView = photoEditorView;
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            // Parameters must come in the order Float, then Bitmap; any other types fail the casts
            // with a ClassCastException.
            float pixelization = (Float) params[0];
            Bitmap src = (Bitmap) params[1];
            int width = src.getWidth();
            int height = src.getHeight();
            // The block side is pixelization times width, truncated, with a minimum of 1. 0.05 on
            // a 1000-pixel width gives 50; 0 gives 1-pixel blocks, whose averages equal the pixels
            // themselves.
            int block = Math.max(1, (int) (pixelization * width));
            int[] pixels = getPixels(src);
            for (int top = 0; top < height; top += block) {
                for (int left = 0; left < width; left += block) {
                    // Blocks on the last row and column are clipped to the image.
                    int bottom = Math.min(height, top + block), right = Math.min(width, left + block);
                    // Long sums avoid overflow on large blocks.
                    long a = 0, r = 0, g = 0, b = 0;
                    for (int y = top; y < bottom; y++) {
                        for (int x = left; x < right; x++) {
                            int c = pixels[y * width + x];
                            a += c >>> 24;
                            r += (c >> 16) & 0xff;
                            g += (c >> 8) & 0xff;
                            b += c & 0xff;
                        }
                    }
                    int count = (bottom - top) * (right - left);
                    // Every channel, alpha included, is averaged over the block, and each of its
                    // pixels is filled with the result.
                    int average = Color.argb((int) (a / count), (int) (r / count), (int) (g / count), (int) (b / count));
                    for (int y = top; y < bottom; y++) {
                        for (int x = left; x < right; x++)
                            pixels[y * width + x] = average;
                    }
                }
            }
            return fromPixels(pixels, width, height);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // onPostExecute runs on the UI thread, so the view can be updated here.
            photoEditorView.setImageSource(result);
        }
    }
}
