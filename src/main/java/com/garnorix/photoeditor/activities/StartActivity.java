package com.garnorix.photoeditor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.garnorix.MySingleton;
import com.garnorix.photoeditor.R;
import com.garnorix.photoeditor.util.Async;
import com.garnorix.photoeditor.util.DownloadFileInternal;
import com.garnorix.photoeditor.util.Global;

/**
 * The launcher: one button per part. The menus that lead on to a part (ChooseFramesActivity,
 * WallpaperMenuActivity) and the hub (ChooseActivity) are this screen with another layout, and
 * another origin for the hub. A part's button calls openPart from its layout (android:onClick),
 * so a new part is one button in the layouts and one case below.
 */
public class StartActivity extends AppCompatActivity {

    /** Folder names of the applications 1 to 9 under scripts/. */
    static final String[] APPS = {"", "frames", "borders", "montages", "stickers", "backgrounds",
            "wallpapers", "moving_objects", "face_stickers", "coloring_book"};

    int layout = R.layout.activity_start;
    Global.From from = Global.From.START;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
    }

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
            case R.id.part_editor:
                Global.setEditorFrom(from);
                openEditor();
                break;
        }
    }

    /** The photo editor starts by picking a photo. */
    void openEditor() {
        startActivity(new Intent(this, ChooseEditorActivity.class));
        finish();
    }

    /**
     * Chooses the application, then downloads the controls and the application's sections from
     * the content server and opens its section list.
     */
    void openSections(int application) {
        Global.setChosenApplication(application);
        MySingleton.isColoringBookSelected = application == 9;
        String base = getString(R.string.content_base_url);
        String app = APPS[application];
        new Async.Builder(this)
                .setOnDoInBackgroundListener(() -> {
                    DownloadFileInternal.download(this, base + "controls/banner.json", "controls", "banner", "json", null);
                    DownloadFileInternal.download(this, base + "scripts/" + app + "/sections.json",
                            "scripts/" + app, "sections", "json", null);
                })
                .setOnPostExecuteListener(() -> {
                    startActivity(new Intent(this, SectionActivity.class));
                    finish();
                })
                .build()
                .start();
    }
}
