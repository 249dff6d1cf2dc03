// Stand-in for the app's ad layer: the ad service is not rebuilt here, and this serves no ads.
package com.myapp.Wolf.HdWallpaper;

public final class AdController {

    /** Would load the screen's banner; serves none. */
    public static void loadBanner() {
    }
}
