/*
 * Starts the loading state: it makes the spinner image and its text visible and plays the
 * animation on the spinner. LoadingThread posts it after the first one-second wait, and
 * HideLoadingRunnable undoes it.
 */
package com.garnorix.photoeditor.eraser.eraser.activity;

import android.view.View;

class ShowLoadingRunnable implements Runnable {
    final LoadingThread loadingThread;

    ShowLoadingRunnable(LoadingThread loadingThread) {
        this.loadingThread = loadingThread;
    }

    @Override
    public void run() {
        this.loadingThread.loading.setVisibility(View.VISIBLE);
        this.loadingThread.textLoading.setVisibility(View.VISIBLE);
        this.loadingThread.loading.startAnimation(this.loadingThread.animation);
    }
}
