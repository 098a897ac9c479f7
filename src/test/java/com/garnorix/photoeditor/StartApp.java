/*
 * Boots the manifest's launcher activity under Robolectric with native graphics, and saves a
 * screenshot of its first frame. The content server and the Picasso provider are set up first, as
 * the screen tests do, so that content fetched from content_base_url and images loaded by Picasso
 * are available.
 */
package com.garnorix.photoeditor;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a launcher would, with the content server running, and writes what the
 * screen shows to target/screenshots/start.png. Not part of the test suite (its name is not
 * *Test); run it with
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        TestSupport.startContentServer();
        TestSupport.setUpPicasso();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest has no launcher activity", launch);
        // The launcher class is taken from the resolved intent instead of being named in code, so
        // the run follows whichever activity the manifest marks as launcher; the suppression
        // covers this unchecked cast.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        TestSupport.screenshot(activity, "start");
        System.out.println("The start screen (" + launcher.getSimpleName() + ") is in target/screenshots/start.png");
    }
}
