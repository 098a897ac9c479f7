/*
 * Ends the loading state that LoadingThread started: it stops the spinner's animation and hides
 * the spinner and its text. LoadingThread posts it to the UI thread.
 */
package com.garnorix.photoeditor.eraser.eraser.activity;

import android.view.View;

class HideLoadingRunnable implements Runnable {
    final LoadingThread loadingThread;

    HideLoadingRunnable(LoadingThread loadingThread) {
        this.loadingThread = loadingThread;
    }

    @Override
    public void run() {
        this.loadingThread.loading.clearAnimation();
        this.loadingThread.loading.setVisibility(View.GONE);
        this.loadingThread.textLoading.setVisibility(View.GONE);
    }
}
