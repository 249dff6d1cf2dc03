/*
 * Starts the given intent from the activity unchanged, adding no flags or extras.
 */
package com.myapp.Wolf.HdWallpaper;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a detail screen from an index screen.
 */
public final class DetailLauncher {

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
