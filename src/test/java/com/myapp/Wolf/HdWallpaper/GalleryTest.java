package com.myapp.Wolf.HdWallpaper;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Set-as-wallpaper needs this permission before it exports anything; tests grant it, deny it
     * or show its rationale.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Application app;
    private Gallery94960 activity;
    private RecyclerView grid;
    private AppTestSupport.MediaStoreStandIn mediaStore;

    @Before
    public void startGrid() {
        app = RuntimeEnvironment.getApplication();
        mediaStore = AppTestSupport.MediaStoreStandIn.register();
        // Resolving the real launch intent proves the manifest's launcher entry is Gallery94960,
        // not just that the class can be built.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Gallery94960.class.getName(), launch.getComponent().getClassName());
        activity = Robolectric.buildActivity(Gallery94960.class, launch).setup().get();
        grid = (RecyclerView) activity.findViewById(R.id.recycler);
    }

    /**
     * Child index equals adapter position only while every item is laid out without scrolling,
     * which the first test checks by asserting childCount == itemCount.
     */
    private ImageView thumbnail(int position) {
        return (ImageView) grid.getChildAt(position).findViewById(R.id.thumbnail);
    }

    /**
     * menuIndex 0 is "Set as wallpaper" and 1 is "Share", as asserted in
     * setAsWallpaperExportsThePhotoAndOffersSetAs.
     */
    private void choose(int position, int menuIndex) {
        ContextMenu menu = AppTestSupport.longPressMenu(activity, grid.getChildAt(position));
        activity.onContextItemSelected(menu.getItem(menuIndex));
    }

    @Test
    public void launcherShowsTitleAndSquareThumbnailsDecodedAsArgb8888() throws Exception {
        assertEquals("Wolf HD Wallpaper", activity.getSupportActionBar().getTitle());
        // Masks the display options, so the root screen must have home-as-up off whatever other
        // options are set.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertTrue(grid.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(grid.getItemDecorationAt(0) instanceof GridSpacingDecoration);
        int count = app.getResources().getStringArray(R.array.Gallery94960_photo_index_files).length;
        assertEquals(count, grid.getAdapter().getItemCount());
        assertEquals(count, grid.getChildCount());
        // Thumbnails load asynchronously, so the test waits for the last one before inspecting
        // every drawable.
        AppTestSupport.waitFor(() -> thumbnail(count - 1).getDrawable() != null);
        for (int i = 0; i < count; i++) {
            ImageView thumbnail = thumbnail(i);
            assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
            Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        }
    }

    @Test
    public void tapOpensDetailAtThatPosition() {
        grid.getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery94960_Content.class.getName(), started.getComponent().getClassName());
        // The -1 default makes a missing extra fail the test instead of matching position 0.
        assertEquals(2, started.getIntExtra("index_position", -1));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void setAsWallpaperExportsThePhotoAndOffersSetAs() throws Exception {
        // Granting up front lets the export run at once without a permission request.
        shadowOf(app).grantPermissions(WRITE);
        ContextMenu menu = AppTestSupport.longPressMenu(activity, grid.getChildAt(1));
        assertEquals("Set as wallpaper", menu.getItem(0).getTitle());
        assertEquals("Share", menu.getItem(1).getTitle());

        activity.onContextItemSelected(menu.getItem(0));
        // Position 1 is wolf_2.jpg, and the exported wallpaper.jpg must be a byte-for-byte copy.
        assertArrayEquals(AppTestSupport.assetBytes("Gallery94960/gallery_0/wolf_2.jpg"),
                Files.readAllBytes(AppTestSupport.exported("wallpaper.jpg").toPath()));
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(AppTestSupport.exported("wallpaper.jpg").getPath(), scan.getData().getPath());
        Intent attach = AppTestSupport.nextChooserTarget(activity);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"),
                attach.getData());
        assertEquals(AppTestSupport.exported("wallpaper.jpg").getPath(), mediaStore.paths.get(0));

        // The next export is numbered; a file the media store already knows is not inserted again.
        mediaStore.paths.add(AppTestSupport.exported("wallpaper1.jpg").getPath());
        // With wallpaper.jpg already present the export becomes wallpaper1.jpg; because its path
        // was pre-added, the id 2 is that known row and the path count stays 2.
        choose(1, 0);
        assertTrue(AppTestSupport.exported("wallpaper1.jpg").exists());
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"),
                AppTestSupport.nextChooserTarget(activity).getData());
        assertEquals(2, mediaStore.paths.size());
    }

    @Test
    public void permissionIsAskedAfterTheRationaleOnlyOnOk() {
        // With a rationale due, choosing the item shows a dialog before any request is made.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        choose(0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idles the main looper so that any request posted by the negative button would already
        // have run; none has.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        choose(0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The storage request uses request code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(WRITE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void permissionResultSetsTheWallpaperOnlyWhenGranted() {
        // With neither a grant nor a rationale, the request goes straight out and no dialog
        // appears.
        choose(3, 0);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(ShadowDialog.getLatestDialog());
        AppTestSupport.answerStorageRequest(activity);
    }

    @Test
    public void withoutSetAsHandlerThePickerOrElseTheStreamSetsIt() {
        shadowOf(app).grantPermissions(WRITE);
        // With checkActivities on, starting an intent no installed activity resolves fails, so
        // neither the set-as chooser nor the picker can open and the wallpaper is set from the
        // stream.
        shadowOf(app).checkActivities(true);
        choose(0, 0);
        // The system wallpaper must now hold a bitmap.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        // A second WALLPAPER_CHANGED broadcast must not toast again: the count stays at 1.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());

        // Once a picker is installed, the same choice starts ACTION_SET_WALLPAPER instead of
        // writing the stream.
        AppTestSupport.installWallpaperPicker();
        choose(0, 0);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void shareSendsTheAssetThroughTheAssetProvider() throws Exception {
        // No permission is granted here, because sharing serves the asset through the provider and
        // exports no file.
        choose(1, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is the provider authority followed by the asset path.
        assertEquals("content://com.myapp.Wolf.HdWallpaper.provider.FileAssetProvider/Gallery94960/gallery_0/wolf_2.jpg",
                stream.toString());
        // Reading the shared URI back through the resolver must give the asset's bytes.
        assertArrayEquals(AppTestSupport.assetBytes("Gallery94960/gallery_0/wolf_2.jpg"),
                app.getContentResolver().openInputStream(stream).readAllBytes());
    }
}
