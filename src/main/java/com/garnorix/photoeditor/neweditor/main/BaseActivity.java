/*
 * Base for the editor screens: it hides the title and status bar on request and reduces every
 * permission result to one isPermissionGranted call about the first permission.
 */
package com.garnorix.photoeditor.neweditor.main;

import android.content.pm.PackageManager;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The editor screens' base: full screen, and the answer to a permission request handed to
 * isPermissionGranted.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Call before setContentView.
     */
    protected void makeFullScreen() {
        // Requesting a window feature after content is set throws, hence the order noted above.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission and its result are reported; an empty result, which happens
        // when the request is cancelled, reports nothing.
        if (permissions.length > 0)
            isPermissionGranted(grantResults[0] == PackageManager.PERMISSION_GRANTED, permissions[0]);
    }

    /**
     * Told whether the permission asked for was granted.
     */
    public void isPermissionGranted(boolean isGranted, String permission) {
    }
}
