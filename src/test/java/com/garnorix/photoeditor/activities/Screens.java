/*
 * Base class of the screen tests. Before each test it returns shared statics to the launcher's
 * state, and it provides helpers to place server files in internal storage, build activities, and
 * wait on lists and animations. fetch hands DownloadFileInternal an address under content_base_url
 * together with the folder, name and extension it splits from the path. row, opened and settle
 * wait by pumping the main looper through waitFor.
 */
package com.garnorix.photoeditor.activities;

import static com.garnorix.photoeditor.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.MySingleton;
import com.garnorix.photoeditor.R;
import com.garnorix.photoeditor.util.DownloadFileInternal;
import com.garnorix.photoeditor.util.Global;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** What the start, section, category and frame tests share. */
abstract class Screens {

    /**
     * Set in reset, and static so that the static helpers can reach it.
     */
    static Application app;

    /** Statics outlive a test in Robolectric's sandbox: every test starts from the launcher's state. */
    @Before
    public void reset() {
        // Runs before every test; after the first, startContentServer finds the port taken and
        // returns.
        startContentServer();
        setUpPicasso();
        app = RuntimeEnvironment.getApplication();
        Global.setChosenApplication(1);
        Global.setChosenSection(1);
        Global.setChosenCategory(0);
        Global.setFramesFrom(Global.From.START);
        Global.setBordersFrom(Global.From.START);
        Global.setMontagesFrom(Global.From.START);
        Global.setColoringFrom(Global.From.START);
        MySingleton.isColoringBookSelected = false;
        MySingleton.customDrawable = null;
        MySingleton.bitmapPhoto.clear();
        // Both ad stubs start out not ready.
        InterstitialAd.setReadyForTest(false);
        IronSource.setInterstitialReadyForTest(false);
        // Every test starts with controls/banner.json already on disk.
        fetch("controls/banner.json");
    }

    /** Downloads a file of the content server to the same relative path in internal storage. */
    static void fetch(String path) {
        // The folder is the path up to its last slash, so
        // "scripts/frames/section_1/categories.json" goes into scripts/frames/section_1. A path
        // with no slash makes substring throw.
        fetch(path, path.substring(0, path.lastIndexOf('/')));
    }

    /** Downloads a file of the content server into an internal folder. */
    static void fetch(String path, String folder) {
        // The file name is split at its last dot, so "rose.png" becomes the name "rose" and the
        // extension "png"; a name without a dot makes substring throw.
        String file = path.substring(path.lastIndexOf('/') + 1);
        DownloadFileInternal.download(app, app.getString(R.string.content_base_url) + path, folder,
                file.substring(0, file.lastIndexOf('.')), file.substring(file.lastIndexOf('.') + 1), null);
    }

    static File file(String path) {
        return new File(app.getFilesDir(), path);
    }

    static <T extends Activity> T build(Class<T> type) {
        // setup takes the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Waits for the activity to start another (after a download), then builds that one. */
    static <T extends Activity> T opened(Activity from, Class<T> type) {
        // peek leaves the intent queued, so next can still consume it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    /** Row i of a list, laid out. */
    static View row(Activity activity, int listId, int i) {
        RecyclerView list = activity.findViewById(listId);
        // Rows exist only after the adapter fills and the list lays out, so the method waits for
        // row i before returning it.
        waitFor(() -> list.getChildCount() > i);
        return list.getChildAt(i);
    }

    /** Lets Picasso's fade-in end (the main looper runs while real time passes). */
    static void settle() {
        long end = System.currentTimeMillis() + 400;
        // The one-element array lets the lambda count its passes. At least 11 passes and 400 ms of
        // real time must both pass, and each pass idles the looper 50 ms.
        int[] passes = {0};
        waitFor(() -> ++passes[0] > 10 && System.currentTimeMillis() > end);
    }

    static void offline() {
        // A null active network makes ConnectivityManager report no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
