/*
 * Finds the calling screen's index in the app's list of screen class names.
 */
package com.myapp.Wolf.HdWallpaper;

import android.content.Context;
import java.util.Arrays;

/**
 * Where a screen stands among the app's screens.
 */
public final class ContentIndex {

    /** The screen's position in activity_000_classes, -1 when it isn't there. */
    public static int find(Context context) {
        // Matches the full class name with equals; if the name is listed twice, the first index
        // wins.
        return Arrays.asList(context.getResources().getStringArray(R.array.activity_000_classes))
                .indexOf(context.getClass().getName());
    }
}
