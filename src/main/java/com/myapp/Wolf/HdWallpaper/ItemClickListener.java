/*
 * Callback taking the position of the tapped item.
 */
package com.myapp.Wolf.HdWallpaper;

/**
 * Hears a tap on an item of a list or grid, by its position.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
