/*
 * Robolectric tests that walk the background changer from start to end, through real screens: the
 * start screen or the hub, the pick screen, the turn and flip editor, the eraser, the background
 * screen, and back to the hub. Screens hand work on through shared static state: the Global
 * eraser-from flag, the MySingleton.bitmapPhoto list, BGChangerEditActivity.output and
 * EraseActivity.highResolutionOutput. setUp resets that state before every test. The helpers send
 * made-up touch events, read pixels by drawing a view into a fresh bitmap, and build the section
 * and category state in a fixed order (openSection, then openBackground) for the tests that need a
 * downloaded background.
 */
package com.garnorix.photoeditor.eraser.eraser.activity;

import static com.garnorix.photoeditor.TestSupport.next;
import static com.garnorix.photoeditor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.MySingleton;
import com.garnorix.photoeditor.R;
import com.garnorix.photoeditor.TestSupport;
import com.garnorix.photoeditor.activities.ChooseActivity;
import com.garnorix.photoeditor.activities.StartActivity;
import com.garnorix.photoeditor.database.DbHelper;
import com.garnorix.photoeditor.eraser.BGChangerActivity;
import com.garnorix.photoeditor.util.DownloadFileInternal;
import com.garnorix.photoeditor.util.Global;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The background changer: pick, turn and flip, erase, place on a background. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BGChangerTest {

    /**
     * The colour that the first downloaded background shows at (5, 5). openBackground waits for
     * it, and the later checks use it to tell the background apart from the cut-out or a wheel
     * colour.
     */
    private static final int SKY = Color.rgb(135, 206, 235);
    private Context app;

    /**
     * Sets the shared static state to a known start: the eraser opened from the start screen, no
     * photo in hand, and no rewarded ad ready. With no ad ready, watch ad downloads at once, which
     * openBackground depends on.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.startContentServer();
        TestSupport.setUpPicasso();
        Global.setEraserFrom(Global.From.START);
        MySingleton.bitmapPhoto.clear();
        RewardedAd.setReadyForTest(false);
    }

    @Test
    public void startPicksAPictureAndTheHubHandsItsOwn() throws IOException {
        // The flag is set to the other value first, so that the check below proves the start
        // screen's button sets it to START rather than the test reading setUp's value.
        Global.setEraserFrom(Global.From.CHOOSE_ACTIVITY);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.part_bg_changer).performClick();
        waitFor(start::isFinishing);
        assertEquals(Global.From.START, Global.getEraserFrom());
        // The start screen's click leaves this sections script on disk. It is the same file that
        // openSection downloads on its own for the category tests.
        assertTrue(new File(app.getFilesDir(), "scripts/backgrounds/sections.json").exists());
        BGChangerActivity pick = next(start, BGChangerActivity.class);
        pick.findViewById(R.id.pick_photo).performClick();
        // A 30x20 picture, so the width check shows the editor got this picture at its own size,
        // not turned.
        TestSupport.answerPick(pick, TestSupport.writePng("picked", 30, 20, Color.GREEN));
        BGChangerEditActivity edit = next(pick, BGChangerEditActivity.class);
        assertEquals(30, shown(edit.findViewById(R.id.imageView)).getWidth());

        // The hub hands on the last picture in hand.
        MySingleton.bitmapPhoto.add(Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888));
        ChooseActivity hub = Robolectric.buildActivity(ChooseActivity.class).setup().get();
        hub.findViewById(R.id.part_bg_changer).performClick();
        waitFor(hub::isFinishing);
        // The list is emptied again before next is called for the editor, so later steps and tests
        // do not find the 12x8 bitmap left in it.
        MySingleton.bitmapPhoto.clear();
        assertEquals(Global.From.CHOOSE_ACTIVITY, Global.getEraserFrom());
        edit = next(hub, BGChangerEditActivity.class);
        assertEquals(12, shown(edit.findViewById(R.id.imageView)).getWidth());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickScreenRefusesAFileThatIsGoneOrNotAPicture() throws IOException {
        // Two refusals are checked in one loop: a path that was never written (gone.png) and a
        // file that exists but cannot be decoded as a picture. Both must give the same unreadable
        // toast.
        File text = new File(app.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a picture".getBytes());
        }
        BGChangerActivity pick = Robolectric.buildActivity(BGChangerActivity.class).setup().get();
        for (File file : new File[]{new File(app.getCacheDir(), "gone.png"), text}) {
            // Reset on each round, so the latest toast belongs to this file alone.
            ShadowToast.reset();
            pick.findViewById(R.id.pick_photo).performClick();
            TestSupport.answerPick(pick, file);
            idle();
            assertEquals(app.getString(R.string.editor_photo_unreadable), ShadowToast.getTextOfLatestToast());
            assertEquals(Intent.ACTION_PICK, shadowOf(pick).getNextStartedActivity().getAction());
        }
        // Nothing is queued after the two pick intents, so neither file opened the editor, and the
        // pick screen stays open.
        assertNull(shadowOf(pick).getNextStartedActivity());
        assertFalse(pick.isFinishing());

        // A picture gone before the turn and flip screen opens: it says so and goes back.
        ShadowToast.reset();
        // The editor gets a Uri to a file that does not exist. It must show the toast, send the
        // user back to the pick screen and finish.
        BGChangerEditActivity edit = editor(new File(app.getCacheDir(), "gone.png"));
        assertEquals(app.getString(R.string.editor_photo_unreadable), ShadowToast.getTextOfLatestToast());
        next(edit, BGChangerActivity.class);
        assertTrue(edit.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void turnAndFlipThenNextHandsACopyToTheEraser() throws IOException {
        // Left half red, right half blue.
        BGChangerEditActivity edit = editor(halves(40, 20));
        ImageView image = edit.findViewById(R.id.imageView);

        // The picture is 40x20, red on the left and blue on the right. Rotate right makes it 20x40
        // with red on top, so (10, 5) is red. Flip vertical puts blue on top. Rotate left makes it
        // 40x20 again with the top half now on the left, so (5, 10) is blue. Flip horizontal
        // brings red back to the left.
        edit.findViewById(R.id.rotateRight).performClick();
        assertEquals(20, shown(image).getWidth());
        assertEquals(Color.RED, shown(image).getPixel(10, 5));
        edit.findViewById(R.id.flipVertical).performClick();
        assertEquals(Color.BLUE, shown(image).getPixel(10, 5));
        edit.findViewById(R.id.rotateLeft).performClick();
        assertEquals(40, shown(image).getWidth());
        assertEquals(Color.BLUE, shown(image).getPixel(5, 10));
        edit.findViewById(R.id.flipHorizontal).performClick();
        assertEquals(Color.RED, shown(image).getPixel(5, 10));
        TestSupport.screenshot(edit, "bg_changer_edit");

        // Next must hand the eraser a separate, mutable bitmap holding the last shown state (red
        // at the left). The eraser view then works on that very object.
        edit.findViewById(R.id.btn_save).performClick();
        EraseActivity erase = next(edit, EraseActivity.class);
        assertNotSame(shown(image), BGChangerEditActivity.output);
        assertTrue(BGChangerEditActivity.output.isMutable());
        assertEquals(Color.RED, BGChangerEditActivity.output.getPixel(5, 10));
        assertSame(BGChangerEditActivity.output, erase.eraseView.getBitmap());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eraseByTouchThenNextHandsTheResultOn() throws IOException {
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // The eraser screen takes its picture from this static field when it is built, so the
        // field is set first.
        BGChangerEditActivity.output = picture;
        EraseActivity erase = Robolectric.buildActivity(EraseActivity.class).setup().get();

        View view = erase.eraseView;
        float y = view.getHeight() / 2f;
        // The stroke is given as fractions of the view's size, not as pixels. The checks then look
        // at bitmap points on the stroke (15 and 50), past its end (90) and far above it (50, 5).
        drag(view, view.getWidth() * 0.1f, y, view.getWidth() * 0.5f, y);
        // The eraser clears pixels to transparent inside the bitmap it was handed, so the test
        // reads the picture object itself.
        assertEquals(0, Color.alpha(picture.getPixel(50, 50)));
        assertEquals(0, Color.alpha(picture.getPixel(15, 50)));
        assertEquals(Color.RED, picture.getPixel(90, 50));
        assertEquals(Color.RED, picture.getPixel(50, 5));
        TestSupport.screenshot(erase, "bg_changer_erase");

        erase.findViewById(R.id.btn_save).performClick();
        next(erase, BackgroundActivity.class);
        // Next on the eraser passes on the same bitmap object that was erased, not a copy.
        assertSame(picture, EraseActivity.highResolutionOutput);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cutOutOverADownloadedBackgroundMovedAndTinted() throws IOException {
        BackgroundActivity activity = openBackground();
        // The download leaves the background file on disk and marks the category unlocked in the
        // database. The same DbHelper check, with the same arguments, is used throughout for this
        // category.
        assertTrue(new File(app.getFilesDir(), "downloaded_categories/backgrounds/section_1/plain/sky.png").exists());
        assertTrue(new DbHelper(app).checkIfCatUnlocked(1, 1, 5));
        GridView grid = activity.findViewById(R.id.bg_backgrounds);
        assertEquals(SKY, pixel(activity.frameImage, 5, 5));

        // One finger drags the cut-out.
        View cutOut = activity.collageView;
        // A one-finger move of (+40, +30) from (100, 100) must become the same translation, with
        // no scaling of the finger movement.
        drag(cutOut, 100, 100, 140, 130);
        assertEquals(40, cutOut.getTranslationX(), 0.5f);
        assertEquals(30, cutOut.getTranslationY(), 0.5f);
        // Two fingers twice as far apart and a quarter turned: twice the size, turned 90 degrees.
        long t = SystemClock.uptimeMillis();
        cutOut.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The second finger comes down at (150, 100): 50 pixels from the first finger, straight to
        // its right. Moving it to (100, 200) puts it 100 pixels away, straight below. The distance
        // doubles, so the scale is 2, and the angle turns from 0 to 90 degrees. The pointer index
        // 1 is packed into the action bits, as a real second finger does it.
        cutOut.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 100));
        cutOut.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 100, 200));
        assertEquals(2, cutOut.getScaleX(), 0.01f);
        assertEquals(90, cutOut.getRotation(), 0.5f);

        // The colour wheel: full saturation and value at hue 0 is red.
        activity.findViewById(R.id.colorWheel).performClick();
        AlertDialog wheel = (AlertDialog) latestDialog();
        idle();
        View satVal = wheel.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        // A drag that starts and ends on the same point acts as a tap at the top-right corner of
        // the saturation and brightness square. Width minus one keeps the point inside the view.
        drag(satVal, satVal.getWidth() - 1, 0, satVal.getWidth() - 1, 0);
        wheel.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The screenshot waits until the grid's second cell has a drawable.
        waitFor(() -> ((ImageView) grid.getChildAt(1)).getDrawable() != null);
        TestSupport.screenshot(activity, "bg_changer_background");
        assertEquals(255, Color.red(activity.coloringcolor));
        // Green and blue only need to stay below 8, not reach exactly 0. Red must be full.
        assertTrue(Color.green(activity.coloringcolor) < 8 && Color.blue(activity.coloringcolor) < 8);
        assertEquals(activity.coloringcolor, pixel(activity.frameImage, 5, 5));

        // A background tapped after the colour wheel shows its own picture.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The wheel colour does not stick: a tap on a background after it puts the sky picture
        // back in the frame.
        waitFor(() -> pixel(activity.frameImage, 5, 5) == SKY);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nextHandsTheCompositionToTheHub() throws IOException {
        BackgroundActivity activity = openBackground();
        activity.findViewById(R.id.btn_save).performClick();
        ChooseActivity hub = next(activity, ChooseActivity.class);
        // The hub's picture is the composition: the sky background at the corner, and at the
        // centre the 60x60 yellow cut-out that openSection set as the eraser's output.
        Bitmap composed = shown(hub.findViewById(R.id.choose_picture));
        assertEquals(SKY, composed.getPixel(5, 5));
        assertEquals(Color.YELLOW, composed.getPixel(composed.getWidth() / 2, composed.getHeight() / 2));
        TestSupport.screenshot(hub, "bg_changer_hub");
    }

    @Test
    public void watchAdDownloadsOnlyOnceTheAdIsWatchedThenDeleteLocksAgain() throws InterruptedException {
        BackgroundActivity activity = openSection();
        View row = row(activity, 0);
        // Making an ad ready and loading it means the download button leads to the ad path, not to
        // an instant download.
        RewardedAd.setReadyForTest(true);
        activity.loadRewardedAd();
        row.findViewById(R.id.download_btn).performClick();
        Dialog unlock = latestDialog();
        // An ad closed without the reward downloads nothing; a new ad is loaded either way.
        RewardedAd closed = activity.rewardedAd;
        // A callback that closes the ad without a reward must replace the ad object. The loop then
        // gives any background work about 300 ms of idling, and the category must still be locked.
        new RewardedCallback(activity).onRewardedAdClosed();
        assertNotSame(closed, activity.rewardedAd);
        for (int i = 0; i < 10; i++) {
            idle();
            Thread.sleep(30);
        }
        assertFalse(new DbHelper(app).checkIfCatUnlocked(1, 1, 5));

        unlock.findViewById(R.id.watch_ad).performClick();
        assertFalse(activity.isRewarded);
        assertFalse(activity.rewardedAd.isLoaded());
        // bg_changer_temp_linear holds the layout currently shown. The test waits until it is the
        // backgrounds layout, by which time the category is unlocked.
        waitFor(() -> activity.bg_changer_temp_linear == activity.bg_main_backgrounds);
        assertTrue(new DbHelper(app).checkIfCatUnlocked(1, 1, 5));

        // Delete: no keeps the category, yes locks it and removes its files.
        activity.findViewById(R.id.btn_more).performClick();
        // The more button steps back from backgrounds to categories, where each row's trash button
        // lives.
        assertEquals(activity.bg_main_categories, activity.bg_changer_temp_linear);
        row.findViewById(R.id.trash_btn).performClick();
        latestDialog().findViewById(R.id.no).performClick();
        assertTrue(new DbHelper(app).checkIfCatUnlocked(1, 1, 5));
        row.findViewById(R.id.trash_btn).performClick();
        // Only yes locks the category again and deletes its folder. The row then offers the
        // download button again.
        latestDialog().findViewById(R.id.yes).performClick();
        assertFalse(new DbHelper(app).checkIfCatUnlocked(1, 1, 5));
        assertFalse(new File(app.getFilesDir(), "downloaded_categories/backgrounds/section_1/plain").exists());
        assertEquals(View.VISIBLE, row.findViewById(R.id.download_btn).getVisibility());
    }

    @Test
    public void offlineDialogsOpenWifiSettingsAndPreviewShowsInfoInTime() {
        BackgroundActivity activity = openSection();
        View row = row(activity, 0);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept, so the test can go back online later. Setting null makes
        // the app see no connection.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Offline, both download and info open the same kind of dialog. Its wifi button starts the
        // wifi settings action and closes the dialog. Nothing gets unlocked.
        for (int button : new int[]{R.id.download_btn, R.id.info}) {
            row.findViewById(button).performClick();
            Dialog dialog = latestDialog();
            dialog.findViewById(R.id.turn_wifi).performClick();
            assertEquals("android.settings.WIFI_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
            assertFalse(dialog.isShowing());
        }
        assertFalse(new DbHelper(app).checkIfCatUnlocked(1, 1, 5));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        row.findViewById(R.id.info).performClick();
        Dialog preview = latestDialog();
        View ok = preview.findViewById(R.id.okBtn);
        // Online, the preview starts with OK hidden. The element proba shows first, then OK
        // appears, and by then proba is hidden again.
        assertEquals(View.GONE, ok.getVisibility());
        waitFor(() -> preview.findViewById(R.id.proba).getVisibility() == View.VISIBLE);
        waitFor(() -> ok.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, preview.findViewById(R.id.proba).getVisibility());
        ok.performClick();
        assertFalse(preview.isShowing());

        // A preview closed before its timed steps end takes nothing down with it.
        Throwable[] crash = {null};
        // Any exception thrown on any thread while the dismissed preview's delayed steps run is
        // caught here. The test waits 3.5 seconds of wall time for those steps to run, and puts
        // the old handler back before asserting, so a failure does not leave the handler swapped.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        row.findViewById(R.id.info).performClick();
        latestDialog().dismiss();
        long end = System.currentTimeMillis() + 3500;
        waitFor(() -> System.currentTimeMillis() > end);
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertNull(crash[0]);
    }

    @Test
    public void noAccessLeadsBackToTheSections() throws IOException {
        File scripts = new File(app.getFilesDir(), "scripts/backgrounds");
        scripts.mkdirs();
        // A sections script is written straight to disk, with one section whose categories link is
        // built from the app's content base url. This skips the download in openSection.
        try (FileOutputStream out = new FileOutputStream(new File(scripts, "sections.json"))) {
            out.write(("[{\"id\": 9, \"name\": \"Empty\", \"name_check\": \"empty\", \"number\": 0, \"show\": true,"
                    + " \"link\": \"" + app.getString(R.string.content_base_url) + "scripts/backgrounds/section_9/categories.json\","
                    + " \"icon_img\": \"http://127.0.0.1:8765/images/sections/backgrounds.png\", \"package_link\": \"\"}]").getBytes());
        }
        BackgroundActivity activity = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        RecyclerView sections = activity.findViewById(R.id.bg_sections);
        waitFor(() -> sections.getChildCount() > 0);
        sections.getChildAt(0).performClick();
        waitFor(() -> activity.bg_changer_temp_linear == activity.bg_main_categories);
        AlertDialog noAccess = (AlertDialog) latestDialog();
        // The positive button of the no-access dialog must go back to the sections layout, make it
        // visible and hide categories.
        noAccess.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.bg_main_sections, activity.bg_changer_temp_linear);
        assertEquals(View.VISIBLE, activity.bg_main_sections.getVisibility());
        assertEquals(View.GONE, activity.bg_main_categories.getVisibility());
    }

    @Test
    public void backLeavesForTheScreenItWasOpenedFrom() throws IOException {
        File picture = TestSupport.writePng("back", 10, 10, Color.GREEN);
        BGChangerEditActivity edit = editor(picture);
        // From the turn and flip screen, the more button goes to the pick screen and finishes.
        edit.findViewById(R.id.btn_more).performClick();
        next(edit, BGChangerActivity.class);
        assertTrue(edit.isFinishing());

        // The flag stays CHOOSE_ACTIVITY for the rest of this test. Back on the editor, and more
        // on the eraser and on the background screen, all lead to the hub.
        Global.setEraserFrom(Global.From.CHOOSE_ACTIVITY);
        edit = editor(picture);
        edit.onBackPressed();
        assertEquals(ChooseActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());

        // The eraser screen needs a bitmap in this static field when it is built.
        BGChangerEditActivity.output = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        EraseActivity erase = Robolectric.buildActivity(EraseActivity.class).setup().get();
        erase.findViewById(R.id.btn_more).performClick();
        assertEquals(ChooseActivity.class.getName(), shadowOf(erase).getNextStartedActivity().getComponent().getClassName());
        assertTrue(erase.isFinishing());

        BackgroundActivity background = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        background.findViewById(R.id.btn_more).performClick();
        assertEquals(ChooseActivity.class.getName(), shadowOf(background).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers ----

    private static Bitmap shown(ImageView image) {
        // Throws if the image holds no drawable or one that is not a BitmapDrawable.
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static int pixel(View view, int x, int y) {
        // Draws the whole view into a new bitmap, so translation, scale and child drawings all
        // show. The view must be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private static void idle() {
        // Runs every task posted to the main looper, including delayed ones whose time has come.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog latestDialog() {
        // Idles first, so that a dialog shown by a posted task counts as the latest.
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // Down, move and up, 10 ms apart, all sharing one down time. When start and end are the
        // same point, this acts as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The first finger at (100, 100), the second at (x, y). */
    private static MotionEvent twoFingers(int action, float x, float y) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The first pointer keeps the default id 0. The second gets id 1.
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 100;
        coords[0].y = 100;
        coords[1].x = x;
        coords[1].y = y;
        long t = SystemClock.uptimeMillis();
        // Pointer count 2, no meta or button state, precision 1 in x and y, and zero for device,
        // edge flags, source and flags.
        return MotionEvent.obtain(t, t, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static View row(BackgroundActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.bg_categories);
        // Waits until the categories list has a view at this position, since its rows arrive
        // asynchronously.
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /** The sections script as the start screen downloads it, then the first section opened. */
    private BackgroundActivity openSection() {
        // Puts the sections script under scripts/backgrounds, as the start screen leaves it.
        DownloadFileInternal.download(app, app.getString(R.string.content_base_url) + "scripts/backgrounds/sections.json",
                "scripts/backgrounds", "sections", "json", null);
        Bitmap cutOut = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        cutOut.eraseColor(Color.YELLOW);
        // A 60x60 yellow cut-out is set as the eraser's output before the background screen is
        // built, so the composition can be told apart from the sky.
        EraseActivity.setHighResolutionOutput(cutOut);
        BackgroundActivity activity = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        RecyclerView sections = activity.findViewById(R.id.bg_sections);
        waitFor(() -> sections.getChildCount() > 0);
        sections.getChildAt(0).performClick();
        // Opening a section succeeds once the categories layout is the current one.
        waitFor(() -> activity.bg_changer_temp_linear == activity.bg_main_categories);
        return activity;
    }

    /** The first category downloaded (no ad is ready: watch ad downloads at once), its first background shown. */
    private BackgroundActivity openBackground() {
        BackgroundActivity activity = openSection();
        row(activity, 0).findViewById(R.id.download_btn).performClick();
        latestDialog().findViewById(R.id.watch_ad).performClick();
        waitFor(() -> activity.bg_changer_temp_linear == activity.bg_main_backgrounds);
        GridView grid = activity.findViewById(R.id.bg_backgrounds);
        // Idles so the grid has laid out its cells before the first one is tapped.
        idle();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitFor(() -> pixel(activity.frameImage, 5, 5) == SKY);
        return activity;
    }

    private static BGChangerEditActivity editor(File picture) {
        return Robolectric.buildActivity(BGChangerEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BGChangerEditActivity.class).setData(Uri.fromFile(picture)))
                .setup().get();
    }

    /** A PNG whose left half is red and right half blue. */
    private static File halves(int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(bitmap);
        // The red fill is clipped to columns 0 up to width/2. With width 40, columns 0 to 19 are
        // red and 20 to 39 keep the blue. The file name is fixed, so each call overwrites the last
        // picture.
        canvas.clipRect(0, 0, width / 2, height);
        canvas.drawColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "halves.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
