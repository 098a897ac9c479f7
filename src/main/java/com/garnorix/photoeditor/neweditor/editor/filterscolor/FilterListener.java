/*
 * A callback that receives the config string of the filter the user picked.
 */
package com.garnorix.photoeditor.neweditor.editor.filterscolor;

/**
 * Told which filter config the user tapped.
 */
public interface FilterListener {
    void onFilterSelected(String filterName);
}
