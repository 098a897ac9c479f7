/*
 * Replaces MediaStore.Images.Media.getBitmap under Robolectric, so that tests see the actual
 * pixels of a picked file.
 */
package com.garnorix.photoeditor;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Robolectric's own shadow of MediaStore.Images.Media.getBitmap answers a blank 100x100 bitmap
 * whatever the picture; this one decodes the picture, as the platform does. Registered for every
 * run in robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaStoreImages {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
        // Try-with-resources closes the stream after decoding. If the resolver cannot open the
        // uri, the IOException reaches the caller, and a stream that cannot be decoded gives null
        // from BitmapFactory.
        try (InputStream in = cr.openInputStream(url)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
