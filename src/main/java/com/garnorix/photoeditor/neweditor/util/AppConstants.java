package com.garnorix.photoeditor.neweditor.util;

/**
 * Editor state shared across its screens, and the colour filters of the filter tool.
 */
public class AppConstants {

    /**
     * True until the inner-glow colour buttons have been made.
     */
    public static boolean FIRST_TIME_GLOW = true;
    /**
     * The index in ALL_FILTERS of the filter last tapped.
     */
    public static int SELECTED_FILTER = 0;

    /**
     * 4x5 colour matrices (rows red, green, blue, alpha; columns r, g, b, a, offset): original,
     * grey, sepia, negative, vintage, cool, warm, strong contrast, polaroid, lomo.
     */
    public static float[][] ALL_FILTERS = {
            {1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0},
            {0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0, 0, 0, 1, 0},
            {0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0},
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0},
            {0.9f, 0.1f, 0, 0, 30, 0.05f, 0.85f, 0.05f, 0, 20, 0, 0.1f, 0.7f, 0, 10, 0, 0, 0, 1, 0},
            {0.85f, 0, 0, 0, 0, 0, 0.95f, 0, 0, 0, 0, 0, 1.2f, 0, 10, 0, 0, 0, 1, 0},
            {1.2f, 0, 0, 0, 10, 0, 1.05f, 0, 0, 0, 0, 0, 0.8f, 0, 0, 0, 0, 0, 1, 0},
            {1.6f, 0, 0, 0, -77, 0, 1.6f, 0, 0, -77, 0, 0, 1.6f, 0, -77, 0, 0, 0, 1, 0},
            {1.438f, -0.062f, -0.062f, 0, 0, -0.122f, 1.378f, -0.122f, 0, 0, -0.016f, -0.016f, 1.483f, 0, 0, 0, 0, 0, 1, 0},
            {1.3f, 0, 0, 0, -20, 0, 1.1f, 0, 0, -10, 0, 0, 0.9f, 0, 15, 0, 0, 0, 1, 0}
    };
}
