/*
 * The launcher and the shared base class for the menus and the hub. Subclasses change only layout
 * and from in instance initializers. openPart dispatches a button's id to a menu, a section list,
 * the sticker flow, the editor or the background changer. Most parts first record their origin in
 * Global. The section and changer paths go through openAfterScripts, which downloads the banner
 * controls and the application's sections.json in the background and then starts the target and
 * finishes this screen. Stickers opened from the start screen first go through the system picker;
 * the copied file's path becomes the selected picture.
 */
package com.garnorix.photoeditor.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.garnorix.MySingleton;
import com.garnorix.photoeditor.R;
import com.garnorix.photoeditor.eraser.BGChangerActivity;
import com.garnorix.photoeditor.util.Async;
import com.garnorix.photoeditor.util.DownloadFileInternal;
import com.garnorix.photoeditor.util.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The launcher: one button per part. The menus that lead on to a part (ChooseFramesActivity,
 * WallpaperMenuActivity) and the hub (ChooseActivity) are this screen with another layout, and
 * another origin for the hub. A part's button calls openPart from its layout (android:onClick),
 * so a new part is one button in the layouts and one case below.
 */
public class StartActivity extends AppCompatActivity {

    /** Folder names of the applications 1 to 9 under scripts/. */
    public static final String[] APPS = {"", "frames", "borders", "montages", "stickers", "backgrounds",
            "wallpapers", "moving_objects", "face_stickers", "coloring_book"};

    /**
     * Request code for the sticker picker, checked in onActivityResult.
     */
    static final int PICK_STICKER_PICTURE = 4;

    /**
     * Subclasses replace these two defaults in instance initializers, which run before onCreate.
     */
    int layout = R.layout.activity_start;
    Global.From from = Global.From.START;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
    }

    /**
     * Menus are opened directly. Parts that set an origin pass from, which is START here and
     * CHOOSE_ACTIVITY in the hub, so their exit paths know where to return. Backgrounds,
     * wallpapers and moving objects set no origin.
     */
    public void openPart(View view) {
        switch (view.getId()) {
            case R.id.part_frames_menu:
                startActivity(new Intent(this, ChooseFramesActivity.class));
                finish();
                break;
            case R.id.part_wallpapers_menu:
                startActivity(new Intent(this, WallpaperMenuActivity.class));
                finish();
                break;
            case R.id.part_frames:
                Global.setFramesFrom(from);
                openSections(1);
                break;
            case R.id.part_borders:
                Global.setBordersFrom(from);
                openSections(2);
                break;
            case R.id.part_montages:
                Global.setMontagesFrom(from);
                openSections(3);
                break;
            case R.id.part_backgrounds:
                openSections(5);
                break;
            case R.id.part_wallpapers:
                openSections(6);
                break;
            case R.id.part_moving_objects:
                openSections(7);
                break;
            case R.id.part_coloring_book:
                Global.setColoringFrom(from);
                openSections(9);
                break;
            case R.id.part_stickers:
                openStickers(4);
                break;
            case R.id.part_face_stickers:
                openStickers(8);
                break;
            case R.id.part_editor:
                Global.setEditorFrom(from);
                openEditor();
                break;
            case R.id.part_bg_changer:
                Global.setEraserFrom(from);
                openBGChanger();
                break;
        }
    }

    /** The photo editor starts by picking a photo. */
    void openEditor() {
        // This screen finishes, so Back on the pick screen starts a fresh StartActivity instead of
        // returning to this one.
        startActivity(new Intent(this, ChooseEditorActivity.class));
        finish();
    }

    void openSections(int application) {
        // Section lists default to SectionActivity. Only stickers pass StickerActivity.
        openSections(application, SectionActivity.class);
    }

    /**
     * Chooses the application, then downloads the controls and the application's sections from
     * the content server and opens screen on its section list (SectionActivity, or the section
     * panel of StickerActivity).
     */
    void openSections(int application, Class<?> screen) {
        Global.setChosenApplication(application);
        // The flag is reset for every application other than 9, so it never carries over from a
        // previous choice.
        MySingleton.isColoringBookSelected = application == 9;
        openAfterScripts(application, new Intent(this, screen));
    }

    /**
     * The background changer puts the picture on the backgrounds application's backgrounds, so
     * their scripts come first; then a picture is picked.
     */
    void openBGChanger() {
        openAfterScripts(5, new Intent(this, BGChangerActivity.class));
    }

    /**
     * Downloads the controls and the application's sections from the content server, then opens
     * target.
     */
    void openAfterScripts(int application, Intent target) {
        String base = getString(R.string.content_base_url);
        // The number indexes APPS, so it must be between 1 and 9. Example: 6 gives the path
        // scripts/wallpapers/sections.json.
        String app = APPS[application];
        new Async.Builder(this)
                .setOnDoInBackgroundListener(() -> {
                    // Both downloads run in the background in this order. The target starts only
                    // after both calls return, so it can read the saved files.
                    DownloadFileInternal.download(this, base + "controls/banner.json", "controls", "banner", "json", null);
                    DownloadFileInternal.download(this, base + "scripts/" + app + "/sections.json",
                            "scripts/" + app, "sections", "json", null);
                })
                .setOnPostExecuteListener(() -> {
                    startActivity(target);
                    // The launcher finishes only once the downloads are done, so it stays on
                    // screen while they run.
                    finish();
                })
                .build()
                .start();
    }

    /**
     * Stickers are put on a picture: the hub hands on the picture in hand (the last of
     * MySingleton.bitmapPhoto); the start has the user pick one first.
     */
    void openStickers(int application) {
        Global.setStickersFrom(from);
        Global.setChosenApplication(application);
        // From the hub, the picture in hand is passed on through tempIndex and no picker is shown.
        // Example: with 3 pictures in bitmapPhoto, tempIndex is 2.
        MySingleton.isSubMenuChoosen = from == Global.From.CHOOSE_ACTIVITY;
        if (MySingleton.isSubMenuChoosen) {
            MySingleton.tempIndex = MySingleton.bitmapPhoto.size() - 1;
            openSections(application, StickerActivity.class);
        } else {
            // The chosen application is already stored in Global, so onActivityResult can read it
            // back after the pick.
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                    PICK_STICKER_PICTURE);
        }
    }

    /** The picked picture is copied to a file of its own, which becomes the selected picture. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick or missing data leave the screen as it is.
        if (requestCode != PICK_STICKER_PICTURE || resultCode != RESULT_OK || data == null)
            return;
        // The time in the name gives every pick its own file, so an earlier picked picture is not
        // overwritten.
        File file = copyPicked(this, data.getData(), "picked_" + System.currentTimeMillis());
        if (file == null)
            return;
        ((Global) getApplicationContext()).setSelectedPicturePath("file://" + file.getAbsolutePath());
        openSections(Global.getChosenApplication(), StickerActivity.class);
    }

    /** Copies a picked picture to a file in the cache, so any content Uri works; null if unreadable. */
    static File copyPicked(Context context, Uri picked, String name) {
        // FileOutputStream truncates a file that already has this name, so the same name always
        // holds the latest copy.
        File file = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(picked);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies 8 KiB at a time until read reports the end of the stream. try-with-resources
            // closes both streams on success and on failure.
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
        } catch (IOException e) {
            // Any IOException, including a Uri that cannot be opened, gives null, and every caller
            // treats null as "nothing picked".
            return null;
        }
        return file;
    }
}
