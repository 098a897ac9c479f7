/*
 * Tests how the launcher StartActivity and the ChooseActivity hub open the parts. Each part button
 * sets Global's chosen application index and the part's origin, and some also set or clear
 * MySingleton.isColoringBookSelected. SectionActivity opens only after the part's scripts have
 * been downloaded. Origins and flags are preset to the opposite value, so each assertion shows
 * that the button itself wrote them.
 */
package com.garnorix.photoeditor.activities;

import static com.garnorix.photoeditor.TestSupport.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.MySingleton;
import com.garnorix.photoeditor.R;
import com.garnorix.photoeditor.util.Global;
import com.garnorix.photoeditor.util.Global.From;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends Screens {

    /** From the launcher, each part's button chooses its application and origin and opens it. */
    @Test
    public void launcherOpensEachPartFromStart() {
        // Preset to CHOOSE_ACTIVITY, so the START asserted below shows that the borders path
        // overwrote it.
        Global.setBordersFrom(From.CHOOSE_ACTIVITY);
        // Built from the package's launch intent, so the start screen opens as it would from the
        // launcher.
        StartActivity start = Robolectric.buildActivity(StartActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        start.findViewById(R.id.part_frames_menu).performClick();
        ChooseFramesActivity menu = next(start, ChooseFramesActivity.class);
        menu.findViewById(R.id.part_borders).performClick();
        opened(menu, SectionActivity.class);
        // Borders are application 2, reached through the frames menu.
        assertEquals(2, Global.getChosenApplication());
        assertEquals(From.START, Global.getBordersFrom());

        start = build(StartActivity.class);
        start.findViewById(R.id.part_wallpapers_menu).performClick();
        WallpaperMenuActivity wallpapers = next(start, WallpaperMenuActivity.class);
        wallpapers.findViewById(R.id.part_moving_objects).performClick();
        opened(wallpapers, SectionActivity.class);
        // Moving objects are application 7, reached through the wallpaper menu.
        assertEquals(7, Global.getChosenApplication());

        Global.setColoringFrom(From.CHOOSE_ACTIVITY);
        start = build(StartActivity.class);
        start.findViewById(R.id.part_coloring_book).performClick();
        opened(start, SectionActivity.class);
        assertEquals(9, Global.getChosenApplication());
        assertEquals(From.START, Global.getColoringFrom());
        // Only the coloring book button is shown setting this flag.
        assertTrue(MySingleton.isColoringBookSelected);
    }

    /** The hub shows the last picture handed to it and opens the parts with origin CHOOSE_ACTIVITY. */
    @Test
    public void hubShowsThePictureAndOpensPartsFromItself() {
        // Set beforehand, so the false at the end shows that the frames button clears it.
        MySingleton.isColoringBookSelected = true;
        Bitmap last = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        MySingleton.bitmapPhoto.add(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        MySingleton.bitmapPhoto.add(last);
        ChooseActivity hub = build(ChooseActivity.class);
        ImageView picture = hub.findViewById(R.id.choose_picture);
        // assertSame requires the very last bitmap object in bitmapPhoto, not the earlier 2×2 one
        // or a copy.
        assertSame(last, ((BitmapDrawable) picture.getDrawable()).getBitmap());
        // Reset to 0, so the 1 asserted below comes from the frames button.
        Global.setChosenApplication(0);
        hub.findViewById(R.id.part_frames).performClick();
        opened(hub, SectionActivity.class);
        assertEquals(1, Global.getChosenApplication());
        assertEquals(From.CHOOSE_ACTIVITY, Global.getFramesFrom());
        assertFalse(MySingleton.isColoringBookSelected);
    }

    /** The controls and the part's sections come from the content server before the part opens. */
    @Test
    public void scriptsAreDownloadedBeforeThePartOpens() {
        StartActivity start = build(StartActivity.class);
        start.findViewById(R.id.part_montages).performClick();
        // Nothing has started yet right after the click, because the part waits for its downloads.
        // opened() then waits for SectionActivity.
        assertNull(shadowOf(start).peekNextStartedActivity());
        SectionActivity sections = opened(start, SectionActivity.class);
        assertTrue(file("controls/banner.json").exists());
        assertTrue(file("scripts/montages/sections.json").exists());
        // The montages script yields two listed rows, one of them the link section.
        assertEquals(2, ((RecyclerView) sections.findViewById(R.id.rv_section)).getAdapter().getItemCount());
    }
}
