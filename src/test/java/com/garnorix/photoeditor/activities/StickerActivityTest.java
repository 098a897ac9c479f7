/*
 * Drives StickerActivity under Robolectric with native graphics, so pixel checks read what the
 * screen actually draws. The screen is reached either from the start, through the stickers button
 * and a picture pick answered with a generated PNG, or from the ChooseActivity hub with bitmaps
 * pushed into MySingleton.bitmapPhoto. fromStart opens the screen, openStrip unlocks the first
 * category and shows its sticker strip, and tapSticker adds a sticker and waits for red at the
 * picture's centre. drag and pixel then move the sticker and sample the screen. The origin and the
 * MySingleton fields are static, so @Before puts them back before every test.
 */
package com.garnorix.photoeditor.activities;

import static com.garnorix.photoeditor.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnorix.MySingleton;
import com.garnorix.photoeditor.R;
import com.garnorix.photoeditor.database.DbHelper;
import com.garnorix.photoeditor.neweditor.main.activity.EditImageActivity;
import com.garnorix.photoeditor.neweditor.view.PhotoEditorView;
import com.garnorix.photoeditor.util.Global;
import com.garnorix.photoeditor.util.Global.From;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerActivityTest extends Screens {

    /**
     * This exact colour is compared for equality wherever the added sticker should be drawn.
     */
    static final int RED = Color.rgb(229, 57, 53);

    @Before
    public void resetStickers() {
        // Each test starts from the START origin, with no sub-menu chosen and index 0, whatever an
        // earlier test left behind.
        Global.setStickersFrom(From.START);
        MySingleton.isSubMenuChoosen = false;
        MySingleton.tempIndex = 0;
    }

    /** A picked picture, yellow above and blue below, so a turn shows. */
    static File picture(int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // The array covers the top height/2 rows at stride width. For 240×160 that is 19200
        // pixels, or 80 yellow rows over 80 blue ones.
        int[] yellow = new int[width * height / 2];
        java.util.Arrays.fill(yellow, Color.YELLOW);
        bitmap.setPixels(yellow, 0, width, 0, 0, width, height / 2);
        // The same cache name is used every time, so each call overwrites the previous picture.
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the exact YELLOW and BLUE equality checks later still hold after
            // decoding.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The start's stickers button, the picture pick, then the sticker screen. */
    static StickerActivity fromStart() throws IOException {
        return fromStart(picture(240, 160));
    }

    static StickerActivity fromStart(File picture) {
        StartActivity start = build(StartActivity.class);
        start.findViewById(R.id.part_stickers).performClick();
        answerPick(start, picture);
        // The pick intent is taken off the queue first, so opened() finds the sticker screen as
        // the next launch.
        shadowOf(start).getNextStartedActivity(); // the pick itself
        StickerActivity stickers = opened(start, StickerActivity.class);
        // The picked picture loads asynchronously, so the test waits until iv_1 holds a real
        // bitmap.
        waitFor(() -> ((ImageView) stickers.findViewById(R.id.iv_1)).getDrawable() instanceof BitmapDrawable);
        settle();
        return stickers;
    }

    /** The first section, then its first category downloaded through the unlock dialog. */
    static void openStrip(StickerActivity a) {
        row(a, R.id.sections_stickers, 0).performClick();
        waitFor(() -> shown(a, R.id.main_category));
        // A locked category does not open on a row tap, so the download button is used instead.
        row(a, R.id.categories_stickers, 0).findViewById(R.id.download_btn).performClick();
        // watch_ad in the unlock dialog starts the download and unlocks the category.
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad).performClick();
        // Looking up the strip's second row needs the downloaded stickers to be listed, so it
        // stands as the wait for the download.
        row(a, R.id.stickersList, 1);
        settle();
    }

    static void tapSticker(StickerActivity a) {
        row(a, R.id.stickersList, 0).performClick();
        waitFor(() -> {
            try {
                // The sticker is placed at the picture's centre, so red at the middle of iv_1
                // marks it as drawn.
                return pixel(a, R.id.iv_1, 0.5f, 0.5f) == RED;
            } catch (IOException e) {
                // waitFor takes a lambda that cannot throw a checked exception, so the IOException
                // is wrapped.
                throw new UncheckedIOException(e);
            }
        });
    }

    /** The colour the screen shows at a point of a view, given in the view's own share (0..1). */
    static int pixel(StickerActivity a, int viewId, float x, float y) throws IOException {
        View view = a.findViewById(viewId);
        int[] at = new int[2];
        // Window coordinates match the whole-window screenshot. A view at (0, 120) that is 480
        // wide, sampled at x share 0.5, reads window pixel x 240.
        view.getLocationInWindow(at);
        return screenshot(a, "stickers").getPixel(at[0] + (int) (view.getWidth() * x), at[1] + (int) (view.getHeight() * y));
    }

    static void drag(StickerActivity a, int viewId, float dx) {
        View view = a.findViewById(viewId);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The drag starts at the view's centre and moves only along x. With dx 40 the events are
        // at offsets 0, 20, 40 and 40.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = a.getWindow().getDecorView();
        for (float[] step : new float[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dx / 2},
                {MotionEvent.ACTION_MOVE, dx}, {MotionEvent.ACTION_UP, dx}}) {
            // All events share downTime and eventTime t, with meta state 0.
            MotionEvent event = MotionEvent.obtain(t, t, (int) step[0], x + step[1], y, 0);
            // Dispatching through the decor view sends each event along the normal touch path to
            // whatever lies under the point.
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        settle();
    }

    static boolean shown(StickerActivity a, int viewId) {
        // INVISIBLE and GONE both count as not shown.
        return a.findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    /** From the start, a picked picture opens the sticker screen on its section panel. */
    @Test
    public void startOpensTheSectionPanelOverThePickedPicture() throws IOException {
        // Preset to CHOOSE_ACTIVITY, so the START asserted below shows that the start button wrote
        // it.
        Global.setStickersFrom(From.CHOOSE_ACTIVITY);
        StickerActivity a = fromStart();
        assertEquals(4, Global.getChosenApplication());
        assertEquals(From.START, Global.getStickersFrom());
        assertTrue(file("scripts/stickers/sections.json").exists());
        String path = ((Global) app).getSelectedPicturePath();
        assertTrue(path.startsWith("file://") && new File(path.substring(7)).exists());
        assertEquals("Select stickers", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertTrue(shown(a, R.id.main_section));
        assertFalse(shown(a, R.id.main_category));
        assertEquals("Stickers", ((TextView) row(a, R.id.sections_stickers, 0).findViewById(R.id.section_name)).getText().toString());
        screenshot(a, "stickers_sections");
        // The picture lies behind the panel, loaded from the picked file.
        assertEquals(240, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_1)).getDrawable()).getBitmap().getWidth());
    }

    /**
     * A section opens its category panel; a locked category does not open; download goes
     * through the unlock dialog, fetches the script and its pictures, unlocks the category and
     * opens the strip; delete locks it again; offline, download asks for Wi-Fi.
     */
    @Test
    public void categoryPanelDownloadsUnlocksAndDeletes() throws IOException {
        StickerActivity a = fromStart();
        row(a, R.id.sections_stickers, 0).performClick();
        View category = row(a, R.id.categories_stickers, 0);
        assertTrue(shown(a, R.id.main_category));
        assertEquals("Shapes", ((TextView) category.findViewById(R.id.category_name)).getText().toString());
        // Tapping a still-locked category only raises the must_download toast and leaves the
        // sticker menu hidden.
        category.performClick();
        assertEquals(app.getString(R.string.must_download), ShadowToast.getTextOfLatestToast());
        assertFalse(shown(a, R.id.stickers_menu));

        category.findViewById(R.id.download_btn).performClick();
        Dialog unlock = ShadowDialog.getLatestDialog();
        // The go_premium button is what identifies the unlock dialog.
        assertNotNull(unlock.findViewById(R.id.go_premium));
        unlock.findViewById(R.id.watch_ad).performClick();
        row(a, R.id.stickersList, 1);
        File folder = file("downloaded_categories/stickers/section_1/shapes");
        assertTrue(new File(folder, "red_circle.png").exists() && new File(folder, "green_square.png").exists());
        // The unlock is recorded in the database. After the delete, the same query must read
        // false.
        assertTrue(new DbHelper(app).checkIfCatUnlocked(1, 1, 4));
        assertFalse(shown(a, R.id.main_category));
        assertTrue(shown(a, R.id.stickers_menu) && shown(a, R.id.main_horizontal_list_cluster));
        assertEquals("Add a sticker", ((TextView) a.findViewById(R.id.title)).getText().toString());

        // This button reopens the category panel over the editor.
        a.findViewById(R.id.stickers_categories).performClick();
        assertTrue(shown(a, R.id.main_category));
        settle();
        // The row is fetched again after settling, so the trash check uses the row as it is now
        // bound.
        category = row(a, R.id.categories_stickers, 0);
        assertEquals(View.VISIBLE, category.findViewById(R.id.trash_btn).getVisibility());
        category.findViewById(R.id.trash_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertFalse(new DbHelper(app).checkIfCatUnlocked(1, 1, 4));
        // Deleting removes the whole category folder, not only its pictures.
        assertFalse(folder.exists());
        assertEquals(View.VISIBLE, category.findViewById(R.id.download_btn).getVisibility());

        // Offline, the download button leads to the turn_wifi dialog instead of the unlock dialog.
        offline();
        category.findViewById(R.id.download_btn).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.turn_wifi));
    }

    /**
     * A section with no visible category shows the no-access dialog, whose OK leads back to
     * the sections; a category's info shows the timed preview with its info image.
     */
    @Test
    public void emptySectionLeadsBackAndInfoShowsThePreview() throws IOException {
        StickerActivity a = fromStart();
        // Row 1 is a section whose categories are all hidden.
        row(a, R.id.sections_stickers, 1).performClick();
        // The dialog appears only after the section's categories arrive, hence the wait.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog noAccess = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_access), shadowOf(noAccess).getMessage().toString());
        noAccess.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown(a, R.id.main_section));
        assertFalse(shown(a, R.id.main_category));

        row(a, R.id.sections_stickers, 0).performClick();
        waitFor(() -> shown(a, R.id.main_category));
        row(a, R.id.categories_stickers, 0).findViewById(R.id.info).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        View ok = preview.findViewById(R.id.okBtn);
        ImageView info = preview.findViewById(R.id.scroll);
        // The preview is timed: OK starts out GONE and appears later, together with the info
        // image.
        assertEquals(View.GONE, ok.getVisibility());
        waitFor(() -> ok.getVisibility() == View.VISIBLE && info.getDrawable() instanceof BitmapDrawable);
        ok.performClick();
        assertFalse(preview.isShowing());
    }

    /**
     * A tapped sticker shows over a picture larger than the screen, moves by touch, goes;
     * rotate turns both, and the sticker stays on its spot of the picture.
     */
    @Test
    public void stickerShowsOverThePictureAndTurnsWithIt() throws IOException {
        // An 800×500 picture is larger than the screen, so it must be scaled down to fit iv_1.
        StickerActivity a = fromStart(picture(800, 500));
        openStrip(a);
        // Before any sticker, 10% down the centre line falls in the yellow top half.
        assertEquals(Color.YELLOW, pixel(a, R.id.iv_1, 0.5f, 0.1f));
        tapSticker(a);
        screenshot(a, "stickers_sticker");
        assertEquals(RED, pixel(a, R.id.iv_1, 0.5f, 0.5f));

        // This is the x share the sticker should reach after the 40-pixel drag. If iv_1 is 480
        // wide, it is 0.5 + 40/480 ≈ 0.583.
        float moved = 0.5f + 40f / a.findViewById(R.id.iv_1).getWidth();
        drag(a, R.id.iv_1, 40);
        assertNotEquals(RED, pixel(a, R.id.iv_1, 0.5f, 0.5f));
        assertEquals(RED, pixel(a, R.id.iv_1, moved, 0.5f));
        // The remove button takes away the selected sticker, so the moved spot is no longer red.
        a.findViewById(R.id.stickers_horizontal_list_cluster_remove_image).performClick();
        settle();
        assertNotEquals(RED, pixel(a, R.id.iv_1, moved, 0.5f));

        tapSticker(a);
        // The sticker is moved off-centre again so that the rotation's direction shows in where it
        // ends up.
        drag(a, R.id.iv_1, 40);
        View wrap = a.findViewById(R.id.relativeWrap);
        // The 800×500 picture makes the wrap landscape before the turn.
        assertTrue(wrap.getWidth() > wrap.getHeight());
        a.findViewById(R.id.stickers_rotate).performClick();
        assertTrue(shown(a, R.id.orientation));
        a.findViewById(R.id.left_rotation).performClick();
        settle();
        screenshot(a, "stickers_rotated");
        assertTrue(wrap.getWidth() < wrap.getHeight());
        // Turned left: the picture's top (yellow) is now on the left, the sticker on its spot.
        assertEquals(Color.YELLOW, pixel(a, R.id.relativeWrap, 0.1f, 0.5f));
        assertEquals(Color.BLUE, pixel(a, R.id.relativeWrap, 0.9f, 0.5f));
        // A left turn moves the picture's right side to the top. A sticker at x share m therefore
        // lands at y share 1 − m.
        assertEquals(RED, pixel(a, R.id.relativeWrap, 0.5f, 1 - moved));
        a.findViewById(R.id.right_rotation).performClick();
        // Two right turns after one left add up to one right turn. The right side goes to the
        // bottom, so the sticker sits at y share m.
        a.findViewById(R.id.right_rotation).performClick();
        settle();
        assertEquals(RED, pixel(a, R.id.relativeWrap, 0.5f, moved));
    }

    /** Next captures the turned picture with its sticker, saves it and hands it to the hub. */
    @Test
    public void nextHandsTheCompositionToTheHub() throws IOException {
        StickerActivity a = fromStart();
        openStrip(a);
        tapSticker(a);
        a.findViewById(R.id.stickers_rotate).performClick();
        // The picture is turned left before saving, so the capture is portrait and the colour
        // positions below can be checked.
        a.findViewById(R.id.left_rotation).performClick();
        settle();
        View wrap = a.findViewById(R.id.relativeWrap);
        a.findViewById(R.id.btn_save).performClick();

        // Save appends the composition to the end of bitmapPhoto.
        Bitmap composed = MySingleton.bitmapPhoto.get(MySingleton.bitmapPhoto.size() - 1);
        // The capture has the size of the wrap on screen, not of the source picture.
        assertEquals(wrap.getWidth(), composed.getWidth());
        assertEquals(wrap.getHeight(), composed.getHeight());
        int w = composed.getWidth(), h = composed.getHeight();
        assertEquals(Color.YELLOW, composed.getPixel(w / 10, h / 2));
        assertEquals(Color.BLUE, composed.getPixel(w * 9 / 10, h / 2));
        assertEquals(RED, composed.getPixel(w / 2, h / 2));
        // The selection frame is cleared before the capture.
        assertEquals(Color.YELLOW, composed.getPixel(w / 2 - 10, h / 2 - 24));
        String path = ((Global) app).getSelectedPicturePath();
        // The file at the selected path holds the same composition, at the same width.
        assertEquals(w, BitmapFactory.decodeFile(path.substring("file://".length())).getWidth());
        assertFalse(MySingleton.isSubMenuChoosen);

        ChooseActivity hub = next(a, ChooseActivity.class);
        // The hub shows the very bitmap object that save added to the list.
        assertSame(composed, ((BitmapDrawable) ((ImageView) hub.findViewById(R.id.choose_picture)).getDrawable()).getBitmap());
        screenshot(hub, "stickers_hub");
    }

    /** Every fifth section tap goes through the interstitial, which opens the section when closed. */
    @Test
    public void everyFifthSectionTapShowsTheInterstitialFirst() throws IOException {
        StickerActivity a = fromStart();
        // With AdMob ready, taps 1 to 4 leave the ad loaded. The fifth shows it, and the category
        // panel opens only once the ad closes.
        InterstitialAd.setReadyForTest(true);
        for (int tap = 1; tap <= 5; tap++) {
            row(a, R.id.sections_stickers, 0).performClick();
            waitFor(() -> shown(a, R.id.main_category));
            assertEquals(tap < 5, new InterstitialAd(app).isLoaded());
            // Back from the category panel returns to the section panel, ready for the next tap.
            a.onBackPressed();
            assertTrue(shown(a, R.id.main_section));
        }
        // This count lives in "stickers" (mode 0 is MODE_PRIVATE) and resets to 1 on the tap that
        // showed the ad.
        assertEquals(1, app.getSharedPreferences("stickers", 0).getInt("click", 0));
    }

    /**
     * Back and the header's left button per panel: the category panel goes back to sections; the
     * section panel asks with stickers_dialog, the editor with exit_dialog; yes returns to the origin.
     */
    @Test
    public void backAndExitDialogsFollowThePanelAndTheOrigin() throws IOException {
        StickerActivity a = fromStart();
        a.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The section-panel dialog has no main_text while the exit dialog does, which is how the
        // test tells them apart. "no" keeps the screen open.
        assertNull(ask.findViewById(R.id.main_text));
        ask.findViewById(R.id.no).performClick();

        row(a, R.id.sections_stickers, 0).performClick();
        waitFor(() -> shown(a, R.id.main_category));
        // btn_more, the header's left button, takes the category panel back to the sections.
        a.findViewById(R.id.btn_more).performClick();
        assertTrue(shown(a, R.id.main_section));
        openStrip(a);
        // With the strip open, back asks through the exit dialog.
        a.onBackPressed();
        ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask.findViewById(R.id.main_text));
        ask.findViewById(R.id.no).performClick();

        // The lists reopened over the editor: back leaves the categories, then asks.
        a.findViewById(R.id.stickers_categories).performClick();
        assertTrue(shown(a, R.id.main_category));
        a.onBackPressed();
        assertTrue(shown(a, R.id.main_section));
        a.onBackPressed();
        ask = ShadowDialog.getLatestDialog();
        assertNull(ask.findViewById(R.id.main_text));
        // "yes" leads to the origin, which is START here because fromStart came from the start
        // screen, and finishes the sticker screen.
        ask.findViewById(R.id.yes).performClick();
        next(a, StartActivity.class);
        assertTrue(a.isFinishing());
    }

    /**
     * With no sections (the content server out of reach), the no-access dialog's OK opens the hub,
     * which shows the picked picture and opens the editor on it.
     */
    @Test
    public void noSectionsLeadToTheHubWithThePickedPicture() throws IOException {
        StartActivity start = build(StartActivity.class);
        start.findViewById(R.id.part_stickers).performClick();
        answerPick(start, picture(240, 160));
        shadowOf(start).getNextStartedActivity(); // the pick itself
        // Waiting until the sticker screen is queued lets the sections download end before the
        // script is deleted.
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        file("scripts/stickers/sections.json").delete(); // a failed download leaves no script
        StickerActivity a = next(start, StickerActivity.class);
        // OK on the no-access dialog leads to the hub, not back to the start.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ChooseActivity hub = opened(a, ChooseActivity.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) hub.findViewById(R.id.choose_picture)).getDrawable()).getBitmap();
        assertEquals(240, shown.getWidth());
        // (10, 10) lies in the yellow top half of the 240×160 picture, and (10, 150) in the blue
        // bottom half.
        assertEquals(Color.YELLOW, shown.getPixel(10, 10));
        hub.findViewById(R.id.part_editor).performClick();
        PhotoEditorView editor = next(hub, EditImageActivity.class).findViewById(R.id.photoEditorView);
        // The editor loads its bitmap asynchronously.
        waitFor(() -> editor.getCurrentBitmap() != null);
        assertEquals(240, editor.getCurrentBitmap().getWidth());
        assertEquals(Color.BLUE, editor.getCurrentBitmap().getPixel(10, 150));
    }

    /**
     * From the hub the picture in hand is shown, ahead of the selected picture's path; an edited
     * picture comes ahead of both. Back from there returns to the hub.
     */
    @Test
    public void hubHandsThePictureInHandAheadOfThePath() throws IOException {
        ((Global) app).setSelectedPicturePath("file://" + picture(240, 160).getAbsolutePath());
        Bitmap inHand = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        MySingleton.bitmapPhoto.add(Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888));
        // inHand is appended last, which makes it the picture in hand.
        MySingleton.bitmapPhoto.add(inHand);
        ChooseActivity hub = build(ChooseActivity.class);
        hub.findViewById(R.id.part_face_stickers).performClick();
        StickerActivity a = opened(hub, StickerActivity.class);
        // Face stickers are application 8, and the origin becomes CHOOSE_ACTIVITY because they
        // were opened from the hub.
        assertEquals(8, Global.getChosenApplication());
        assertEquals(From.CHOOSE_ACTIVITY, Global.getStickersFrom());
        assertEquals(1, MySingleton.tempIndex);
        // The 50×50 bitmap in hand is shown instead of the 240×160 picture at the selected path.
        assertSame(inHand, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_1)).getDrawable()).getBitmap());
        assertEquals("Face stickers", ((TextView) row(a, R.id.sections_stickers, 0).findViewById(R.id.section_name)).getText().toString());
        a.onBackPressed();
        // "yes" on the exit dialog returns to the hub, which is this origin.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        next(a, ChooseActivity.class);

        ((Global) app).setIsSelectedPictureEdited(true);
        // A fresh sticker screen is built directly, with the edited flag set.
        a = build(StickerActivity.class);
        settle();
        Object shown = ((ImageView) a.findViewById(R.id.iv_1)).getDrawable();
        // This only excludes inHand. The screen may show a drawable of another kind.
        assertFalse(shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() == inHand);
    }
}
