/*
 * Robolectric tests with native graphics that open EditImageActivity on a picture saved to the
 * cache, passing its path in the SELECTED_PHOTOS extra. Each test then drives one tool through the
 * real views and checks the pixels of PhotoEditorView's current bitmap against the known gradient.
 * open() fills the fields a, view and photo, and every other helper uses them, so each test calls
 * open first. tool() finds a tool by its label in a RecyclerView strip, and slide() imitates a
 * finger letting go of a slider. Tests follow the editor's order: pick a tool, change it, then
 * press OK (keep) or cancel or back (drop).
 */
package com.garnorix.photoeditor.neweditor.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.MySingleton;
import com.garnorix.photoeditor.R;
import com.garnorix.photoeditor.TestSupport;
import com.garnorix.photoeditor.activities.ChooseActivity;
import com.garnorix.photoeditor.activities.ChooseEditorActivity;
import com.garnorix.photoeditor.activities.StartActivity;
import com.garnorix.photoeditor.neweditor.util.AppConstants;
import com.garnorix.photoeditor.neweditor.view.PhotoEditorView;
import com.garnorix.photoeditor.util.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The photo editor's tools, each through the real screen opened on a small photo: a
 * 40x30 gradient (red grows to the right, green downwards, blue 128) with a white 4x4 square in
 * the middle.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {

    /**
     * The editor screen under test, set by open or reached from a chooser.
     */
    private EditImageActivity a;
    private PhotoEditorView view;
    /**
     * The gradient the editor was opened on. It is kept in memory, so expected colours are read
     * from it, not from the file.
     */
    private Bitmap photo;

    /**
     * Pixel (x, y) is rgb(x*255/39, y*255/29, 128) with integer division. So (39, 0) is (255, 0,
     * 128), (10, 5) is (65, 43, 128), and (17, 15), just left of the white square at x 18 to 21
     * and y 13 to 16, is (111, 131, 128).
     */
    private static Bitmap gradient() {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 30; y++)
            for (int x = 0; x < 40; x++)
                b.setPixel(x, y, x >= 18 && x < 22 && y >= 13 && y < 17 ? Color.WHITE : Color.rgb(x * 255 / 39, y * 255 / 29, 128));
        return b;
    }

    private static File save(Bitmap b, String name, Bitmap.CompressFormat format) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Quality 100. JPEG still loses detail, so the test that saves a JPEG checks ranges,
            // not exact colours.
            b.compress(format, 100, out);
        }
        return f;
    }

    /** Opens the editor from the start on the file, as ChooseEditorActivity does, and waits for the photo. */
    private void open(File file) {
        Global.setEditorFrom(Global.From.START);
        // Clears the shared photo list, so a bitmap left by another test is not sitting there when
        // the editor starts.
        MySingleton.bitmapPhoto.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class)
                .putExtra("SELECTED_PHOTOS", file.getAbsolutePath());
        a = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        view = a.findViewById(R.id.photoEditorView);
        // The photo loads asynchronously. The wait holds until the view has a bitmap and is
        // visible.
        TestSupport.waitFor(() -> view.getCurrentBitmap() != null && view.getVisibility() == View.VISIBLE);
    }

    private void open() throws Exception {
        photo = gradient();
        open(save(photo, "photo.png", Bitmap.CompressFormat.PNG));
    }

    private int pixel(int x, int y) {
        return view.getCurrentBitmap().getPixel(x, y);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the labelled item of a tool strip, scrolled into view first. */
    private void tool(int strip, int label) {
        RecyclerView rv = a.findViewById(strip);
        // A RecyclerView only makes holders for rows on screen, and
        // findViewHolderForAdapterPosition returns null for the others. So each position is
        // scrolled to and laid out before its label is compared. This expects each row view to be
        // a TextView, and fails the test if no label matches.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            if (holder != null && ((TextView) holder.itemView).getText().toString().equals(a.getString(label))) {
                holder.itemView.performClick();
                idle();
                return;
            }
        }
        fail("no tool " + a.getString(label));
    }

    private void tool(int label) {
        tool(R.id.rvConstraintTools, label);
    }

    /** Moves the slider to the value and lets go, as a finger does. */
    private void slide(int id, int value) {
        SeekBar bar = a.findViewById(id);
        bar.setProgress(value);
        // setProgress from code reports fromUser false and never calls onStopTrackingTouch, so the
        // stop callback is called by hand, as a lifted finger would trigger it.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private String title() {
        return ((TextView) a.findViewById(R.id.title)).getText().toString();
    }

    /** A screenshot once the loading cover is gone. */
    private void shot(String name) throws Exception {
        TestSupport.waitFor(() -> a.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        TestSupport.screenshot(a, name);
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The dialog last shown, once the editor has computed what it shows. */
    private static Dialog dialog() {
        // Waits until the latest dialog is actually showing, not just created.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static boolean grey(int c) {
        // True when all three channels are equal, as in black and white output.
        return Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c);
    }

    // The photo is opened from its bare path, turned upright by its EXIF orientation, and
    // its shorter side capped at 1920
    @Test
    public void opensUprightAndCapped() throws Exception {
        Bitmap halves = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.RED);
        // Zero-filled pixels are written over columns 20 to 39, so the left half stays red and the
        // right half does not. Saved as JPEG, it has no alpha.
        halves.setPixels(new int[20 * 30], 0, 20, 20, 0, 20, 30);
        File jpeg = save(halves, "turned.jpg", Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(jpeg.getAbsolutePath());
        // Only the EXIF tag says rotate 90. The pixels stay 40x30 with red on the left.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        open(jpeg);
        // Turned clockwise, the picture is 30x40 with the red left half now on top. So (15, 2) is
        // strongly red and (15, 37), in the bottom half, is not.
        assertEquals(30, view.getCurrentBitmap().getWidth());
        assertEquals(40, view.getCurrentBitmap().getHeight());
        assertTrue(Color.red(pixel(15, 2)) > 200);
        assertTrue(Color.red(pixel(15, 37)) < 50);
        assertEquals(a.getString(R.string.text_photo_editor), title());
        shot("editor");

        Bitmap big = Bitmap.createBitmap(2600, 2560, Bitmap.Config.ARGB_8888);
        open(save(big, "big.png", Bitmap.CompressFormat.PNG));
        // 2600x2560 has 2560 as its shorter side. Capped to 1920 gives a scale of 0.75, so the
        // width becomes 2600 * 0.75 = 1950.
        assertEquals(1950, view.getCurrentBitmap().getWidth());
        assertEquals(1920, view.getCurrentBitmap().getHeight());
    }

    // The editor's start: its button on the start screen picks a photo, which opens in the
    // editor by its bare path; back on the picker returns to the start
    @Test
    public void startPicksAPhotoForTheEditor() throws Exception {
        photo = gradient();
        // The flag is set to the other value first, so the check shows the start button sets START
        // itself.
        Global.setEditorFrom(Global.From.CHOOSE_ACTIVITY);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.part_editor).performClick();
        assertEquals(Global.From.START, Global.getEditorFrom());
        ChooseEditorActivity chooser = TestSupport.next(start, ChooseEditorActivity.class);
        chooser.findViewById(R.id.pick_photo).performClick();
        TestSupport.answerPick(chooser, save(photo, "picked.png", Bitmap.CompressFormat.PNG));
        a = TestSupport.next(chooser, EditImageActivity.class);
        view = a.findViewById(R.id.photoEditorView);
        TestSupport.waitFor(() -> view.getCurrentBitmap() != null);
        // The file is PNG, which keeps pixels exactly, so the bottom-right pixel must match
        // exactly.
        assertEquals(photo.getPixel(39, 29), pixel(39, 29));

        chooser = Robolectric.buildActivity(ChooseEditorActivity.class).setup().get();
        chooser.onBackPressed();
        TestSupport.next(chooser, StartActivity.class);
    }

    // Rotate and flip accumulate; cancel brings back the photo, OK keeps the turn
    @Test
    public void orientation() throws Exception {
        open();
        tool(R.string.text_orientation);
        assertEquals(a.getString(R.string.text_orientation), title());
        click(R.id.right_rotation);
        shot("editor_orientation");
        assertEquals(30, view.getCurrentBitmap().getWidth());
        // Rotated right, (x, y) shows the photo's (y, 29 - x), so the photo's (0, 0) lands at (29,
        // 0). Flip horizontal brings it back to (0, 0). Flip vertical then shows at (0, 0) what
        // sat at (0, 39): the photo's (39, 0). Changes build on each other until cancel.
        assertEquals(photo.getPixel(0, 0), pixel(29, 0));
        click(R.id.flip_horizontal);
        assertEquals(photo.getPixel(0, 0), pixel(0, 0));
        click(R.id.flip_vertical);
        assertEquals(photo.getPixel(39, 0), pixel(0, 0));
        click(R.id.cancelEditMode);
        assertEquals(40, view.getCurrentBitmap().getWidth());
        assertEquals(photo.getPixel(0, 0), pixel(0, 0));

        tool(R.string.text_orientation);
        // Rotated left, (x, y) shows the photo's (39 - y, x), so (0, 0) shows the photo's (39, 0).
        // OK keeps it and returns to the main title.
        click(R.id.left_rotation);
        click(R.id.okEditMode);
        assertEquals(30, view.getCurrentBitmap().getWidth());
        assertEquals(photo.getPixel(39, 0), pixel(0, 0));
        assertEquals(a.getString(R.string.text_photo_editor), title());
    }

    // Round cuts the corners away, half the shorter side at most
    @Test
    public void round() throws Exception {
        open();
        tool(R.string.text_round);
        // The maximum is half of the shorter side: 30 / 2 = 15. At 15, both corners turn
        // transparent, while the top-middle point (20, 5) is untouched.
        assertEquals(15, ((SeekBar) a.findViewById(R.id.seekBar)).getMax());
        slide(R.id.seekBar, 15);
        assertEquals(0, Color.alpha(pixel(0, 0)));
        assertEquals(0, Color.alpha(pixel(39, 29)));
        assertEquals(photo.getPixel(20, 5), pixel(20, 5));
        click(R.id.okEditMode);
        assertEquals(0, Color.alpha(pixel(0, 0)));
    }

    // One thumbnail per filter; a tap filters the photo as it was when the tool opened
    @Test
    public void filters() throws Exception {
        open();
        tool(R.string.text_filter);
        ViewGroup thumbnails = a.findViewById(R.id.all_filters);
        TestSupport.waitFor(() -> thumbnails.getChildCount() == AppConstants.ALL_FILTERS.length);
        // The second thumbnail gives grey. The fourth then gives the exact inverse of the original
        // (39, 0), which is (255, 0, 128) turning into (0, 255, 127). That shows each filter
        // starts from the picture as it was when the tool opened, not from the grey result.
        thumbnails.getChildAt(1).performClick();
        assertTrue(grey(pixel(39, 0)));
        thumbnails.getChildAt(3).performClick();
        int c = photo.getPixel(39, 0);
        assertEquals(Color.rgb(255 - Color.red(c), 255 - Color.green(c), 255 - Color.blue(c)), pixel(39, 0));
        click(R.id.okEditMode);
        assertEquals(Color.rgb(255 - Color.red(c), 255 - Color.green(c), 255 - Color.blue(c)), pixel(39, 0));
        shot("editor_filter");
    }

    // Every adjust tool changes the photo its way; cancel returns to the photo of the
    // adjust step; inner glow takes the palette and the colour picker
    @Test
    public void adjust() throws Exception {
        open();
        tool(R.string.text_adjust);
        assertEquals(a.getString(R.string.text_adjust), title());
        // corner is (255, 0, 128), side is (65, 43, 128), and nearSquare is (111, 131, 128), one
        // pixel left of the white square.
        int corner = photo.getPixel(39, 0), side = photo.getPixel(10, 5), nearSquare = photo.getPixel(17, 15);
        // Each case gives a tool label, a slider value and a check to run after the slide.
        // Brightness 150 must raise red by exactly 50 (65 to 115). Warmth 20 and 0 must move blue
        // from 128 to 64 and 192. Sharpness 20 must darken the pixel next to the white square, and
        // 0 must spread the square's white into it.
        Object[][] cases = {
                {R.string.text_brightness, 150, (Check) () -> Color.red(pixel(10, 5)) == Color.red(side) + 50},
                {R.string.text_contrast, 150, (Check) () -> Color.red(pixel(10, 5)) < Color.red(side)},
                {R.string.text_vignette, 140, (Check) () -> Color.red(pixel(39, 0)) < Color.red(corner) / 2},
                {R.string.text_saturation, 0, (Check) () -> grey(pixel(39, 0))},
                {R.string.text_exposure, 15, (Check) () -> Color.red(pixel(10, 5)) > 2 * Color.red(side)},
                {R.string.text_warmth, 20, (Check) () -> Color.blue(pixel(10, 5)) == 64},
                {R.string.text_warmth, 0, (Check) () -> Color.blue(pixel(10, 5)) == 192},
                {R.string.text_hue, 200, (Check) () -> Color.green(pixel(39, 0)) > Color.red(pixel(39, 0))},
                {R.string.text_sharpness, 20, (Check) () -> Color.red(pixel(17, 15)) < Color.red(nearSquare)},
                {R.string.text_sharpness, 0, (Check) () -> Color.blue(pixel(17, 15)) > Color.blue(nearSquare)},
        };
        for (Object[] c : cases) {
            tool(R.id.rvAdjustTools, (int) c[0]);
            assertEquals(a.getString((int) c[0]), title());
            slide(R.id.seekBar, (int) c[1]);
            assertTrue(a.getString((int) c[0]) + " " + c[1], ((Check) c[2]).holds());
            // Cancel after each case must bring the side pixel back, so every case starts from the
            // photo, not from the one before.
            click(R.id.cancelEditMode);
            assertEquals(photo.getPixel(10, 5), pixel(10, 5));
        }

        tool(R.id.rvAdjustTools, R.string.text_pixelate);
        slide(R.id.seekBar, 100);
        // Pixelate works asynchronously. Once (0, 0) and (3, 3) match, one block covers columns
        // and rows 0 to 3, and (4, 4) must fall in another block.
        TestSupport.waitFor(() -> pixel(0, 0) == pixel(3, 3));
        assertNotEquals(pixel(3, 3), pixel(4, 4));
        click(R.id.cancelEditMode);

        tool(R.id.rvAdjustTools, R.string.text_inner_glow);
        assertEquals(7, ((SeekBar) a.findViewById(R.id.seekBar_glow)).getMax());
        slide(R.id.seekBar_glow, 7);
        // At the glow's maximum of 7, the middle of the left edge (0, 15) takes the default picker
        // colour. The colour resource is forced opaque with the alpha mask before the compare. The
        // palette swatches, by their order in valueColors, replace it the same way.
        assertEquals(a.getColor(R.color.default_colorpicker) | 0xff000000, pixel(0, 15));
        ((android.widget.ToggleButton) a.findViewById(R.id.btn_inner_glow_color_menu)).setChecked(true);
        ViewGroup colours = a.findViewById(R.id.all_glow_colors);
        int[] values = a.getResources().getIntArray(R.array.valueColors);
        assertEquals(values.length, colours.getChildCount());
        colours.getChildAt(2).performClick();
        assertEquals(values[2] | 0xff000000, pixel(0, 15));
        shot("editor_glow");
        click(R.id.color_picker_glow);
        // The picker dialog is accepted without any change. The result is only checked to be a
        // strong yellow within the given bounds.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        int picked = pixel(0, 15);
        assertTrue(Color.red(picked) > 240 && Color.green(picked) > 220 && Color.blue(picked) < 80);
        // The first OK closes inner glow back to the adjust strip. The second commits adjust and
        // returns to the main tools, with the glow colour kept.
        click(R.id.okEditMode);
        assertEquals(a.getString(R.string.text_adjust), title());
        click(R.id.okEditMode);
        assertEquals(a.getString(R.string.text_photo_editor), title());
        assertEquals(picked, pixel(0, 15));
    }

    /** The view point where a picture fitted (centred) in the rectangle shows its pixel (x, y). */
    private static float[] fitted(float left, float top, float width, float height, float x, float y) {
        // The picture is 40x30, scaled to fit by the smaller ratio and centred. The + 0.5 picks
        // the pixel's centre, so x = -0.5 gives the picture's left edge. For example, a rectangle
        // of 400x300 at (0, 0) has scale 10, and pixel (10, 8) maps to (105, 85).
        float scale = Math.min(width / 40, height / 30);
        return new float[]{left + (width - 40 * scale) / 2 + (x + 0.5f) * scale, top + (height - 30 * scale) / 2 + (y + 0.5f) * scale};
    }

    // An overlay tapped shows over the photo at 70%; compare shows the photo; save bakes it in
    @Test
    public void overlay() throws Exception {
        open();
        tool(R.string.text_overlay);
        RecyclerView overlays = a.findViewById(R.id.rvOverlayView);
        TestSupport.waitFor(() -> overlays.getChildCount() > 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.saveOverlay).getVisibility());
        overlays.getChildAt(0).performClick();
        idle();
        // The overlay preview sits in the view's surface drawable, and its red rises by more than
        // 100 at (0, 0). The current bitmap keeps the photo until save.
        Bitmap shown = ((BitmapDrawable) view.getGLSurfaceView().getDrawable()).getBitmap();
        assertTrue(Color.red(shown.getPixel(0, 0)) > Color.red(photo.getPixel(0, 0)) + 100);
        assertEquals(photo.getPixel(0, 0), pixel(0, 0));
        // Holding compare hides the preview (alpha 0), and lifting the finger shows it again.
        touch(a.findViewById(R.id.compareOverlay), MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(0f, view.getGLSurfaceView().getAlpha(), 0);
        touch(a.findViewById(R.id.compareOverlay), MotionEvent.ACTION_UP, 1, 1);
        assertEquals(1f, view.getGLSurfaceView().getAlpha(), 0);
        shot("editor_overlay");
        click(R.id.saveOverlay);
        // Save applies the overlay in the background. The test waits until the current bitmap
        // matches the preview's corner.
        TestSupport.waitFor(() -> pixel(0, 0) == shown.getPixel(0, 0));
        assertEquals(a.getString(R.string.text_photo_editor), title());
    }

    // Insta puts the photo on a square over its blurred copy
    @Test
    public void insta() throws Exception {
        open();
        tool(R.string.editor_tool_insta);
        dialog().findViewById(R.id.dialog_ok).performClick();
        idle();
        // The square side is the longer side, 40. The 30-high photo is centred with (40 - 30) / 2
        // = 5 pixels above it, so the photo's (10, 5) shows at (10, 10).
        assertEquals(40, view.getCurrentBitmap().getWidth());
        assertEquals(40, view.getCurrentBitmap().getHeight());
        assertEquals(photo.getPixel(10, 5), pixel(10, 10));
    }

    // Splash shows black and white and the brush brings back the colours; blur blurs
    @Test
    public void splashAndBlur() throws Exception {
        open();
        tool(R.string.editor_tool_splash);
        Dialog d = dialog();
        View brush = ((ViewGroup) d.findViewById(R.id.dialog_frame)).getChildAt(0);
        TestSupport.waitFor(() -> brush.getWidth() > 0);
        // One touch down on the brush view, at the place where photo pixel (10, 8) is drawn. After
        // OK, only that spot keeps its colour, and the far corner (39, 0) is grey.
        float[] at = fitted(0, 0, brush.getWidth(), brush.getHeight(), 10, 8);
        touch(brush, MotionEvent.ACTION_DOWN, at[0], at[1]);
        d.findViewById(R.id.dialog_ok).performClick();
        idle();
        assertTrue(grey(pixel(39, 0)));
        assertEquals(photo.getPixel(10, 8), pixel(10, 8));

        // Read from the splash result, not the photo. Blur must spread the white square's 255 blue
        // into the pixel beside it by more than 20.
        int nearSquare = pixel(17, 15);
        tool(R.string.editor_tool_blur);
        dialog().findViewById(R.id.dialog_ok).performClick();
        idle();
        assertTrue(Color.blue(pixel(17, 15)) > Color.blue(nearSquare) + 20);
    }

    // Colour splash starts from black and white and returns through the editor; back after
    // a cancelled colour splash asks before leaving
    @Test
    public void colorSplash() throws Exception {
        open();
        tool(R.string.editor_tool_color);
        dialog().findViewById(R.id.dialog_ok).performClick();
        idle();
        assertTrue(grey(pixel(39, 0)));
        assertTrue(grey(pixel(0, 29)));

        tool(R.string.editor_tool_color);
        // A cancelled colour splash leaves the editor in a state where back shows the exit dialog
        // instead of leaving. no closes it.
        dialog().findViewById(R.id.dialog_cancel).performClick();
        idle();
        a.onBackPressed();
        assertFalse(a.isFinishing());
        dialog().findViewById(R.id.no).performClick();
    }

    // Dragging the crop frame's top-left corner to the middle keeps the bottom-right quarter
    @Test
    public void crop() throws Exception {
        open();
        tool(R.string.editor_tool_crop);
        DialogFragment fragment = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("CropDialogFragment");
        TestSupport.waitFor(() -> fragment.getView() != null && fragment.getView().getWidth() > 0);
        View cropView = ((ViewGroup) fragment.getView().findViewById(R.id.dialog_frame)).getChildAt(0);
        // The crop view draws the picture inside a 16 dp margin, converted here to pixels.
        float margin = 16 * a.getResources().getDisplayMetrics().density;
        float[] from = fitted(margin, margin, cropView.getWidth() - 2 * margin, cropView.getHeight() - 2 * margin, -0.5f, -0.5f);
        // (-0.5, -0.5) gives the picture's top-left corner, and (19.5, 14.5) the point between
        // pixels 19 and 20 and rows 14 and 15. Dragging the corner there leaves the 20x15
        // bottom-right quarter, so (5, 5) shows the photo's (25, 20).
        float[] to = fitted(margin, margin, cropView.getWidth() - 2 * margin, cropView.getHeight() - 2 * margin, 19.5f, 14.5f);
        touch(cropView, MotionEvent.ACTION_DOWN, from[0], from[1]);
        touch(cropView, MotionEvent.ACTION_MOVE, to[0], to[1]);
        touch(cropView, MotionEvent.ACTION_UP, to[0], to[1]);
        fragment.getView().findViewById(R.id.dialog_ok).performClick();
        idle();
        assertEquals(20, view.getCurrentBitmap().getWidth());
        assertEquals(15, view.getCurrentBitmap().getHeight());
        assertEquals(photo.getPixel(25, 20), pixel(5, 5));
    }

    /** Whether the add-photo layer shows the colour in its middle. */
    private boolean addedShows(int color) {
        View sorter = a.findViewById(R.id.photoSorterView);
        // Returns false before layout, because a zero-width view would make createBitmap throw.
        // waitFor then keeps polling instead.
        if (sorter.getWidth() == 0)
            return false;
        Bitmap b = Bitmap.createBitmap(sorter.getWidth(), sorter.getHeight(), Bitmap.Config.ARGB_8888);
        sorter.draw(new android.graphics.Canvas(b));
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == color;
    }

    /** Whether the picture's own corners show around the added photos (b: the composition). */
    private boolean cornersShow(Bitmap b) {
        // Compares the top-left and bottom-right corners with the photo's (0, 0) and (39, 29).
        return b.getPixel(0, 0) == photo.getPixel(0, 0) && b.getPixel(b.getWidth() - 1, b.getHeight() - 1) == photo.getPixel(39, 29);
    }

    // Picked photos, smaller and larger than the screen, come in centred and scaled down
    // over the picture, which shows around them; OK makes the composition the picture
    @Test
    public void addPhoto() throws Exception {
        open();
        Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // Wider than the screen, so it must be scaled down for the corners of the photo beneath to
        // stay visible.
        Bitmap yellow = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
        yellow.eraseColor(Color.YELLOW);
        tool(R.string.text_add_photo);
        TestSupport.answerPick(a, save(red, "red.png", Bitmap.CompressFormat.PNG));
        TestSupport.waitFor(() -> addedShows(Color.RED));
        assertEquals(a.getString(R.string.text_add_photo), title());
        click(R.id.inline_add_photo);
        TestSupport.answerPick(a, save(yellow, "yellow.png", Bitmap.CompressFormat.PNG));
        TestSupport.waitFor(() -> addedShows(Color.YELLOW));
        shot("editor_add_photo");
        View layout = a.findViewById(R.id.dp_main_layout);
        // The layout is drawn into a bitmap through the activity's own helper, before OK, to show
        // the photo still shows around the added pictures.
        assertTrue(cornersShow(EditImageActivity.loadBitmapFromView(layout, layout.getWidth(), layout.getHeight())));
        click(R.id.okEditMode);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(Color.YELLOW, pixel(view.getCurrentBitmap().getWidth() / 2, view.getCurrentBitmap().getHeight() / 2));
        assertTrue(cornersShow(view.getCurrentBitmap()));
    }

    /** Picks the same photo count times at once, as a multi-selection. */
    private void pickMany(File picture, int count) {
        // Takes the pick request the editor started and answers it with one ClipData holding count
        // Uris of the same file. The first comes from newRawUri with an empty label, then count -
        // 1 more are added.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(picture));
        for (int i = 1; i < count; i++)
            clip.addItem(new ClipData.Item(Uri.fromFile(picture)));
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, data);
        idle();
    }

    // More than 9 at once is refused; after 8 added photos no more are taken; removing
    // stops at none
    @Test
    public void addPhotoLimits() throws Exception {
        open();
        File[] pictures = new File[2];
        int[] colors = {Color.RED, Color.GREEN};
        for (int i = 0; i < 2; i++) {
            Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            b.eraseColor(colors[i]);
            pictures[i] = save(b, "added" + i + ".png", Bitmap.CompressFormat.PNG);
        }
        tool(R.string.text_add_photo);
        // Ten in one selection goes over the limit of nine. It gives the max_photo_count toast and
        // leaves the main editor showing.
        pickMany(pictures[0], 10);
        assertEquals(a.getString(R.string.max_photo_count), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view.getVisibility());

        tool(R.string.text_add_photo);
        // Eight single picks, alternating red and green, each waited for. The first answers the
        // tool's own pick, the others come through inline add. The eighth (i = 7) is green.
        for (int i = 0; i < 8; i++) {
            if (i > 0)
                click(R.id.inline_add_photo);
            TestSupport.answerPick(a, pictures[i % 2]);
            int color = colors[i % 2];
            TestSupport.waitFor(() -> addedShows(color));
        }
        ShadowToast.reset();
        // A ninth pick gives the add_photo_limit toast, and green stays on top.
        click(R.id.inline_add_photo);
        TestSupport.answerPick(a, pictures[0]);
        assertEquals(a.getString(R.string.add_photo_limit), ShadowToast.getTextOfLatestToast());
        assertTrue(addedShows(Color.GREEN));

        // Eight deletes empty the layer, so its centre reads 0 (transparent), and none of them
        // shows a new toast. A ninth delete gives add_photo_remove.
        for (int i = 0; i < 8; i++)
            click(R.id.inline_delete_photo);
        assertTrue(addedShows(0));
        assertEquals(a.getString(R.string.add_photo_limit), ShadowToast.getTextOfLatestToast());
        click(R.id.inline_delete_photo);
        assertEquals(a.getString(R.string.add_photo_remove), ShadowToast.getTextOfLatestToast());
        click(R.id.cancelEditMode);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(photo.getPixel(5, 5), pixel(5, 5));

        // Eight photos, cancelled once all have arrived, count no more: the next add takes a photo again.
        tool(R.string.text_add_photo);
        pickMany(pictures[1], 8);
        // brojac counts the added photos. After eight arrive in one pick, cancel must reset the
        // count, or the next add would be refused.
        TestSupport.waitFor(() -> a.brojac == 8 && addedShows(Color.GREEN));
        click(R.id.cancelEditMode);
        tool(R.string.text_add_photo);
        TestSupport.answerPick(a, pictures[0]);
        TestSupport.waitFor(() -> addedShows(Color.RED));
    }

    // Cancel and back drop a tool's change, OK keeps it as the base of the next tool
    @Test
    public void cancelRestoresOkCommits() throws Exception {
        open();
        tool(R.string.text_round);
        slide(R.id.seekBar, 15);
        // Back during round drops the corner cut, so alpha stays 255.
        a.onBackPressed();
        idle();
        assertEquals(255, Color.alpha(pixel(0, 0)));
        assertEquals(a.getString(R.string.text_photo_editor), title());

        tool(R.string.text_filter);
        ViewGroup thumbnails = a.findViewById(R.id.all_filters);
        TestSupport.waitFor(() -> thumbnails.getChildCount() == AppConstants.ALL_FILTERS.length);
        thumbnails.getChildAt(1).performClick();
        a.onBackPressed();
        idle();
        assertEquals(photo.getPixel(39, 0), pixel(39, 0));

        tool(R.string.text_adjust);
        tool(R.id.rvAdjustTools, R.string.text_brightness);
        slide(R.id.seekBar, 150);
        click(R.id.okEditMode);
        // The brightened pixel after OK becomes the base. Back on contrast must return to it, not
        // to the original photo.
        int bright = pixel(10, 5);
        tool(R.id.rvAdjustTools, R.string.text_contrast);
        slide(R.id.seekBar, 0);
        a.onBackPressed();
        idle();
        assertEquals(bright, pixel(10, 5));
        click(R.id.okEditMode);
        assertEquals(a.getString(R.string.text_photo_editor), title());

        tool(R.string.text_overlay);
        RecyclerView overlays = a.findViewById(R.id.rvOverlayView);
        TestSupport.waitFor(() -> overlays.getChildCount() > 0);
        overlays.getChildAt(0).performClick();
        // Cancel on overlay must leave both the preview drawable and the current bitmap at the
        // brightened picture, and bring back the save button.
        click(R.id.cancelOverlay);
        assertEquals(bright, ((BitmapDrawable) view.getGLSurfaceView().getDrawable()).getBitmap().getPixel(10, 5));
        assertEquals(bright, pixel(10, 5));
        assertEquals(View.VISIBLE, a.findViewById(R.id.save).getVisibility());
    }

    // Next saves the picture to a temp file and opens the hub with it; the hub's editor
    // button opens the editor on that picture again
    @Test
    public void nextOpensTheHub() throws Exception {
        open();
        tool(R.string.text_round);
        slide(R.id.seekBar, 15);
        click(R.id.okEditMode);
        click(R.id.save);
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(a.isFinishing());
        String path = ((Global) a.getApplication()).getSelectedPicturePath();
        assertTrue(path.startsWith("file://") && new File(path.substring(7)).exists());
        ChooseActivity hub = TestSupport.next(a, ChooseActivity.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) hub.findViewById(R.id.choose_picture)).getDrawable()).getBitmap();
        // The hub gets the rounded picture: a transparent corner, and the top middle (20, 5)
        // unchanged.
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
        assertEquals(photo.getPixel(20, 5), shown.getPixel(20, 5));
        TestSupport.screenshot(hub, "editor_hub");

        hub.findViewById(R.id.part_editor).performClick();
        // The hub's editor button sets the flag to CHOOSE_ACTIVITY, and the editor opens on the
        // same rounded picture.
        assertEquals(Global.From.CHOOSE_ACTIVITY, Global.getEditorFrom());
        a = TestSupport.next(hub, EditImageActivity.class);
        view = a.findViewById(R.id.photoEditorView);
        TestSupport.waitFor(() -> view.getCurrentBitmap() != null);
        assertEquals(0, Color.alpha(pixel(0, 0)));
        assertEquals(photo.getPixel(20, 5), pixel(20, 5));
    }

    // Exit: back on the editor asks first; yes returns to where the editor was opened from
    @Test
    public void exitDialog() throws Exception {
        open();
        a.onBackPressed();
        dialog().findViewById(R.id.no).performClick();
        idle();
        assertTrue(!a.isFinishing());
        a.onBackPressed();
        dialog().findViewById(R.id.yes).performClick();
        idle();
        assertTrue(a.isFinishing());
        // Opened from START, yes goes back to the editor chooser.
        assertEquals(ChooseEditorActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        open();
        // Set after open, since open always sets START. Yes must then go back to the hub.
        Global.setEditorFrom(Global.From.CHOOSE_ACTIVITY);
        a.onBackPressed();
        dialog().findViewById(R.id.yes).performClick();
        idle();
        assertEquals(ChooseActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    // The loading cover: a hide called straight after a show leaves it down once both delays pass
    @Test
    public void loadingCoverFollowsTheLastCall() throws Exception {
        open();
        for (int i = 0; i < 20; i++) {
            // A show followed straight away by a hide, then 500 ms for the delays of both calls to
            // pass. Twenty rounds repeat it to catch timing that fails only sometimes.
            a.showLoading(true);
            a.showLoading(false);
            Thread.sleep(500);
            idle();
            assertEquals("run " + i, View.GONE, a.findViewById(R.id.loadingView).getVisibility());
        }
    }

    /**
     * Lets each adjust case keep a pixel check that runs only after its slide is applied.
     */
    private interface Check {
        boolean holds();
    }
}
