/*
 * A ViewPager for the detail screen; its constructor takes the attribute set so layouts can
 * inflate it.
 */
package com.myapp.Wolf.HdWallpaper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The detail screen's pager.
 */
public class PhotoViewPager extends ViewPager {
    /** Cleared by the detail screen when a page is selected. */
    public Object d;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
