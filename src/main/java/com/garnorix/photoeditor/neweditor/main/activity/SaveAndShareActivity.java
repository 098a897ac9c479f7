/*
 * Decodes the file at the "path" extra and shows it.
 */
package com.garnorix.photoeditor.neweditor.main.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.garnorix.photoeditor.R;

/**
 * Shows the picture saved in the file named by the "path" extra.
 */
public class SaveAndShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_and_share);
        ImageView imageView = findViewById(R.id.saved_image);
        // BitmapFactory.decodeFile returns null for a missing or undecodable file, which leaves
        // the view empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
    }
}
