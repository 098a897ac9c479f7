/*
 * A subclass that only passes the context and attributes through, so layouts can refer to it under
 * this package.
 */
package com.garnorix.photoeditor.neweditor.uielements;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The editor's add-photo layer: the stickers' view, over the picture in hand.
 */
public class PhotoSortrView extends com.garnorix.photoeditor.stickers.PhotoSortrView {

    public PhotoSortrView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
