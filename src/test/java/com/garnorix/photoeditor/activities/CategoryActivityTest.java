/*
 * Exercises the category list of the frames section against the content server. Each test fetches
 * section 1's categories.json, builds CategoryActivity and drives its rows and dialogs. Unlock
 * state lives in DbHelper, and the buttons shown in each row must follow it. Downloads and Picasso
 * finish on other threads, so checks go through waitFor, opened and row, which pump the main
 * looper. Screens resets shared statics before every test.
 */
package com.garnorix.photoeditor.activities;

import static com.garnorix.photoeditor.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.garnorix.photoeditor.R;
import com.garnorix.photoeditor.database.DbHelper;
import com.garnorix.photoeditor.util.CheckIfSubscribed;
import com.garnorix.photoeditor.util.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Frames, section 1: Roses (id 1) and Seaside (id 2) are shown, Autumn is hidden. */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest extends Screens {

    /**
     * Puts section 1's list into the internal path the screen reads, then builds the screen and
     * runs it to resumed.
     */
    static CategoryActivity categories() {
        fetch("scripts/frames/section_1/categories.json");
        return build(CategoryActivity.class);
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
     */
    static boolean shows(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * A row in a mixed state satisfies neither locked nor unlocked, so a row that was only half
     * updated fails both checks.
     */
    static boolean locked(View row) {
        return shows(row, R.id.info) && shows(row, R.id.info_text) && shows(row, R.id.download_btn)
                && shows(row, R.id.download_text) && !shows(row, R.id.trash_btn) && !shows(row, R.id.trash_text);
    }

    static boolean unlocked(View row) {
        return !shows(row, R.id.info) && !shows(row, R.id.info_text) && !shows(row, R.id.download_btn)
                && !shows(row, R.id.download_text) && shows(row, R.id.trash_btn) && shows(row, R.id.trash_text);
    }

    /** The shown categories, a locked one with info and download, an unlocked one with trash. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listsCategoriesLockedOrUnlocked() throws Exception {
        // Unlocks Seaside before the screen is built, so the first row stays locked and the second
        // starts unlocked; the first argument is the category id, 2 here.
        new DbHelper(app).writeCategoryUnlocked(2, 1, 1);
        CategoryActivity screen = categories();
        // A count of 2 means Autumn is left out of the adapter, not just hidden in its row.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rv_main)).getAdapter().getItemCount());
        View roses = row(screen, R.id.rv_main, 0);
        assertEquals("Roses", ((TextView) roses.findViewById(R.id.category_name)).getText().toString());
        assertTrue(locked(roses));
        assertTrue(unlocked(row(screen, R.id.rv_main, 1)));
        // The icon arrives through Picasso on another thread. The screenshot waits for it, and
        // then settle lets the fade-in end.
        waitFor(() -> ((ImageView) roses.findViewById(R.id.category_icon)).getDrawable() != null);
        settle();
        screenshot(screen, "categories");
    }

    /**
     * Without a subscription the unlock dialog comes first: premium answers unpaid, the ad
     * button downloads the category and every file it lists, unlocks it and opens its frames.
     * Once paid, a download starts at once.
     */
    @Test
    public void downloadUnlocksTheCategoryAndOpensItsFrames() {
        CategoryActivity screen = categories();
        View roses = row(screen, R.id.rv_main, 0);
        roses.findViewById(R.id.download_btn).performClick();
        // getLatestDialog returns the dialog shown most recently, which here is the one the click
        // opened.
        Dialog unlock = ShadowDialog.getLatestDialog();
        unlock.findViewById(R.id.go_premium).performClick();
        // The billing answer is not yet set to paid, so StartBilling records nothing and the
        // unlock dialog stays open.
        assertFalse(CheckIfSubscribed.check(app));
        assertTrue(unlock.isShowing());
        unlock.findViewById(R.id.watch_ad).performClick();
        // The ad path downloads in the background. opened waits until FrameActivity has been
        // started, and by then every listed file must already be on disk.
        opened(screen, FrameActivity.class);
        assertEquals(1, Global.getChosenCategory());
        assertTrue(new DbHelper(app).checkIfCatUnlocked(1, 1, 1));
        assertTrue(file("scripts/frames/section_1/roses.json").exists());
        // Each file named in roses.json lands in downloaded_categories/frames/section_1/roses;
        // rose and tulip are checked here.
        assertTrue(file("downloaded_categories/frames/section_1/roses/rose.png").exists());
        assertTrue(file("downloaded_categories/frames/section_1/roses/tulip.png").exists());
        // This is the same row view taken before the click, so the list must have rebound it to
        // the unlocked state.
        assertTrue(unlocked(roses));

        // A fresh screen starts the second part from the current state, with Roses already
        // unlocked.
        screen = categories();
        View seaside = row(screen, R.id.rv_main, 1);
        seaside.findViewById(R.id.download_btn).performClick();
        // Sets the billing answer to paid before go_premium, so the StartBilling callback sees OK
        // and the product and stores the flag.
        BillingClient.answerPaidForTest();
        ShadowDialog.getLatestDialog().findViewById(R.id.go_premium).performClick();
        assertTrue(CheckIfSubscribed.check(app));
        // Kept so that the next click can be shown to open no further dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        seaside.findViewById(R.id.download_btn).performClick();
        opened(screen, FrameActivity.class);
        // The latest dialog being the same object proves that the subscriber's click showed none.
        assertSame("a subscriber gets no unlock dialog", before, ShadowDialog.getLatestDialog());
        assertTrue(file("downloaded_categories/frames/section_1/seaside/wave.png").exists());
    }

    /** Offline, download and preview each show their Wi-Fi dialog, whose button opens the Wi-Fi settings. */
    @Test
    public void offlineShowsTheWifiDialogs() {
        CategoryActivity screen = categories();
        // The network is dropped only after the list has loaded, so only the click paths run
        // without a connection.
        offline();
        View roses = row(screen, R.id.rv_main, 0);
        roses.findViewById(R.id.download_btn).performClick();
        Dialog wifi = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.no_internet_download), ((TextView) wifi.findViewById(R.id.message)).getText().toString());
        wifi.findViewById(R.id.turn_wifi).performClick();
        // turn_wifi both opens the Wi-Fi settings and dismisses the dialog.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertFalse(wifi.isShowing());
        roses.findViewById(R.id.info).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.no_internet_preview), ((TextView) preview.findViewById(R.id.message)).getText().toString());
        // Nothing was downloaded while offline, so the category's json is still absent.
        assertFalse(file("scripts/frames/section_1/roses.json").exists());
    }

    /** The preview shows the spinner, then the category's info image and the OK button. */
    @Test
    public void previewShowsTheInfoImage() {
        CategoryActivity screen = categories();
        row(screen, R.id.rv_main, 0).findViewById(R.id.info).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        View ok = preview.findViewById(R.id.okBtn);
        ImageView info = preview.findViewById(R.id.scroll);
        assertEquals(View.GONE, ok.getVisibility());
        // The waits run in order: the spinner (proba) appears while the image loads, then OK
        // appears, and by then the spinner must be gone again.
        waitFor(() -> preview.findViewById(R.id.proba).getVisibility() == View.VISIBLE);
        waitFor(() -> ok.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, preview.findViewById(R.id.proba).getVisibility());
        // The image loads off the main thread. A bitmap 64 pixels wide is what this check takes as
        // the info image having arrived.
        waitFor(() -> info.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) info.getDrawable()).getBitmap().getWidth() == 64);
        ok.performClick();
        assertFalse(preview.isShowing());
    }

    /** Delete asks first; yes locks the category, turns its row back to download and removes its files. */
    @Test
    public void deleteLocksTheCategoryAndRemovesItsFiles() throws Exception {
        DbHelper db = new DbHelper(app);
        db.writeCategoryUnlocked(1, 1, 1);
        // An empty file in the category folder is enough for the delete to have something to
        // remove.
        File frame = file("downloaded_categories/frames/section_1/roses/rose.png");
        frame.getParentFile().mkdirs();
        assertTrue(frame.createNewFile());
        CategoryActivity screen = categories();
        View roses = row(screen, R.id.rv_main, 0);
        roses.findViewById(R.id.trash_btn).performClick();
        // Answering no must change nothing: the category stays unlocked and the file stays on
        // disk.
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertTrue(db.checkIfCatUnlocked(1, 1, 1) && frame.exists());
        roses.findViewById(R.id.trash_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.delete_dialog), ((TextView) ask.findViewById(R.id.main_text)).getText().toString());
        ask.findViewById(R.id.yes).performClick();
        assertFalse(db.checkIfCatUnlocked(1, 1, 1));
        // The whole roses folder is removed, not only the files inside it.
        assertFalse(frame.getParentFile().exists());
        assertTrue(locked(roses));
    }

    /**
     * A locked category does nothing when tapped, an unlocked one opens its frames; when the
     * database flags new items, the list and the new items are downloaded first, once.
     */
    @Test
    public void tapOpensUnlockedCategoriesAndFetchesNewItemsFirst() {
        DbHelper db = new DbHelper(app);
        CategoryActivity screen = categories();
        row(screen, R.id.rv_main, 0).performClick();
        // A locked row ignores the tap, so no activity is started.
        assertNull(shadowOf(screen).getNextStartedActivity());

        db.writeCategoryUnlocked(1, 1, 1);
        // Adds item 2 of Roses with a link to the server's tulip image; the test expects this to
        // make checkUpdated(1, 1, 1) true until the tap downloads it.
        db.getWritableDatabase().execSQL("INSERT INTO items (app, section, category, item, link) VALUES (?, ?, ?, ?, ?)",
                new Object[]{1, 1, 1, 2, app.getString(R.string.content_base_url) + "images/frames/tulip.png"});
        row(screen, R.id.rv_main, 0).performClick();
        opened(screen, FrameActivity.class);
        assertTrue(file("scripts/frames/section_1/roses.json").exists());
        assertTrue(file("downloaded_categories/frames/section_1/roses/tulip.png").exists());
        // After the download the update flag is cleared, so the next tap has nothing to fetch.
        assertFalse(db.checkUpdated(1, 1, 1));

        screen = categories();
        row(screen, R.id.rv_main, 0).performClick();
        // next is used instead of opened: with nothing to download, FrameActivity must already
        // have been started when the click returns.
        next(screen, FrameActivity.class);
    }

    /** With no category to show, the no-access dialog leads back to the sections; so does back. */
    @Test
    public void emptyListAndBackLeadToTheSections() {
        // No categories.json is fetched for section 2, so the screen has nothing to list and shows
        // the no-access alert while it is built.
        Global.setChosenSection(2);
        CategoryActivity screen = build(CategoryActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_access), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing after the button press goes through the looper, hence the wait.
        waitFor(screen::isFinishing);
        assertEquals(SectionActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        Global.setChosenSection(1);
        screen = categories();
        // btn_more acts as back here: it finishes the screen at once and starts SectionActivity.
        screen.findViewById(R.id.btn_more).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(SectionActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
