/*
 * Helpers shared by the Robolectric tests. They run the main looper while Glide finishes work on
 * other threads, read assets and exported files for byte comparisons, pull chooser targets from an
 * activity's queue of started intents, play through the storage-permission answers, add a
 * wallpaper picker, build long-press menus and register a media-store provider that records
 * inserted paths. Each helper that reads started intents consumes one from the shadow's queue, so
 * calls must follow the order in which the activity started them.
 */
package com.myapp.Wolf.HdWallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: Glide waits, assets, exports, choosers, long-press menus, the media store. */
final class AppTestSupport {

    /** Runs the main looper until the condition holds; Glide decodes on its own threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; on timeout it returns quietly, so
        // callers assert the condition afterwards.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // Sleeping first lets Glide's threads post their results, and idling then runs them on
            // the main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static byte[] assetBytes(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    /** Where a wallpaper export lands. */
    static File exported(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Wolf Hd Wallpaper/" + name);
    }

    /** The intent inside the chooser the activity started last. */
    static Intent nextChooserTarget(Activity activity) {
        // Removes the started intent from the queue, so each call looks at the next one.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Answers the storage request cancelled, denied, then granted: only the grant sets. */
    static void answerStorageRequest(Activity activity) {
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Request code 2 is the one the detail screen's request carries; an empty result array is
        // how a cancelled request arrives.
        activity.onRequestPermissionsResult(2, permissions, new int[0]);
        activity.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        // Neither the cancelled nor the denied answer may start anything.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // Only the grant leads on to the export and the "Set as" chooser.
        assertEquals(Intent.ACTION_ATTACH_DATA, nextChooserTarget(activity).getAction());
    }

    /** Puts the system's wallpaper picker on the device. */
    static void installWallpaperPicker() {
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "picker";
        picker.activityInfo.name = "picker.Picker";
        // With this ResolveInfo, resolving ACTION_SET_WALLPAPER finds an activity, so
        // WallpaperCompat.hasFallbackHandler turns true.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
    }

    /** The menu the system builds when the view is long-pressed. */
    static ContextMenu longPressMenu(Context context, View view) {
        ContextMenuBuilder menu = new ContextMenuBuilder(context);
        // The view hands the menu to its registered context-menu listener, which fills in the
        // items.
        view.createContextMenu(menu);
        return menu;
    }

    /**
     * The media store as the device serves it to an app targeting SDK 28: images found by their
     * file path, and inserted by it (Robolectric's own fake refuses _data).
     */
    static final class MediaStoreStandIn extends ContentProvider {
        final List<String> paths = new ArrayList<>();

        /**
         * Takes the place of any provider registered for the media authority, so each test that
         * registers it starts with an empty path list.
         */
        static MediaStoreStandIn register() {
            MediaStoreStandIn provider = new MediaStoreStandIn();
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, provider);
            return provider;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection,
                String[] selectionArgs, String sortOrder) {
            // The cursor gets the caller's columns but a row with one value, so the projection
            // must hold exactly one column, the id.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The first selection argument is taken as the file path; ids are the list index plus
            // one, matching insert.
            int index = paths.indexOf(selectionArgs[0]);
            if (index >= 0) cursor.addRow(new Object[] {index + 1});
            return cursor;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // The first insert gets id 1 and the second id 2, so ids follow the list order.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection,
                String[] selectionArgs) { return 0; }
    }
}
