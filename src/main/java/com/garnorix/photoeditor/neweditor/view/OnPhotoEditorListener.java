/*
 * Callbacks for views layered over the photo, reporting their type and the running count of added
 * views as they are added, removed or moved.
 */
package com.garnorix.photoeditor.neweditor.view;

import android.view.View;

/**
 * Told when views are added over the photo, removed, or changed by touch.
 */
public interface OnPhotoEditorListener {
    void onEditTextChangeListener(View rootView, String text, int colorCode);

    void onAddViewListener(ViewType viewType, int numberOfAddedViews);

    void onRemoveViewListener(int numberOfAddedViews);

    void onRemoveViewListener(ViewType viewType, int numberOfAddedViews);

    void onStartViewChangeListener(ViewType viewType);

    void onStopViewChangeListener(ViewType viewType);
}
