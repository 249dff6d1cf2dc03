// Stand-in for the app's banner ads: the ad service is not rebuilt here, and this serves no ads.
package com.myapp.Wolf.HdWallpaper.ads;

public final class BannerAd {
    public static final int DETAIL = 1;
}
