/*
 * Serves files packed in the app's assets to other apps through content URIs whose path, minus its
 * leading slash, is the asset path. The AssetManager captured in onCreate backs every read.
 * openAssetFile and openTypedAssetFile return the asset's file descriptor. query answers with a
 * one-row cursor holding the display name, the byte size when it can be read, a fixed JPEG type
 * and the last path segment as data. Insert, update, delete and openFile change nothing and return
 * 0 or null.
 */
package com.myapp.Wolf.HdWallpaper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A content provider exposing assets as files.
 */
public class FileAssetProvider extends ContentProvider {

    /**
     * Set in onCreate from the provider's context; every open and query reads assets through it.
     */
    private AssetManager assets;

    private static String getOpenErrorMessage(Uri uri) {
        // One formatted message, with the URI filled in, is used for every open failure below.
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports image/jpeg, whatever the asset's real format; query reports the same
        // type.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        this.assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {
        // The URI path starts with a slash, so dropping the first character turns a path such as
        // /Gallery94960/gallery_0/a.jpg into the asset path Gallery94960/gallery_0/a.jpg.
        String assetPath = uri.getPath().substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
        try {
            // Any IOException from openFd, such as for a missing asset, is turned into the
            // FileNotFoundException this method is declared to throw.
            return assets.openFd(assetPath);
        } catch (IOException e) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
        throws FileNotFoundException {
    // Resolved exactly as in openAssetFile; the MIME filter and options are not consulted, so any
    // requested type gets the raw asset.
    String assetPath = uri.getPath().substring(1);
    if (assetPath == null) {
         throw new FileNotFoundException(getOpenErrorMessage(uri));
    }
    try {
        return assets.openFd(assetPath);
    } catch (IOException e) {
        throw new FileNotFoundException(getOpenErrorMessage(uri));
    }
    }
    
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String assetPath = uri.getPath().substring(1);
        // Stays 0 when the asset cannot be opened, and that drops the SIZE column from the cursor
        // below.
        long fileSize = 0;
        if (assetPath != null) {
            try {
                AssetFileDescriptor descriptor = assets.openFd(assetPath);
                if (descriptor != null) {
                    fileSize = descriptor.getLength();
                    try {
                        // Only the length is needed, so the descriptor is closed at once; a close
                        // failure is ignored because the size is already read.
                        descriptor.close();
                    } catch (IOException e) {
                    }
                }
            } catch (IOException e) {
            }
        }
        // Example: a 20480-byte asset yields the columns name, size, type and data with the row
        // (a.jpg, 20480, image/jpeg, a.jpg); an unreadable asset yields the three-column form
        // without size.
        final String[] columnNames = (fileSize == 0L)
                ? new String[] {
                        OpenableColumns.DISPLAY_NAME, 
                        MediaStore.MediaColumns.MIME_TYPE, 
                        MediaStore.MediaColumns.DATA } 
                : new String[] {
                        OpenableColumns.DISPLAY_NAME, 
                        OpenableColumns.SIZE, 
                        MediaStore.MediaColumns.MIME_TYPE, 
                        MediaStore.MediaColumns.DATA };
        MatrixCursor cursor = new MatrixCursor(columnNames);
        cursor.addRow((fileSize == 0L)
                ? new Object[] { 
                        uri.getLastPathSegment(), 
                        "image/jpeg", 
                        uri.getLastPathSegment() }
                : new Object[] {
                        uri.getLastPathSegment(), 
                        fileSize, 
                        "image/jpeg", 
                        uri.getLastPathSegment() });
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
