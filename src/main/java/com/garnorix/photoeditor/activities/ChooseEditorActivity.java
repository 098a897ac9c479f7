/*
 * The photo editor's pick screen. It starts the system picker, receives the chosen Uri in
 * onActivityResult and copies it into the cache through StartActivity.copyPicked. It checks that
 * the file decodes as an image before it hands the file to open(File). A subclass can override
 * open(File) to send the checked file somewhere else while keeping the pick and the check.
 */
package com.garnorix.photoeditor.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garnorix.photoeditor.R;
import com.garnorix.photoeditor.neweditor.main.activity.EditImageActivity;

import java.io.File;

/**
 * The photo editor's start: the user picks a photo, which is copied to a file in the cache, and
 * the editor opens on that file's path. The caller sets the editor's origin. The background
 * changer's pick screen is this screen with another next step (open).
 */
public class ChooseEditorActivity extends AppCompatActivity {
    /**
     * Request code for the picker, checked in onActivityResult so other results are ignored.
     */
    private static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_editor);
        findViewById(R.id.pick_photo).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a result for another request or missing data does nothing, and the
        // screen stays open.
        if (requestCode == PICK_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
            open(data.getData());
        }
    }

    /**
     * The picked Uri is copied to a file, so any content Uri works; a file that can't be read or
     * doesn't decode as a picture is refused, and the screen stays.
     */
    protected void open(Uri picked) {
        File file = StartActivity.copyPicked(this, picked, "editor_photo");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the image header is read, so even a very large photo costs no pixel memory here.
        bounds.inJustDecodeBounds = true;
        if (file != null)
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        // outWidth stays at or below zero when the copy returned null or the header did not
        // decode, so one test covers both cases.
        if (bounds.outWidth <= 0) {
            Toast.makeText(this, R.string.editor_photo_unreadable, Toast.LENGTH_SHORT).show();
            return;
        }
        // This is a virtual call, so a subclass's next step gets the file that has already been
        // checked.
        open(file);
    }

    /** The next step: the editor opens on the photo's bare path. */
    protected void open(File file) {
        Intent intent = new Intent(this, EditImageActivity.class);
        // The editor is given a bare filesystem path, not a Uri, under the key "SELECTED_PHOTOS".
        intent.putExtra("SELECTED_PHOTOS", file.getAbsolutePath());
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back always starts a fresh StartActivity and finishes this screen, whatever opened it.
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }
}
