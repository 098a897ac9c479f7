/*
 * Reveals the info image and OK button once loading ends, and wires the button to an
 * OkClickListener that closes the dialog. LoadingThread posts it right after HideLoadingRunnable.
 */
package com.garnorix.photoeditor.eraser.eraser.activity;

import android.view.View;

class ShowInfoRunnable implements Runnable {
    final LoadingThread loadingThread;

    ShowInfoRunnable(LoadingThread loadingThread) {
        this.loadingThread = loadingThread;
    }

    @Override
    public void run() {
        this.loadingThread.infoImage.setVisibility(View.VISIBLE);
        this.loadingThread.okButton.setVisibility(View.VISIBLE);
        this.loadingThread.okButton.setOnClickListener(new OkClickListener(this));
    }
}
