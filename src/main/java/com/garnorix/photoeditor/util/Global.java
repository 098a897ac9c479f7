/*
 * Holds the shared navigation state as static fields with static accessors, and the working
 * picture as instance fields read through the Application object. Static values start at 0 and
 * START and last only as long as the process. Nothing here checks ranges; screens set and read the
 * values in whatever order they run.
 */
package com.garnorix.photoeditor.util;

import android.app.Application;
import android.graphics.Bitmap;

/**
 * The application object. It keeps what the screens hand each other: the chosen application
 * (1 frames, 2 borders, 3 montages, 4 stickers, 5 backgrounds, 6 wallpapers, 7 moving objects,
 * 8 face stickers, 9 coloring book), section and category, the screen each part was opened from,
 * and the picture the user works on.
 */
public class Global extends Application {

    /** The screen a part was opened from; back and exit paths return there. */
    public enum From { START, CHOOSE_ACTIVITY }

    /**
     * StickersAdapter uses the chosen application to index StartActivity.APPS and the section to
     * name the section_ folder.
     */
    private static int chosenApplication, chosenSection, chosenCategory;
    private static From framesFrom = From.START, bordersFrom = From.START, montagesFrom = From.START,
            coloringFrom = From.START, stickersFrom = From.START, editorFrom = From.START,
            eraserFrom = From.START;

    private Bitmap selectedPicture;
    /**
     * Paths of the original and the edited picture; null by default.
     */
    private String selectedPicturePath, editedPicturePath;
    /**
     * False until a screen marks the picture edited.
     */
    private boolean isSelectedPictureEdited;

    public static int getChosenApplication() {
        return chosenApplication;
    }

    public static void setChosenApplication(int application) {
        chosenApplication = application;
    }

    public static int getChosenSection() {
        return chosenSection;
    }

    public static void setChosenSection(int section) {
        chosenSection = section;
    }

    public static int getChosenCategory() {
        return chosenCategory;
    }

    public static void setChosenCategory(int category) {
        chosenCategory = category;
    }

    public static From getFramesFrom() {
        return framesFrom;
    }

    public static void setFramesFrom(From from) {
        framesFrom = from;
    }

    public static From getBordersFrom() {
        return bordersFrom;
    }

    public static void setBordersFrom(From from) {
        bordersFrom = from;
    }

    public static From getMontagesFrom() {
        return montagesFrom;
    }

    public static void setMontagesFrom(From from) {
        montagesFrom = from;
    }

    public static From getColoringFrom() {
        return coloringFrom;
    }

    public static void setColoringFrom(From from) {
        coloringFrom = from;
    }

    public static From getStickersFrom() {
        return stickersFrom;
    }

    public static void setStickersFrom(From from) {
        stickersFrom = from;
    }

    public static From getEditorFrom() {
        return editorFrom;
    }

    public static void setEditorFrom(From from) {
        editorFrom = from;
    }

    public static From getEraserFrom() {
        return eraserFrom;
    }

    public static void setEraserFrom(From from) {
        eraserFrom = from;
    }

    public void setSelectedPicture(Bitmap picture) {
        selectedPicture = picture;
    }

    public String getSelectedPicturePath() {
        return selectedPicturePath;
    }

    public void setSelectedPicturePath(String path) {
        selectedPicturePath = path;
    }

    public String getEditedPicturePath() {
        return editedPicturePath;
    }

    public boolean getIsSelectedPictureEdited() {
        return isSelectedPictureEdited;
    }

    public void setIsSelectedPictureEdited(boolean edited) {
        isSelectedPictureEdited = edited;
    }
}
