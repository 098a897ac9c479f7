/*
 * Click handler that closes the dialog passed to its constructor, whichever view it is attached
 * to; it keeps the owning BackgroundActivity alongside.
 */
package com.garnorix.photoeditor.eraser.eraser.activity;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final BackgroundActivity backgroundActivity;
    final Dialog dialog;

    DismissClickListener(BackgroundActivity backgroundActivity, Dialog dialog) {
        this.backgroundActivity = backgroundActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
