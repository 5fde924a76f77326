/*
 * Static holders shared across the picker code: one color array and three raw lists.
 */
package app.colorpick;

import java.util.ArrayList;

public final class ColorPickerState {
    public static int[] selectedColors;
    public static ArrayList firstColors = new ArrayList<>();
    public static ArrayList secondColors = new ArrayList<>();
    public static ArrayList colorViews = new ArrayList<>();
}
