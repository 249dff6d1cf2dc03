/*
 * Pairs an ImageView with the asset it waits for and hands over a loaded drawable only if the
 * view's tag still equals that path.
 */
package com.myapp.Wolf.HdWallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * An asset image wanted by an ImageView; the view gets it only while its tag still names the
 * asset.
 */
public class ImageRequest {
    private final ImageView imageView;
    private final String assetPath;

    public ImageRequest(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    void deliver(BitmapDrawable drawable) {
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag makes any later delivery for the same path a no-op.
            imageView.setTag(null);
        }
    }
}
