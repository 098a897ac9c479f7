/*
 * Shows a coloring page as two stacked pictures: onCreate reads the file path that each internal
 * file holds, decodes the image at that path, and sets it on the drawing view and, above it, on
 * the overlay view.
 */
package com.garnorix.photoeditor.coloringbook.activities;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.garnorix.photoeditor.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The coloring-book page: the drawing whose path FrameActivity wrote to the internal file
 * "chosen_frame", with its transparent overlay ("chosen_trans_frame") over it.
 */
public class DrawingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing);
        ImageView drawing = findViewById(R.id.drawing);
        ImageView overlay = findViewById(R.id.drawing_overlay);
        // A path that names no decodable image gives a null bitmap, so that view shows nothing
        // rather than failing.
        drawing.setImageBitmap(BitmapFactory.decodeFile(readPath("chosen_frame")));
        overlay.setImageBitmap(BitmapFactory.decodeFile(readPath("chosen_trans_frame")));
    }

    /** The path held by an internal file, or "" when there is none. */
    private String readPath(String fileName) {
        try {
            // The file's whole contents, read as UTF-8, are taken as the path with nothing
            // trimmed, so a trailing newline would stay in it.
            return new String(Files.readAllBytes(new File(getFilesDir(), fileName).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
