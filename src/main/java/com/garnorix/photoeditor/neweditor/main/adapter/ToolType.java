/*
 * The editor's tools, from the main strip and the adjust strip, passed to OnItemSelected when a
 * row is tapped.
 */
package com.garnorix.photoeditor.neweditor.main.adapter;

/**
 * The editor's tools; NONE when no tool is open.
 */
public enum ToolType {
    NONE,
    OVERLAY,
    INSTA,
    SPLASH,
    BLUR,
    COLOR,
    CROP,
    ORIENTATION,
    ROUND,
    FILTER,
    BRIGHTNESS,
    CONTRAST,
    VIGNETTE,
    SATURATION,
    EXPOSURE,
    WARMTH,
    HUE,
    SHARPNESS,
    PIXELATE,
    INNERGLOW,
    ADJUST,
    ADD_PHOTO,
    BEAUTY
}
