/*
 * Keeps one process-wide cache of asset images as drawables keyed by asset path. A lookup that
 * misses returns null at once and starts a Glide load from the app's assets. When the bitmap
 * arrives it is wrapped, stored under the path and handed to the ImageRequest, which decides
 * whether its view still wants it, and later lookups return the stored drawable directly.
 */
package com.myapp.Wolf.HdWallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's asset images, loaded once through Glide and kept by asset path.
 */
public class ImageCache {
    private static ImageCache instance;

    private final Context context;
    private final Map<String, BitmapDrawable> drawables = new HashMap<String, BitmapDrawable>();

    private ImageCache(Context context) {
        this.context = context;
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the singleton from holding on to the activity
            // that first asked for it.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the image already loaded for the asset path; else null, and the image is loaded and
     * handed to the request.
     */
    public BitmapDrawable get(final String assetPath, final ImageRequest request) {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable == null) {
            // Every miss starts its own load, so two misses for one path before the first load
            // finishes load it twice, and each request gets its own delivery.
            Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                            BitmapDrawable loaded = new BitmapDrawable(context.getResources(), bitmap);
                            drawables.put(assetPath, loaded);
                            request.deliver(loaded);
                        }
                    });
        }
        return drawable;
    }
}
