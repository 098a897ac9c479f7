package com.garnorix.photoeditor.eraser;

import android.content.Intent;
import android.net.Uri;

import com.garnorix.photoeditor.activities.ChooseEditorActivity;
import com.garnorix.photoeditor.eraser.eraser.activity.BGChangerEditActivity;

/**
 * The background changer's first step: pick an image, as the editor's pick screen does, then
 * BGChangerEditActivity opens with its Uri as the Intent data.
 */
public class BGChangerActivity extends ChooseEditorActivity {

    @Override
    protected void open(Uri picked) {
        Intent intent = new Intent(this, BGChangerEditActivity.class);
        intent.setData(picked);
        startActivity(intent);
        finish();
    }
}
