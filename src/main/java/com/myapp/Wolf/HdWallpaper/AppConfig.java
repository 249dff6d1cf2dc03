/*
 * Answers whether this device forbids the app to set the wallpaper.
 */
package com.myapp.Wolf.HdWallpaper;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What this device lets the app do.
 */
public final class AppConfig {

    /** True where the app may not set the wallpaper (API 24 and up can forbid it). */
    public static boolean isWallpaperDisabled() {
        // The version test short-circuits, so below API 24 isSetWallpaperAllowed is never called
        // and the answer is false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !WallpaperManager
                .getInstance(AndromoApplication.getInstance()).isSetWallpaperAllowed();
    }
}
