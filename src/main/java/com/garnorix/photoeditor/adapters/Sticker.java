/*
 * A sticker parsed from a category script. It keeps only its id and downloaded file name.
 */
package com.garnorix.photoeditor.adapters;

/**
 * One sticker of a category script. Only the id and nameCheck, its downloaded file name with
 * extension, are read; the other script fields are taken and not kept.
 */
public class Sticker {

    private final int id;
    private final String nameCheck;

    /**
     * The parameter list is the same as Frame's, so the same script fields can build either type.
     */
    public Sticker(int id, String name, String link, String nameCheck, String layoutMode, String preview) {
        this.id = id;
        this.nameCheck = nameCheck;
    }

    public int getId() {
        return id;
    }

    public String getNameCheck() {
        return nameCheck;
    }
}
