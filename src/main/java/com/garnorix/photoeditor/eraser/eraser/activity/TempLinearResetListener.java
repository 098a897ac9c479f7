/*
 * Dialog button handler that returns BackgroundActivity to its main section panel. It hides the
 * panel bg_changer_temp_linear points at, repoints that field to bg_main_sections, and shows that.
 * Any button using it has this effect, since which is not read.
 */
package com.garnorix.photoeditor.eraser.eraser.activity;

import android.content.DialogInterface;
import android.view.View;

class TempLinearResetListener implements DialogInterface.OnClickListener {
    final BackgroundActivity backgroundActivity;

    TempLinearResetListener(BackgroundActivity backgroundActivity) {
        this.backgroundActivity = backgroundActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.backgroundActivity.bg_changer_temp_linear.setVisibility(View.GONE);
        this.backgroundActivity.bg_changer_temp_linear = this.backgroundActivity.bg_main_sections;
        this.backgroundActivity.bg_changer_temp_linear.setVisibility(View.VISIBLE);
    }
}
