/*
 * Applies a colour picked in the AmbilWarna dialog to BackgroundActivity. It stores the colour in
 * coloringcolor, paints colorWheel_bg with it, tints frameImage through a colour filter, and gives
 * collageView a fresh MultiTouchListener. Cancelling changes nothing.
 */
package com.garnorix.photoeditor.eraser.eraser.activity;

import com.garnorix.photoeditor.eraser.view.background.MultiTouchListener;

import yuku.ambilwarna.AmbilWarnaDialog;

class ColorPickerListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
    final BackgroundActivity backgroundActivity;

    ColorPickerListener(BackgroundActivity backgroundActivity) {
        this.backgroundActivity = backgroundActivity;
    }

    @Override
    public void onOk(AmbilWarnaDialog dialog, int color) {
        backgroundActivity.coloringcolor = color;
        backgroundActivity.colorWheel_bg.setBackgroundColor(backgroundActivity.coloringcolor);
        backgroundActivity.frameImage.setColorFilter(backgroundActivity.coloringcolor);
        backgroundActivity.collageView.setOnTouchListener(new MultiTouchListener());
    }

    @Override
    public void onCancel(AmbilWarnaDialog dialog) {
    }
}
