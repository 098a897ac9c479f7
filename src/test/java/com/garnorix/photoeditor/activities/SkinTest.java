/*
 * Checks the header drawable that SectionActivity and CategoryActivity pick from the "color" key
 * of the "skin" preferences. The test compares resource ids, not pixels.
 */
package com.garnorix.photoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.garnorix.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Skins: a screen shows the skin of the "skin" preference, and "default" when there is none. */
@RunWith(RobolectricTestRunner.class)
public class SkinTest extends Screens {

    private static int header(Activity activity) {
        // getCreatedFromResId gives the drawable resource the background was inflated from.
        return shadowOf(activity.findViewById(R.id.header_option).getBackground()).getCreatedFromResId();
    }

    @Test
    public void screensShowTheChosenSkin() {
        fetch("scripts/frames/sections.json");
        // Both scripts are fetched so the section screen and the category screen each have data
        // when built.
        fetch("scripts/frames/section_1/categories.json");
        assertEquals(R.drawable.app_header, header(build(SectionActivity.class)));

        // commit() writes synchronously, so the next build already sees "red", which selects
        // app_header_7.
        app.getSharedPreferences("skin", Activity.MODE_PRIVATE).edit().putString("color", "red").commit();
        assertEquals(R.drawable.app_header_7, header(build(SectionActivity.class)));
        assertEquals(R.drawable.app_header_7, header(build(CategoryActivity.class)));
    }
}
