/*
 * Replaces the pick screen's open step: the picked copy goes to BGChangerEditActivity as a file
 * Uri in the Intent data, and this screen then finishes so it does not stay on the back stack.
 */
package com.garnorix.photoeditor.eraser;

import android.content.Intent;
import android.net.Uri;

import com.garnorix.photoeditor.activities.ChooseEditorActivity;
import com.garnorix.photoeditor.eraser.eraser.activity.BGChangerEditActivity;

import java.io.File;

/**
 * The background changer's first step: pick an image, as the editor's pick screen does, then
 * BGChangerEditActivity opens with the copy's Uri as the Intent data.
 */
public class BGChangerActivity extends ChooseEditorActivity {

    @Override
    protected void open(File picked) {
        Intent intent = new Intent(this, BGChangerEditActivity.class);
        intent.setData(Uri.fromFile(picked));
        startActivity(intent);
        finish();
    }
}
