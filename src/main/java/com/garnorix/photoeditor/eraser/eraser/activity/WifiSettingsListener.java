/*
 * Click handler that starts the system Wi-Fi settings screen from the activity's context, then
 * cancels the dialog passed to its constructor. cancel, unlike a plain dismiss, also runs any
 * cancel listener set on that dialog.
 */
package com.garnorix.photoeditor.eraser.eraser.activity;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class WifiSettingsListener implements View.OnClickListener {
    final BackgroundActivity backgroundActivity;
    final Dialog dialog;

    WifiSettingsListener(BackgroundActivity backgroundActivity, Dialog dialog) {
        this.backgroundActivity = backgroundActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        this.backgroundActivity.context.startActivity(intent);
        this.dialog.cancel();
    }
}
