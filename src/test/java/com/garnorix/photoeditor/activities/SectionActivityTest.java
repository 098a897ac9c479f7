/*
 * Robolectric tests of the section list screen, covering every part the app reaches through
 * Global's chosen-application index. Each test sets that index and usually fetches the part's
 * sections script. It then builds SectionActivity, taps a row or presses back, and checks the next
 * started activity, the files written and the click counters kept in SharedPreferences. sections()
 * builds the screen, tap() clicks a row and waits for the screen it opens, and started() reads the
 * class that was launched. Global holds static state such as the origins and the chosen section,
 * so within a test the order of its setter calls decides what each step sees.
 */
package com.garnorix.photoeditor.activities;

import static com.garnorix.photoeditor.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.photoeditor.R;
import com.garnorix.photoeditor.collage.ActivityCollageMain;
import com.garnorix.photoeditor.livewallpapers.activities.LWCategoryActivity;
import com.garnorix.photoeditor.util.Global;
import com.garnorix.photoeditor.util.Global.From;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SectionActivityTest extends Screens {

    /** The section screen of an application whose sections are downloaded. */
    static SectionActivity sections(int application) {
        // The index is set before the build, so the screen created next reads this part.
        Global.setChosenApplication(application);
        // APPS turns the index into the part's folder name. The categories paths checked below
        // show that index 1 gives frames and index 9 gives coloring_book.
        fetch("scripts/" + StartActivity.APPS[application] + "/sections.json");
        return build(SectionActivity.class);
    }

    /** Taps section i and returns the screen that opens after the categories download. */
    static <T extends Activity> T tap(SectionActivity screen, int i, Class<T> type) {
        // i is the row's position among the rows shown on screen, not the section id.
        row(screen, R.id.rv_section, i).performClick();
        return opened(screen, type);
    }

    static String started(Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call returns
        // the next launch. If nothing was started, the chained calls throw.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static Object firstListed(Activity activity) {
        // The category list adapter holds names, so its first item is compared against a plain
        // string.
        return ((ListView) activity.findViewById(R.id.category_list)).getAdapter().getItem(0);
    }

    /** Only the sections marked shown are listed, each with its name and icon. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listsVisibleSections() throws Exception {
        SectionActivity screen = sections(1);
        // A count of 1 shows that sections not marked shown in application 1's script are left out
        // of the adapter.
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rv_section)).getAdapter().getItemCount());
        TextView name = row(screen, R.id.rv_section, 0).findViewById(R.id.section_name);
        ImageView icon = row(screen, R.id.rv_section, 0).findViewById(R.id.section_icon);
        assertEquals("Classic frames", name.getText().toString());
        // The icon loads asynchronously, so the test waits for a drawable and then settles. This
        // keeps the native-graphics screenshot stable.
        waitFor(() -> icon.getDrawable() != null);
        settle();
        screenshot(screen, "sections");
    }

    /** A tap downloads the section's categories and opens the part's category screen. */
    @Test
    public void tapDownloadsCategoriesAndOpensTheirScreen() {
        // The chosen section is reset to 0 first, so the 1 asserted below can only come from the
        // tapped row.
        Global.setChosenSection(0);
        tap(sections(1), 0, CategoryActivity.class);
        // The first row's section id is 1, and the categories path uses it as section_1.
        assertEquals(1, Global.getChosenSection());
        assertTrue(file("scripts/frames/section_1/categories.json").exists());
        // The same tap on application 9 writes under coloring_book, showing that the download path
        // follows the chosen application.
        tap(sections(9), 0, CategoryActivity.class);
        assertTrue(file("scripts/coloring_book/section_1/categories.json").exists());
    }

    /** Wallpapers and moving objects keep the section id under their own keys; backgrounds open the collage. */
    @Test
    public void wallpapersMovingObjectsAndBackgroundsOpenTheirOwnScreens() {
        // Both wallpaper parts save the tapped section id in lw_settings_prefs, but under
        // different keys. getInt defaults to 0, so a missing key fails the check against 1.
        SharedPreferences lw = app.getSharedPreferences("lw_settings_prefs", Context.MODE_PRIVATE);
        // Application 6 (wallpapers) writes sec_id_wp.
        assertEquals("Calm", firstListed(tap(sections(6), 0, LWCategoryActivity.class)));
        assertEquals(1, lw.getInt("sec_id_wp", 0));
        // Application 7 (moving objects) writes sect_id_mo.
        assertEquals("Bubbles", firstListed(tap(sections(7), 0, LWCategoryActivity.class)));
        assertEquals(1, lw.getInt("sect_id_mo", 0));
        // Application 5 (backgrounds) opens ActivityCollageMain instead of a category screen. Its
        // list is still read through the category_list id.
        assertEquals("Plain colours", firstListed(tap(sections(5), 0, ActivityCollageMain.class)));
    }

    /** Stickers read their own sections and count their own taps; a tap opens the sticker screen. */
    @Test
    public void stickersSectionsOpenTheStickerScreen() {
        SectionActivity screen = sections(4);
        row(screen, R.id.rv_section, 0).performClick();
        // This peeks instead of taking the intent, so started() can still remove it from the queue
        // on the next line.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(StickerActivity.class.getName(), started(screen));
        assertTrue(file("scripts/stickers/section_1/categories.json").exists());
        // Sticker taps are counted in sticker_click_prefs, kept apart from the frame_click_prefs
        // used by the frames part.
        assertEquals(2, app.getSharedPreferences("sticker_click_prefs", Context.MODE_PRIVATE).getInt("click", 0));
    }

    /** Taps one to four open at once; the fifth goes through a ready AdMob, else IronSource, interstitial. */
    @Test
    public void everyFifthTapShowsAnInterstitialFirst() {
        SharedPreferences clicks = app.getSharedPreferences("frame_click_prefs", Context.MODE_PRIVATE);
        // Worked case: the stored count is 4. The tap raises it to 5 and shows no ad, so the AdMob
        // ad is still loaded afterwards.
        clicks.edit().putInt("click", 4).commit();
        // The test hooks make both ad networks report ready. The state is shared, so a freshly
        // made InterstitialAd reports it too.
        InterstitialAd.setReadyForTest(true);
        IronSource.setInterstitialReadyForTest(true);
        tap(sections(1), 0, CategoryActivity.class);
        assertTrue("the fourth tap shows no ad", new InterstitialAd(app).isLoaded());
        assertEquals(5, clicks.getInt("click", 0));

        // At a stored 5, the tap shows the ready AdMob ad, which no longer reports loaded, and
        // resets the count to 1. IronSource stays ready because it was not needed.
        tap(sections(1), 0, CategoryActivity.class);
        assertFalse("the fifth tap showed the AdMob ad", new InterstitialAd(app).isLoaded());
        assertTrue(IronSource.isInterstitialReady());
        assertEquals(1, clicks.getInt("click", 0));

        // The count is set back to 5 while AdMob is no longer ready, so this tap falls through to
        // IronSource, which is then consumed.
        clicks.edit().putInt("click", 5).commit();
        tap(sections(1), 0, CategoryActivity.class);
        assertFalse("with no AdMob ad, IronSource's is shown", IronSource.isInterstitialReady());

        // Neither network is ready now. tap() still waits for CategoryActivity, so the fifth tap
        // must open the screen without any ad.
        clicks.edit().putInt("click", 5).commit();
        tap(sections(1), 0, CategoryActivity.class);
    }

    /** A section with id -1 is a link: it opens its package's page and counts no tap. */
    @Test
    public void linkSectionOpensItsPackagePage() {
        SectionActivity screen = sections(3);
        // Row 1 of application 3 (montages) is the link section.
        row(screen, R.id.rv_section, 1).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("market://details?id=com.garnorix.photoeditor.more", page.getDataString());
        // contains() being false means the counter was never written at all, not even as 0.
        assertFalse(app.getSharedPreferences("montages_click_prefs", Context.MODE_PRIVATE).contains("click"));
    }

    /** With no section to show, the no-access dialog leads back to where the part was opened from. */
    @Test
    public void emptyListLeadsBackToTheOrigin() {
        // With frames left at its default origin, the no-access OK leads to StartActivity. Back,
        // by contrast, leads to ChooseFramesActivity.
        assertEquals(StartActivity.class.getName(), okOnNoAccess(1));
        Global.setFramesFrom(From.CHOOSE_ACTIVITY);
        assertEquals(ChooseActivity.class.getName(), okOnNoAccess(1));
        // Application 6 (wallpapers) goes back to WallpaperMenuActivity.
        assertEquals(WallpaperMenuActivity.class.getName(), okOnNoAccess(6));
    }

    /**
     * No sections script is fetched here, so the list is empty and the no-access dialog appears as
     * the screen is created.
     */
    static String okOnNoAccess(int application) {
        Global.setChosenApplication(application);
        SectionActivity screen = build(SectionActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_access), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The launch is read only after the screen starts finishing, which is when the OK handler
        // has run.
        waitFor(screen::isFinishing);
        return started(screen);
    }

    /** Back returns to the part's origin; for backgrounds it does nothing. */
    @Test
    public void backReturnsToTheOrigin() {
        // Back from frames at the default origin opens ChooseFramesActivity.
        assertEquals(ChooseFramesActivity.class.getName(), back(1));
        Global.setFramesFrom(From.CHOOSE_ACTIVITY);
        assertEquals(ChooseActivity.class.getName(), back(1));
        // Application 3 (montages) returns to StartActivity, and application 7 (moving objects) to
        // WallpaperMenuActivity.
        assertEquals(StartActivity.class.getName(), back(3));
        assertEquals(WallpaperMenuActivity.class.getName(), back(7));
        // Stickers keep their own origin, so it is set through its own setter before back is
        // pressed on application 4.
        Global.setStickersFrom(From.CHOOSE_ACTIVITY);
        assertEquals(ChooseActivity.class.getName(), back(4));
        SectionActivity backgrounds = sections(5);
        // For application 5 (backgrounds), back starts nothing and leaves the screen open.
        backgrounds.onBackPressed();
        assertNull(shadowOf(backgrounds).getNextStartedActivity());
        assertFalse(backgrounds.isFinishing());
    }

    static String back(int application) {
        // Unlike okOnNoAccess, this fetches the sections first, so back is pressed on a filled
        // list and not under the dialog.
        SectionActivity screen = sections(application);
        screen.onBackPressed();
        return started(screen);
    }
}
