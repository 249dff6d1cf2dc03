package com.myapp.Wolf.HdWallpaper;

import android.support.v4.content.FileProvider;

/**
 * A minimal implementation of {@link android.support.v4.content.FileProvider}.
 */
public class FileProviderWrapper extends FileProvider {
}
