/*
 * Tests the frame grid that follows a category. frames() sets the globals and downloads the
 * category's lists and images into the folders CategoryActivity would use, then builds
 * FrameActivity and waits until every grid cell exists. Taps go through the grid's item click.
 * Checks read the files the activity writes, the database's new-item flags and the pixels of a
 * native-graphics screenshot. Application 1 maps to the frames folder and 9 to coloring_book.
 */
package com.garnorix.photoeditor.activities;

import static com.garnorix.photoeditor.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;

import com.garnorix.MySingleton;
import com.garnorix.photoeditor.R;
import com.garnorix.photoeditor.coloringbook.activities.DrawingActivity;
import com.garnorix.photoeditor.database.DbHelper;
import com.garnorix.photoeditor.util.Global;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameActivityTest extends Screens {

    /** The frame screen of a category of section 1, downloaded as CategoryActivity downloads it. */
    static FrameActivity frames(int application, int category, String nameCheck, String... images) {
        // StartActivity.APPS turns the application index into a folder name; 1 gives "frames", so
        // folder becomes "frames/section_1".
        String folder = StartActivity.APPS[application] + "/section_1";
        Global.setChosenApplication(application);
        Global.setChosenCategory(category);
        // The coloring-book flag is kept in step with the application, true only for 9.
        MySingleton.isColoringBookSelected = application == 9;
        fetch("scripts/" + folder + "/categories.json");
        fetch("scripts/" + folder + "/" + nameCheck + ".json");
        // Each image goes into a folder named after the category's json, so frames/rose.png lands
        // at downloaded_categories/frames/section_1/roses/rose.png.
        for (String image : images) fetch("images/" + image, "downloaded_categories/" + folder + "/" + nameCheck);
        FrameActivity screen = build(FrameActivity.class);
        GridView grid = screen.findViewById(R.id.gridview);
        // Cells are created as the grid lays out. When the child count reaches the adapter count,
        // every position can be tapped.
        waitFor(() -> grid.getChildCount() == grid.getCount());
        return screen;
    }

    static void tap(FrameActivity screen, int position) {
        GridView grid = screen.findViewById(R.id.gridview);
        // Passes the child view, the position and the id, as a real tap gives them to the item
        // click listener.
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
    }

    static String read(String internalFile) throws Exception {
        // Decodes with the platform default charset.
        return new String(Files.readAllBytes(file(internalFile).toPath()));
    }

    /** The colour of a downloaded picture at (x, y). */
    static int colour(String path, int x, int y) {
        // Reading the expected colour from the file itself keeps the check independent of what the
        // served images contain.
        return BitmapFactory.decodeFile(file(path).getPath()).getPixel(x, y);
    }

    /** True when the screen shows the colour somewhere inside the view. */
    static boolean shows(Activity activity, View view, int colour) throws Exception {
        // Every call takes a new screenshot and overwrites the file named after the activity
        // class.
        Bitmap shot = screenshot(activity, activity.getClass().getSimpleName());
        int[] at = new int[2];
        // Window coordinates match the screenshot, because it is drawn from the origin of the
        // decor view.
        view.getLocationInWindow(at);
        for (int x = at[0]; x < at[0] + view.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + view.getHeight(); y++) {
                int c = shot.getPixel(x, y);
                // The summed channel difference must stay below 12, which allows for scaling and
                // filtering; (200,10,10) against (196,12,13) gives 4+2+3=9 and matches. Alpha is
                // ignored.
                if (Math.abs(Color.red(c) - Color.red(colour)) + Math.abs(Color.green(c) - Color.green(colour))
                        + Math.abs(Color.blue(c) - Color.blue(colour)) < 12) return true;
            }
        }
        return false;
    }

    /** The grid shows each of the category's frames from its downloaded file. */
    @Test
    public void gridShowsTheDownloadedFrames() throws Exception {
        FrameActivity screen = frames(1, 1, "roses", "frames/rose.png", "frames/tulip.png");
        GridView grid = screen.findViewById(R.id.gridview);
        assertEquals(2, grid.getCount());
        // Images load off the main thread. The check waits for the second cell's drawable, and
        // settle then lets the fade-in end so pixels show the full colour.
        waitFor(() -> ((android.widget.ImageView) grid.getChildAt(1)).getDrawable() != null);
        settle();
        assertTrue(shows(screen, grid.getChildAt(0), colour("downloaded_categories/frames/section_1/roses/rose.png", 0, 0)));
        assertTrue(shows(screen, grid.getChildAt(1), colour("downloaded_categories/frames/section_1/roses/tulip.png", 0, 0)));
    }

    /** A tap marks the frame seen, records its file and opens the portrait screen showing it. */
    @Test
    public void tapRecordsTheFrameAndShowsIt() throws Exception {
        DbHelper db = new DbHelper(app);
        FrameActivity screen = frames(1, 1, "roses", "frames/rose.png", "frames/tulip.png");
        // After the download, item 2 counts as new, and the tap must clear that.
        assertTrue(db.checkNewItem(1, 1, 1, 2));
        tap(screen, 1);
        SelectedFrameActivity chosen = next(screen, SelectedFrameActivity.class);
        assertTrue(screen.isFinishing());
        assertFalse(db.checkNewItem(1, 1, 1, 2));
        String tulip = "downloaded_categories/frames/section_1/roses/tulip.png";
        // The absolute path of the tapped frame's file is written as the whole text of the
        // internal file chosen_frame.
        assertEquals(file(tulip).getAbsolutePath(), read("chosen_frame"));
        assertNotNull(MySingleton.customDrawable);
        assertTrue(shows(chosen, chosen.findViewById(R.id.selected_frame), colour(tulip, 0, 0)));
    }

    /** Any layout mode other than "Portrait" opens the landscape screen. */
    @Test
    public void landscapeFramesOpenTheLandscapeScreen() {
        // Category 2 is Seaside, whose list gives a layout mode other than Portrait.
        FrameActivity screen = frames(1, 2, "seaside", "frames/wave.png", "frames/shell.png");
        tap(screen, 0);
        SelectedLandscapeFrameActivity chosen = next(screen, SelectedLandscapeFrameActivity.class);
        // The landscape screen requests landscape orientation when it is built.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, chosen.getRequestedOrientation());
    }

    /** Coloring book: drawings and overlays come in pairs; a tap opens the drawing with its overlay over it. */
    @Test
    public void coloringBookShowsTheDrawingWithItsOverlay() throws Exception {
        FrameActivity screen = frames(9, 1, "shapes", "coloring_book/sun.png", "coloring_book/sun_overlay.png",
                "coloring_book/leaf.png", "coloring_book/leaf_overlay.png");
        // The four images make two grid cells, one for each drawing and overlay pair.
        assertEquals(2, ((GridView) screen.findViewById(R.id.gridview)).getCount());
        tap(screen, 1);
        DrawingActivity drawing = next(screen, DrawingActivity.class);
        String folder = "downloaded_categories/coloring_book/section_1/shapes/";
        assertEquals(file(folder + "leaf.png").getAbsolutePath(), read("chosen_frame"));
        // The overlay's path is stored separately, in chosen_trans_frame.
        assertEquals(file(folder + "leaf_overlay.png").getAbsolutePath(), read("chosen_trans_frame"));
        View page = drawing.findViewById(R.id.drawing);
        assertTrue(shows(drawing, page, colour(folder + "leaf.png", 0, 0)));
        // Black on the page is taken as the overlay showing over the drawing.
        assertTrue(shows(drawing, page, Color.BLACK));

        // A last drawing whose overlay is missing from the list is left out of the grid.
        String script = "scripts/coloring_book/section_1/shapes.json";
        JSONArray items = new JSONArray(read(script));
        // Dropping index 3 of the four entries leaves three, so only one full pair remains.
        items.remove(3);
        Files.write(file(script).toPath(), items.toString().getBytes());
        // The new screen reads the edited list, and the chosen category is still the one frames()
        // set.
        screen = build(FrameActivity.class);
        assertEquals(1, ((GridView) screen.findViewById(R.id.gridview)).getCount());
    }

    /** Back returns to the categories in a fresh task, with the edited flag cleared. */
    @Test
    public void backReturnsToTheCategories() {
        // The Application instance is the app's Global, so the cast reaches its edited flag.
        Global global = (Global) app;
        global.setIsSelectedPictureEdited(true);
        FrameActivity screen = frames(1, 1, "roses");
        screen.findViewById(R.id.btn_more).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
        // The flags are compared for equality, so no other flag may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        assertFalse(global.getIsSelectedPictureEdited());
        assertTrue(screen.isFinishing());
    }
}
