/*
 * Robolectric tests of the Gallery94960_Content detail screen: its pager and captions, the options
 * and long-press menus, setting the wallpaper through export and the "Set as" chooser or the
 * fallbacks, the storage-permission flow, sharing through FileProvider, and up navigation. Each
 * test gets a fresh media-store provider and an emptied FileProvider root cache, then opens the
 * screen at a chosen position through an ActivityController.
 */
package com.myapp.Wolf.HdWallpaper;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.android.internal.view.menu.MenuItemImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Application app;
    private AppTestSupport.MediaStoreStandIn mediaStore;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registered before any activity opens, so exports in this test insert into and query this
        // provider.
        mediaStore = AppTestSupport.MediaStoreStandIn.register();
        // FileProvider keeps the roots it read, here each test's own files dir, for the process.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    private ActivityController<Gallery94960_Content> controller(int position, Bundle saved) {
        Intent intent = new Intent(app, Gallery94960_Content.class);
        // A negative position leaves the extra out, to test the screen's default page.
        if (position >= 0) intent.putExtra("index_position", position);
        ActivityController<Gallery94960_Content> controller =
                Robolectric.buildActivity(Gallery94960_Content.class, intent);
        // setup drives the activity to resumed; with a bundle it also restores that saved state.
        return saved == null ? controller.setup() : controller.setup(saved);
    }

    private Gallery94960_Content open(int position) {
        return controller(position, null).get();
    }

    private static View page(Gallery94960_Content activity, int position) {
        // For pages the pager has already created, instantiateItem returns that fragment, whose
        // view the assertions read.
        Fragment page = (Fragment) activity.adapter.instantiateItem(activity.viewPager, position);
        return page.getView();
    }

    private static Menu optionsMenu(Gallery94960_Content activity) {
        // A fresh menu on each call, so it reflects the screen's state at that moment, such as
        // whether setting the wallpaper is allowed.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    private static void select(Gallery94960_Content activity, int itemId) {
        // Picks the item out of a freshly built options menu and passes it on as a tap would.
        activity.onOptionsItemSelected(optionsMenu(activity).findItem(itemId));
    }

    @Test
    public void pagerHasAPagePerPhotoAndOpensAtTheGivenPosition() throws Exception {
        Gallery94960_Content activity = open(2);
        // Four photos, opened on the third.
        assertEquals(4, activity.viewPager.getAdapter().getCount());
        assertEquals(2, activity.viewPager.getCurrentItem());
        // 16dp in pixels, within half a pixel for rounding.
        assertEquals(16 * app.getResources().getDisplayMetrics().density,
                activity.viewPager.getPageMargin(), 0.5f);
        View page = page(activity, 2);
        assertEquals("Green wolf", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("Placeholder photo 3", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        // Captions start hidden.
        assertEquals(View.GONE, page.findViewById(R.id.caption).getVisibility());
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // The photo arrives asynchronously from Glide, so the test waits for it before asserting.
        AppTestSupport.waitFor(() -> photo.getDrawable() != null);
        assertNotNull(photo.getDrawable());

        // Without the position extra the pager starts at page 0.
        assertEquals(0, open(-1).viewPager.getCurrentItem());
    }

    @Test
    public void captionStateIsKeptAcrossPagesAndRecreation() {
        Bundle saved = new Bundle();
        // A saved CaptionState of true turns captions on from the start.
        saved.putBoolean("CaptionState", true);
        ActivityController<Gallery94960_Content> controller = controller(1, saved);
        Gallery94960_Content activity = controller.get();
        assertEquals(View.VISIBLE, page(activity, 1).findViewById(R.id.caption).getVisibility());
        activity.viewPager.setCurrentItem(3);
        // Idling lets the pager create the fragment for page 3 before its caption is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page(activity, 3).findViewById(R.id.caption).getVisibility());

        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // The screen writes the caption state back under the same key.
        assertTrue(state.getBoolean("CaptionState"));
        // After recreation the current page still shows its caption.
        activity = controller.recreate().get();
        assertEquals(View.VISIBLE, page(activity, activity.viewPager.getCurrentItem())
                .findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void optionsMenuOffersSetAsWallpaperAndShareWhereAllowed() {
        Menu menu = optionsMenu(open(0));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        // This menu offers no captions item.
        assertNull(menu.findItem(R.id.captions));
        MenuItem share = menu.findItem(R.id.share);
        assertEquals("Share", share.getTitle());
        // Share sits in the action bar as an icon rather than in the overflow.
        assertTrue(((MenuItemImpl) share).requiresActionButton());
        assertNotNull(share.getIcon());

        // AppConfig.isWallpaperDisabled reads this flag, so a screen opened afterwards leaves the
        // item out.
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        assertNull(optionsMenu(open(0)).findItem(R.id.set_as_wallpaper));
    }

    @Test
    public void setAsWallpaperExportsTheCurrentPhotoAndOffersSetAs() throws Exception {
        // With the permission granted, the export runs without any request.
        shadowOf(app).grantPermissions(WRITE);
        Gallery94960_Content activity = open(2);
        select(activity, R.id.set_as_wallpaper);
        // Page 2 shows the third photo, so the exported file must equal wolf_3.jpg byte for byte.
        assertArrayEquals(AppTestSupport.assetBytes("Gallery94960/gallery_0/wolf_3.jpg"),
                Files.readAllBytes(AppTestSupport.exported("wallpaper.jpg").toPath()));
        // The export is announced to the media scanner.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());
        Intent attach = AppTestSupport.nextChooserTarget(activity);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The chooser's data is the media-store URI that the insert returned: first path, id 1.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), attach.getData());
        assertEquals(AppTestSupport.exported("wallpaper.jpg").getPath(), mediaStore.paths.get(0));

        // Listing the next file name in advance makes the second export find its row by query:
        // index 1 gives id 2.
        mediaStore.paths.add(AppTestSupport.exported("wallpaper1.jpg").getPath());
        select(activity, R.id.set_as_wallpaper);
        // The first export took wallpaper.jpg, so the second lands in wallpaper1.jpg.
        assertTrue(AppTestSupport.exported("wallpaper1.jpg").exists());
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"),
                AppTestSupport.nextChooserTarget(activity).getData());
        // The list stays at two paths, so the export found its row and inserted none.
        assertEquals(2, mediaStore.paths.size());
    }

    @Test
    public void permissionIsAskedAfterTheRationaleOnlyOnOkAndUsedWhenGranted() {
        Gallery94960_Content activity = open(1);
        // With a rationale due, selecting the item first shows a dialog instead of requesting.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        select(activity, R.id.set_as_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // After the negative button, no permission has been requested.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        select(activity, R.id.set_as_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the positive button, the request goes out with code 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Then only the grant may lead to the chooser.
        AppTestSupport.answerStorageRequest(activity);
    }

    @Test
    public void withoutRationaleThePermissionIsRequestedAtOnce() {
        Gallery94960_Content activity = open(0);
        select(activity, R.id.set_as_wallpaper);
        // No rationale dialog is shown when none is due.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(WRITE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void withoutSetAsHandlerThePickerOrElseTheStreamSetsIt() {
        shadowOf(app).grantPermissions(WRITE);
        // No activity resolves ATTACH_DATA or SET_WALLPAPER here, and checkActivities makes
        // starting an unresolved intent fail.
        shadowOf(app).checkActivities(true);
        Gallery94960_Content activity = open(0);
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // A wallpaper change the screen didn't start shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());
        select(activity, R.id.set_as_wallpaper);
        // With neither handler present, the bitmap is written through WallpaperManager itself.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The change that followed the screen's own set is reported by a toast.
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());

        AppTestSupport.installWallpaperPicker();
        select(activity, R.id.set_as_wallpaper);
        // Once a picker resolves, the screen starts it instead.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void shareCopiesTheCurrentPhotoAndGrantsItsFileProviderUri() throws Exception {
        Gallery94960_Content activity = open(3);
        select(activity, R.id.share);
        Intent send = AppTestSupport.nextChooserTarget(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The receiving app gets read access to the content URI through the grant flag.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI comes from the app's FileProvider authority, and its content is the fourth
        // photo.
        assertEquals("com.myapp.Wolf.HdWallpaper.provider", stream.getAuthority());
        assertArrayEquals(AppTestSupport.assetBytes("Gallery94960/gallery_0/wolf_4.jpg"),
                app.getContentResolver().openInputStream(stream).readAllBytes());

        // The copy fails where the files dir is no folder: share then starts nothing.
        File files = activity.getFilesDir();
        // The files dir's contents go first, because File.delete fails on a non-empty directory; a
        // plain file then takes its path.
        for (File copy : files.listFiles()) copy.delete();
        assertTrue(files.delete() && files.createNewFile());
        select(activity, R.id.share);
        // With the copy failing, no chooser is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void longPressOnThePhotoOffersSetAsWallpaperAndShareForThatPage() {
        shadowOf(app).grantPermissions(WRITE);
        Gallery94960_Content activity = open(1);
        ContextMenu menu = AppTestSupport.longPressMenu(activity, page(activity, 1).findViewById(R.id.photo));
        // Items come in this order, so index 0 sets the wallpaper and index 1 shares.
        assertEquals("Set as wallpaper", menu.getItem(0).getTitle());
        assertEquals("Share", menu.getItem(1).getTitle());
        activity.onContextItemSelected(menu.getItem(0));
        // The wallpaper item reaches the "Set as" chooser at once because the permission was
        // granted.
        assertEquals(Intent.ACTION_ATTACH_DATA, AppTestSupport.nextChooserTarget(activity).getAction());
        activity.onContextItemSelected(menu.getItem(1));
        Uri stream = AppTestSupport.nextChooserTarget(activity).getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(stream);
    }

    @Test
    public void upReturnsToTheGrid() {
        Gallery94960_Content activity = open(0);
        ActionBar actionBar = activity.getSupportActionBar();
        // The up arrow is on, so isParentReachable returned true for this screen.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // AndromoActivity.onOptionsItemSelected takes the parent from the parent list, starts it
        // with CLEAR_TOP and finishes this screen.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery94960.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}
