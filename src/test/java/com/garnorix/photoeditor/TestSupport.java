/*
 * Helpers that the Robolectric tests combine. The content server and the Picasso provider are set
 * up before activities are built. waitFor pumps the main looper while background work finishes,
 * writePng and answerPick together fake a gallery pick, next builds the activity that was just
 * started, and screenshot captures the window. A typical test sets up the server and Picasso,
 * builds a screen, waits for its content and then checks it.
 */
package com.garnorix.photoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/** What the tests share: the content server, Picasso, waiting for the UI, pictures, screenshots. */
public class TestSupport {

    /** Starts the content server of stubs/ on the port of content_base_url, once per JVM. */
    public static void startContentServer() {
        try {
            // The port is read from the content_base_url resource, so the app's download addresses
            // reach this server; a base address on port 8080, for example, starts it on 8080.
            ContentServer.start(Uri.parse(RuntimeEnvironment.getApplication()
                    .getString(R.string.content_base_url)).getPort());
        } catch (Exception e) {
            // A BindException, thrown directly or wrapped, means the port is already taken, which
            // is what the second and later calls meet. Any other failure stops the test.
            if (!(e instanceof BindException) && !(e.getCause() instanceof BindException)) throw new RuntimeException(e);
        }
    }

    /** Robolectric installs no manifest provider; Picasso needs its own to find the context. */
    public static void setUpPicasso() {
        // The authority is the package name followed by Picasso's provider suffix, matching the
        // authority that Picasso's merged manifest entry gets for this app.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.garnorix.photoeditor.com.squareup.picasso");
    }

    /** Runs the main looper in steps while real time passes (downloads, Picasso) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // The limit is 15 seconds of real time, not looper time, because downloads run on other
        // threads.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Each pass advances the paused main looper by 50 ms of simulated time, which runs
            // posted callbacks and animation steps. It then sleeps 20 ms so that background
            // threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked, so the test fails instead of looping on.
                throw new RuntimeException(e);
            }
        }
    }

    /** A small PNG of one colour in the app's cache folder, as a picked picture. */
    public static File writePng(String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel, so any pixel read back gives this colour.
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Answers the picture pick that the activity started with the file, as the gallery would. */
    public static void answerPick(Activity activity, File picture) {
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The pick is taken off the shadow's queue, so each started pick is answered once. If
        // nothing was started for a result, reading .intent throws a NullPointerException.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** The activity that the given one started last, built and resumed as the app would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The started intent is consumed here. Comparing its class name makes the test fail when a
        // different screen was started, instead of building the wrong one.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Draws what the activity shows into target/screenshots/name.png (needs native graphics). */
    public static Bitmap screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Taking the maximum with 1 keeps createBitmap from rejecting a zero size when the window
        // has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the JVM's working directory.
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }
}
