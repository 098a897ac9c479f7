/*
 * The hub screen that receives a finished picture. It keeps StartActivity's part buttons, but
 * marks itself as the origin, shows the newest picture and passes that picture to the editor and
 * the background changer. When no part has added a picture yet, it decodes the picked picture's
 * file into bitmapPhoto first. Both part openers read the last list entry, so they need at least
 * one picture in the list. Back always leads to a fresh StartActivity.
 */
package com.garnorix.photoeditor.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.garnorix.MySingleton;
import com.garnorix.photoeditor.R;
import com.garnorix.photoeditor.eraser.eraser.activity.BGChangerEditActivity;
import com.garnorix.photoeditor.neweditor.main.activity.EditImageActivity;
import com.garnorix.photoeditor.util.Global;
import com.garnorix.photoeditor.util.Utils;

import java.io.File;

/**
 * The hub a part hands its finished picture to: it shows the picture in hand (the last of
 * MySingleton.bitmapPhoto, or the picked picture when no part has handed one on) and opens the
 * parts as the start screen does, with origin CHOOSE_ACTIVITY, so their back and exit paths
 * return here.
 */
public class ChooseActivity extends StartActivity {

    {
        // This initializer runs after the superclass constructor and before onCreate, so
        // StartActivity's setContentView(layout) and openPart already see the hub's layout and
        // origin.
        layout = R.layout.activity_choose;
        from = Global.From.CHOOSE_ACTIVITY;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String picked = ((Global) getApplicationContext()).getSelectedPicturePath();
        if (MySingleton.bitmapPhoto.isEmpty() && picked != null)
            MySingleton.bitmapPhoto.add(BitmapFactory.decodeFile(Uri.parse(picked).getPath()));
        if (!MySingleton.bitmapPhoto.isEmpty()) {
            ImageView picture = findViewById(R.id.choose_picture);
            picture.setImageBitmap(MySingleton.bitmapPhoto.get(MySingleton.bitmapPhoto.size() - 1));
        }
    }

    /** The editor opens on the picture in hand, saved to a file, by its bare path. */
    @Override
    void openEditor() {
        Intent intent = new Intent(this, EditImageActivity.class);
        // The bitmap is written to a file and the editor gets that file's path under the key
        // "SELECTED_PHOTOS", the same key ChooseEditorActivity uses. The hub finishes, so leaving
        // the editor does not bring this instance back.
        intent.putExtra("SELECTED_PHOTOS", Utils.saveTempBitmap(MySingleton.bitmapPhoto.get(MySingleton.bitmapPhoto.size() - 1), this));
        startActivity(intent);
        finish();
    }

    /** The background changer starts on the picture in hand, saved to a file. */
    @Override
    void openBGChanger() {
        String path = Utils.saveTempBitmap(MySingleton.bitmapPhoto.get(MySingleton.bitmapPhoto.size() - 1), this);
        // Application 5 is the backgrounds application. Its scripts are downloaded before the
        // changer opens, and the picture's file Uri goes along as the Intent's data.
        openAfterScripts(5, new Intent(this, BGChangerEditActivity.class).setData(Uri.fromFile(new File(path))));
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }
}
