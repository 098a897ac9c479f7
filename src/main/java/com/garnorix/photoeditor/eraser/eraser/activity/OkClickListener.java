/*
 * Closes the dialog when the OK button shown by ShowInfoRunnable is clicked, reaching the dialog
 * through that runnable's LoadingThread.
 */
package com.garnorix.photoeditor.eraser.eraser.activity;

import android.view.View;

class OkClickListener implements View.OnClickListener {
    final ShowInfoRunnable infoRunnable;

    OkClickListener(ShowInfoRunnable infoRunnable) {
        this.infoRunnable = infoRunnable;
    }

    @Override
    public void onClick(View v) {
        this.infoRunnable.loadingThread.dialog.dismiss();
    }
}
