package com.garnorix.photoeditor.eraser;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.garnorix.photoeditor.R;
import com.garnorix.photoeditor.activities.StartActivity;
import com.garnorix.photoeditor.eraser.eraser.activity.BGChangerEditActivity;

/**
 * The background changer's first step: pick an image, then BGChangerEditActivity opens with its
 * Uri as the Intent data.
 */
public class BGChangerActivity extends AppCompatActivity {

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bg_changer);
        findViewById(R.id.bg_changer_pick).setOnClickListener(view -> startActivityForResult(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent(this, BGChangerEditActivity.class);
            intent.setData(data.getData());
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }
}
