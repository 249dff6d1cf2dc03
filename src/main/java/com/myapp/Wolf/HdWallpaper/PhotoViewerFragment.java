/*
 * Builds one pager page from its arguments: the title, the caption and the caption's visibility
 * are set on the inflated view, and the photo comes from ImageCache, either at once when it is
 * already loaded or later through an ImageRequest. The caption flag is written back into the
 * arguments whenever it changes, so a page rebuilt later shows the current state.
 */
package com.myapp.Wolf.HdWallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the detail pager: a photo with its title and caption. Long-pressing the photo opens
 * the screen's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private ImageCache imageCache;
    private View caption;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString("assetPath", assetPath);
        args.putString("title", title);
        args.putString("caption", caption);
        args.putBoolean("captionVisible", captionVisible);
        fragment.setArguments(args);
        // The cache is a plain field, not an argument, so a fragment the system recreates has
        // none; onCreateView then fetches the shared instance.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString("title"));
        // The caption view is stored before setCaptionVisible runs, so that call reaches the view;
        // here it is shown without animation.
        caption = view.findViewById(R.id.caption);
        ((TextView) caption).setText(args.getString("caption"));
        setCaptionVisible(args.getBoolean("captionVisible"), false);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        String assetPath = args.getString("assetPath");
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        // As in the grid: the tag names the awaited asset and is cleared once the photo is there.
        photo.setTag(assetPath);
        // A non-null result means a cache hit and no delivery will come, so the photo is set here
        // and the tag is cleared as deliver would do.
        BitmapDrawable drawable = imageCache.get(assetPath, new ImageRequest(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        registerForContextMenu(photo);
        return view;
    }

    public void setCaptionVisible(boolean visible, boolean animate) {
        // Updated even before the view exists, in which case only the argument changes.
        getArguments().putBoolean("captionVisible", visible);
        if (caption != null) {
            caption.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (animate) {
                caption.setAlpha(visible ? 0f : 1f);
                caption.animate().alpha(visible ? 1f : 0f).setDuration(200);
            }
        }
    }
}
