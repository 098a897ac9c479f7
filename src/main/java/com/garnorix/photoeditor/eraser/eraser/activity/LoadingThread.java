/*
 * Drives a timed sequence inside a dialog. After one second it shows the spinner and text with the
 * animation; two seconds later it hides them and reveals the info image and OK button. The thread
 * itself only sleeps. Each visible step is a runnable (ShowLoadingRunnable, HideLoadingRunnable,
 * ShowInfoRunnable) that reads the views held in these fields, all handed in by BackgroundActivity
 * through the constructor.
 */
package com.garnorix.photoeditor.eraser.eraser.activity;

import android.app.Dialog;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Runs off the UI thread. Every view change is posted to the main thread through the activity,
 * because views may only be touched there; a dialog closed meanwhile takes nothing down.
 */
class LoadingThread extends Thread {
    final BackgroundActivity backgroundActivity;
    final Animation animation;
    final ImageView infoImage;
    final ImageView loading;
    final ImageView okButton;
    final TextView textLoading;
    final Dialog dialog;

    LoadingThread(BackgroundActivity backgroundActivity, ImageView loading, TextView textLoading, Animation animation, ImageView infoImage, ImageView okButton, Dialog dialog) {
        this.backgroundActivity = backgroundActivity;
        this.loading = loading;
        this.textLoading = textLoading;
        this.animation = animation;
        this.infoImage = infoImage;
        this.okButton = okButton;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            // An interrupt cuts the wait short, and the sequence goes on at once.
            sleep(1000);
        } catch (Exception e) {
            Toast.makeText(this.backgroundActivity.context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        this.backgroundActivity.runOnUiThread(new ShowLoadingRunnable(this));
        try {
            sleep(2000);
        } catch (Exception e) {
            Toast.makeText(this.backgroundActivity.context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Hide and show-info are posted back to back, so the main thread runs them in that order,
        // with no gap between hiding the spinner and showing the result.
        this.backgroundActivity.runOnUiThread(new HideLoadingRunnable(this));
        this.backgroundActivity.runOnUiThread(new ShowInfoRunnable(this));
    }
}
