/*
 * Probes the package manager for handlers of the two wallpaper intents and can start the system
 * picker; all checks go through the application instance, so no activity is needed to ask.
 */
package com.myapp.Wolf.HdWallpaper;

import android.app.Activity;
import android.content.Intent;

/**
 * What the device offers for setting a wallpaper besides the app's own "Set as" chooser.
 */
public final class WallpaperCompat {

    /** True where some app takes an image through the "Set as" (ATTACH_DATA) intent. */
    public static boolean prefersSetAsIntent() {
        return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /** True where the system's wallpaper picker is there. */
    public static boolean hasFallbackHandler() {
        return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void launchFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean resolves(Intent intent) {
        // resolveActivity returns null when no installed activity matches the intent.
        return intent.resolveActivity(AndromoApplication.getInstance().getPackageManager()) != null;
    }
}
