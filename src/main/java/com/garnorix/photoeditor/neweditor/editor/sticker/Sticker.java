package com.garnorix.photoeditor.neweditor.editor.sticker;

/**
 * Something placed over the photo in the editor; its opacity follows the sticker alpha bar.
 */
public abstract class Sticker {

    /** alpha 0 (clear) to 255 (opaque). */
    public abstract Sticker setAlpha(int alpha);
}
