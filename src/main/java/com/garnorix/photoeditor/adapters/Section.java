/*
 * A section read from sections.json. SectionAdapter reads the package-private name and icon; the
 * id, the categories link and the store package link are exposed through getters.
 */
package com.garnorix.photoeditor.adapters;

/** One entry of scripts/<app>/sections.json. */
public class Section {
    private final int id;
    /**
     * name and iconImg are package-private so that SectionAdapter can read them when it binds a
     * row.
     */
    final String name;
    private final String nameCheck;
    private final int number;
    private final String link;
    final String iconImg;
    private final String packageLink;

    public Section(int id, String name, String nameCheck, int number, String link, String iconImg, String packageLink) {
        this.id = id;
        this.name = name;
        this.nameCheck = nameCheck;
        this.number = number;
        this.link = link;
        this.iconImg = iconImg;
        this.packageLink = packageLink;
    }

    /**
     * Besides real section ids, -1 is used, which marks a section that stands for a store package.
     */
    public int getSectionId() {
        return id;
    }

    /** The URL of the section's categories script. */
    public String getLink() {
        return link;
    }

    /** The store package a section with id -1 stands for. */
    public String getPackageLink() {
        return packageLink;
    }
}
