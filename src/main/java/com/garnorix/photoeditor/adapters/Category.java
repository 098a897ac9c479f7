/*
 * A category read from a categories script. CategoryAdapter uses the package-private name and icon
 * directly; the id, folder name, item list link and preview link are exposed through getters.
 */
package com.garnorix.photoeditor.adapters;

/** One entry of scripts/<app>/section_<n>/categories.json. */
public class Category {
    private final int id;
    /**
     * name and iconImg are package-private so that CategoryAdapter can read them when it binds a
     * row.
     */
    final String name;
    private final int number;
    private final String layoutMode;
    final String iconImg;
    private final String infoImg;
    private final String nameCheck;
    private final String link;

    public Category(int id, String name, int number, String layoutMode, String iconImg, String infoImg,
                    String nameCheck, String link) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.layoutMode = layoutMode;
        this.iconImg = iconImg;
        this.infoImg = infoImg;
        this.nameCheck = nameCheck;
        this.link = link;
    }

    /**
     * Together with the chosen section and application, the id is the key CategoryAdapter uses to
     * ask the database whether the category is unlocked.
     */
    public int getId() {
        return id;
    }

    /** The category's folder and script name. */
    public String getNameCheck() {
        return nameCheck;
    }

    /** The URL of the category's item list. */
    public String getLink() {
        return link;
    }

    /** The URL of the preview image shown by the info dialog. */
    public String getInfoImage() {
        return infoImg;
    }
}
