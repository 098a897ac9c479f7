/*
 * An item read from a category script. The id serves as the adapter's item id, the file name
 * locates the downloaded image, and layoutMode selects the orientation.
 */
package com.garnorix.photoeditor.adapters;

/** One item of a category script: a frame, or in the coloring book a drawing or its overlay. */
public class Frame {
    private final int id;
    private final String name;
    private final String link;
    private final String nameCheck;
    private final String layoutMode;
    private final String preview;

    public Frame(int id, String name, String link, String nameCheck, String layoutMode, String preview) {
        this.id = id;
        this.name = name;
        this.link = link;
        this.nameCheck = nameCheck;
        this.layoutMode = layoutMode;
        this.preview = preview;
    }

    /**
     * FrameAdapter returns this as the grid's item id.
     */
    public int getId() {
        return id;
    }

    /** The downloaded file's name, extension included. */
    public String getNameCheck() {
        return nameCheck;
    }

    /** "Portrait" or anything else for landscape. */
    public String getLayoutMode() {
        return layoutMode;
    }
}
