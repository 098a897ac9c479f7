/*
 * Names the kinds of overlay view reported to OnPhotoEditorListener callbacks.
 */
package com.garnorix.photoeditor.neweditor.view;

/**
 * The kinds of view the editor adds over the photo.
 */
public enum ViewType {
    BRUSH_DRAWING
}
