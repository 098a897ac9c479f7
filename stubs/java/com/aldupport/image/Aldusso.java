/*
 * Stand-in for com.aldupport.image.Aldusso, an image loader whose callers only chain
 * with(context).from(pathOrUri).placeholder(res).into(imageView). It hands the request on to
 * Picasso.
 */
package com.aldupport.image;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class Aldusso {

    private String path;
    private int placeholder;

    public static Aldusso with(Context context) {
        return new Aldusso();
    }

    /** A path or Uri string, e.g. "file:///data/.../picture.png". */
    public Aldusso from(String path) {
        this.path = path;
        return this;
    }

    public Aldusso placeholder(int drawableRes) {
        placeholder = drawableRes;
        return this;
    }

    public void into(ImageView imageView) {
        Picasso.get().load(path).placeholder(placeholder).into(imageView);
    }
}
