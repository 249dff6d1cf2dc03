package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its
 * signatures, so WallpaperManager fails to load on SDK 35 unless the class is on the test class
 * path (robolectric/robolectric#11520). Nothing uses it.
 */
public final class WallpaperDescription {
}
