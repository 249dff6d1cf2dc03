/*
 * Shows the app's bundled photos as a grid of thumbnails and lets the user open one, share it or
 * set it as wallpaper. PhotoAdapter binds one thumbnail per array entry, and ThumbnailHolder sends
 * taps to onItemClick and builds a context menu whose group id picks the action and whose item id
 * is the adapter position. Setting wallpaper first checks storage permission, keeping the position
 * in selectedItemId across the permission callback. It then either streams the asset to
 * WallpaperManager or exports it to the pictures folder and offers it through an
 * ACTION_ATTACH_DATA chooser. The wallpaperSetPending flag links these paths to
 * WallpaperSetReceiver, which shows a success toast when the next wallpaper-changed broadcast
 * arrives; the receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.myapp.Wolf.HdWallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A photo index activity that displays a grid of images and allows the user to navigate to a
 * details view for each one.
 */
public class Gallery94960 extends AndromoActivity implements ItemClickListener {
    /**
     * Read once when the class loads; the holders, the context menu and both wallpaper paths all
     * check it.
     */
    private static boolean wallpaperEnabled = !AppConfig.isWallpaperDisabled();

    /**
     * Always true here; it still gates the share menu entry and the share action.
     */
    private static boolean shareEnabled = true;

    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

    protected RecyclerView recyclerView;

    protected RecyclerView.LayoutManager layoutManager;

    PhotoAdapter adapter;

    // Request code used when the permission rationale dialog is confirmed:
    int permissionRequestCode;

    /**
     * -1 means not yet resolved; onCreate fills it once from ContentIndex.
     */
    int contentIndex = -1;

    private int pendingIndex = -1;

    /**
     * Set just before a wallpaper stream goes to WallpaperManager and cleared on failure;
     * WallpaperSetReceiver reads it to decide whether a wallpaper-changed broadcast earns a
     * success toast, then clears it.
     */
    private boolean wallpaperSetPending = false;

    /**
     * Lives for the activity's lifetime: registered in onCreate, unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();

    /**
     * Thumbnail edge and column count are derived from the display in onCreate; see the worked
     * example there.
     */
    private int thumbnailSize = 0;

    private int spanCount = 0;

    /**
     * 1 selects the grid layout and its spacing decoration in onCreate; 0 or any other value gives
     * a plain list.
     */
    private int layoutMode = 1;

    // The photo selected for context menu activites:
    private int selectedItemId;

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

    /**
     * Copies an image asset to the external storage and scans it into the system and returns
     * the new URI, or null when the copy fails.
     */
    private Uri exportImageToGallery(int photoId, boolean forWallpaper) {
        // An empty path means the photo has no filename in the resource array, so nothing is
        // exported.
        String assetPath = getAssetPath(photoId);
        if (assetPath == "") {
            return null;
        }
        Uri assetUri = Uri.parse(assetPath);
        if (assetUri == null) {
            return null;
        }
        String filename = assetUri.getLastPathSegment();
        String extension = filename.substring(filename.lastIndexOf("."));

        // The new name of the file:
        String resultName;
        
        // The new extension for the file:
        String resultExtension;
        
        // For wallpapers, we're not showing the generated filename, so we try to simplify it.
        if (forWallpaper) {
            // A fixed name means repeated wallpaper exports become wallpaper.jpg, wallpaper1.jpg
            // and so on through uniqueFilePath.
            resultName = "wallpaper";
            if (filename != null && !"".equals(filename)){
                resultExtension = filename.substring(filename.lastIndexOf("."));
            } else {
                resultExtension = ".jpg";
            }
        } else { // not for wallpaper:
            // Without a usable filename the export is named image with a .jpg extension; otherwise
            // the asset's own filename and extension are passed on.
            if (filename == null || "".equals(filename)){
                resultName = "image";
                resultExtension = ".jpg"; // default extension
            } else {
                resultName = filename;
                resultExtension = extension;
            }
        }
        
        File picturesDirectory;
        // Older platforms lack the public pictures directory call, so the same folder is built by
        // hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            picturesDirectory = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 
                File.separator + "Wolf Hd Wallpaper");
        } else {
            picturesDirectory = new File(
                Environment.getExternalStorageDirectory() + File.separator
                + "Pictures" + File.separator + "Wolf Hd Wallpaper");
        }
        
        if (!picturesDirectory.exists()) {
          // The result of mkdirs is not checked; if the folder is missing, opening the output file
          // throws in the copy below and the method returns null.
          picturesDirectory.mkdirs();
        }

        // Pick unique filename in the album dir:
        String directoryPath = picturesDirectory.getAbsolutePath();
        String uniqueFilePath = (directoryPath != null) 
            ? uniqueFilePath(directoryPath, resultName, resultExtension) 
            : null;
        Uri uniqueFileUri = (uniqueFilePath != null) 
            ? Uri.parse(uniqueFilePath) 
            : null;
        
        File fileMedia = (uniqueFileUri != null) 
            ? new File(uniqueFileUri.getPath()) 
            : null;
        if (fileMedia != null) {
            try {
                // Both opening the asset descriptor and copying it can throw IOException, and
                // either one makes the whole export return null.
                AssetFileDescriptor descriptor = getResources().getAssets().openFd(assetPath);
                copyAssetToFile(descriptor, fileMedia);
                // Ask the media scanner to index the new file.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uniqueFileUri));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return uniqueFileUri;
    }

    /**
     * Returns the URI to a media file for the corresponding local file path, which might be
     * null if the file doesn't exist and no match was found in the media store.
     */
    private static Uri findMediaUri(Context context, File imageFile) {
        String imageFilePath = imageFile.getAbsolutePath();

        // Retrieve the media ID corresponding to the given URI.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                    MediaStore.Images.Media._ID
                }, MediaStore.Images.Media.DATA + "=? ",
                new String[] {
                    imageFilePath
                }, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                // The content URI is the external images collection URI with the row id appended,
                // for example id 42 gives that collection URI followed by /42.
                int id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (imageFile.exists()) {
                // There is no row yet, but the file exists, so a new row holding just the path is
                // inserted and the insert's URI is returned.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, imageFilePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            // Runs on every return path above, so the cursor is closed whichever branch returned.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Pick a unique filename that doesn't already exist for the exported image.
     */
    private static String uniqueFilePath(String directory, String name, String extension) {
        String uniquePath = "file://" + directory + File.separator + name + extension;
        File file = new File(directory, name + extension);
        int suffix = 0;
        while (file.exists()) {
            // The URI string and the File are rebuilt from the same suffix, so the path that was
            // checked is the path returned.
            uniquePath = "file://" + directory + File.separator + name + (++suffix) + extension;
            file = new File(directory, name + suffix + extension);
        }
        return uniquePath;
    }

    /**
     * Copies the input stream to the output file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetDescriptor, File outputFile)
            throws IOException {
        BufferedInputStream in  = null;
        BufferedOutputStream out = null;
        try {
            // Copies in 8192-byte chunks; read returns -1 at end of stream, and only the bytesRead
            // bytes of each chunk are written.
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));
            int bytesRead = in.read(buffer);
            while (bytesRead != -1) {
                out.write(buffer, 0, bytesRead);
                bytesRead = in.read(buffer);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The error is logged and rethrown so the caller's catch abandons the export.
            throw e;
        } finally {
            // The streams are closed whether or not the copy succeeded.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns the asset path for the image with the given id.
     */
    private String getAssetPath(int photoId) {
        // Retrieve the photo filenames
        String[] photoFiles = getResources().getStringArray(R.array.Gallery94960_photo_files);
        // photoId is an adapter position, used as the index both here and into
        // Gallery94960_photo_index_files, so the two arrays must list the photos in the same
        // order; an empty entry yields the empty string callers test for.
        if (!"".equals(photoFiles[photoId])) {
            return "Gallery94960/gallery_0/" + photoFiles[photoId];
        } else {
            return "";
        }
    }

    /**
     * Sets the wallpaper for the specified photo ID.
     */
    private void setWallpaper(int photoId) {
        if (!wallpaperEnabled) {
            return;
        }
        // On Gingerbread and later, or when WallpaperCompat asks for it, the photo goes through
        // applyWallpaper's export and chooser; otherwise it is streamed straight to
        // WallpaperManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                || WallpaperCompat.prefersSetAsIntent()) {
            applyWallpaper(photoId);
        } else {
            String assetPath = getAssetPath(photoId);
            if (assetPath == "") {
                return;
            }
            InputStream stream = null;
            try {
                // Set before setStream so the wallpaper-changed broadcast that follows finds it
                // true and shows the success toast.
                wallpaperSetPending = true;
                stream = getResources().getAssets().open(assetPath);
                WallpaperManager.getInstance(this).setStream(stream);
                getActivityTitleForAnalytics();
            } catch (IOException e) {
                wallpaperSetPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            } finally {
                // Close errors are ignored; by then the wallpaper is set or the failure already
                // reported.
                try { if (stream != null) stream.close(); } catch (IOException closeError) { }
            }
        }
    }

    /**
     * Exports the photo and offers it to apps that can use it as wallpaper, falling back to
     * setting it directly.
     */
    private void applyWallpaper(int photoId) {
        if (!wallpaperEnabled) {
            return;
        }
        String assetPath = getAssetPath(photoId);
        if (assetPath == "") {
            return;
        }
        // wallpaperEnabled is known to be true here, so the export uses the fixed wallpaper name.
        Uri external = exportImageToGallery(photoId, wallpaperEnabled);
        if (external == null) {
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
        }
        // The chooser is given a media-store content URI, so the exported file is looked up in, or
        // added to, the media store.
        Uri mediaStoreUri = findMediaUri(this, new File(external.getPath()));
        if (mediaStoreUri != null) {
            // ACTION_ATTACH_DATA with an image type asks the user to pick an app that accepts the
            // image; the read and write grants let that app open the URI.
            Intent attach = new Intent(Intent.ACTION_ATTACH_DATA);
            attach.setDataAndType(mediaStoreUri, "image/*");
            attach.putExtra("mimeType", "image/*");
            attach.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooser = Intent.createChooser(attach, getString(R.string.set_as_chooser_title));
            // Added because the chooser is started with NEW_TASK so the picked app runs in a task
            // of its own.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            try {
                startActivity(chooser);
            } catch (ActivityNotFoundException e) {
                // With no app to take the intent, a WallpaperCompat fallback is launched when one
                // exists; otherwise the asset is streamed to WallpaperManager as in setWallpaper.
                if (WallpaperCompat.hasFallbackHandler()) {
                    WallpaperCompat.launchFallback(this);
                    return;
                }
                InputStream stream = null;
                try {
                    if (assetPath == "") {
                        return;
                    }
                    // Set before setStream for the same reason as in setWallpaper: the following
                    // broadcast should find it true.
                    wallpaperSetPending = true;
                    stream = getResources().getAssets().open(assetPath);
                    WallpaperManager.getInstance(this).setStream(stream);
                    getActivityTitleForAnalytics();
                } catch (IOException streamError) {
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                } catch (NullPointerException npe) {
                } finally {
                    try { if (stream != null) stream.close(); } catch (IOException closeError) { }
                }
            }
        }
    }

    @Override
    public final void onItemClick(int position) {
    	try {
    		// The detail activity is loaded by name; if the class is absent the click does
    		// nothing.
    		Class<?> c  = Class.forName("com.myapp.Wolf.HdWallpaper.Gallery94960_Content");
            Intent intent = new Intent(this, c);
            // CLEAR_TOP finishes any activities above an existing detail activity in the task, and
            // index_position tells the detail activity which photo to show.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            DetailLauncher.launch(this, intent);
    	} catch (ClassNotFoundException e){}
    
    }

    @Override
    protected String getActivityTitleForAnalytics() {
       return getString(R.string.Gallery94960_activity_title);
    }
    
    @Override
    protected String getActivityTypeForAnalytics() {
    	return "Photo Index";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The id is the adapter position from onCreateContextMenu, which is NO_POSITION when the
        // holder had no position; such items go to the superclass.
        if (itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        // Group ids come from ThumbnailHolder.onCreateContextMenu: 1 is Set Wallpaper and 3 is
        // Share; group 2 is consumed without action.
        switch(item.getGroupId()) {
            case 1: { // Set Wallpaper.
                if (!wallpaperEnabled) {
                    break;
                }

                // Code 2 is the request code onRequestPermissionsResult checks, and selectedItemId
                // keeps the photo until that separate callback arrives.
                permissionRequestCode = 2;
                selectedItemId = itemId;
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // When the user has declined before, a dialog explains why storage is needed;
                    // both buttons share the listener, but only OK goes on to request the
                    // permission.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String message = getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override public final void onClick(DialogInterface dialog, int button) {
                                if (button == DialogInterface.BUTTON_POSITIVE) {
                                ActivityCompat.requestPermissions(Gallery94960.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                                }
                            }
                        };
                        new AlertDialog.Builder(this)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, listener)
                            .setNegativeButton(android.R.string.cancel, listener)
                            .create()
                            .show();
                        break;
                    }
                    // No rationale is needed, so the request goes out at once with the same code
                    // 2.
                    ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    break;
                } else {
                    // Permission is already granted, so the wallpaper is set at once.
                    setWallpaper(selectedItemId);
                }
                break;
            }
            case 2: {
                break;
            }
            case 3: { // Share Photo.
                Intent shareIntent = null;
                if (shareEnabled) {
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    String assetPath = getAssetPath(itemId);
                    if (assetPath != "") {
                        // The URI path is the asset path, which FileAssetProvider strips of its
                        // leading slash to open the asset, for example the authority followed by
                        // /Gallery94960/gallery_0/a.jpg.
                        shareIntent.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse("content://com.myapp.Wolf.HdWallpaper.provider.FileAssetProvider/"
                                        .concat(String.valueOf(assetPath))));
                        shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    } else {
                        shareIntent = null;
                    }
                }

                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                break;
            }
            default: {
                return super.onContextItemSelected(item);
            }
        }
        // Each handled group, including one that did nothing, reports the item as consumed.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangedReceiver, iFilter);
        // Resolved only once; a later onCreate on the same instance keeps the earlier value.
        if (contentIndex == -1) {
            contentIndex = ContentIndex.find(this);
        }

        setToolbarTitle(R.string.Gallery94960_activity_title);
        
        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
            // Example: a 1000x1500 display gives min(333, 500) = 333; 1000/333 is 3, but
            // 1000/333.0 is just over 3, so spanCount becomes 4 and thumbnails are 1000/4 = 250
            // pixels. A 1080x1920 display gives 3 columns of 360.
            thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            spanCount = display.getWidth()/thumbnailSize;
            // Rounds the column count up whenever the division left a remainder, and the next line
            // then shrinks the thumbnails so the columns fill the width exactly.
            if (spanCount < (display.getWidth() / (double) thumbnailSize)) {
                spanCount += 1;
            }
            thumbnailSize = display.getWidth()/spanCount;
            recyclerView.setHasFixedSize(true);
            // Setups the layout manager and decoration:
            switch (layoutMode) {
                case 0: // List.
                  layoutManager = new LinearLayoutManager(this);
                  break; 
                case 1: // Grid.
                  layoutManager = new GridLayoutManager(this, spanCount);
                  break; 
                default:
                  layoutManager = new LinearLayoutManager(this);
                  break; 
            }
            recyclerView.setLayoutManager(layoutManager);
            
            //  ADAPTER
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            // The spacing decoration is added only for the grid layout.
            if (layoutMode == 1) { 
                recyclerView.addItemDecoration( 
                    new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
          }

        findViewById(R.id.contentAdLayout);
        AdController.loadBanner();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {

        super.onDelayedAdLoad();
        findViewById(R.id.contentAdLayout);
        AdController.loadBanner();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2, the storage request from Set Wallpaper, is handled here; other
        // codes go to the superclass.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty result array means the request was interrupted; only a grant goes on to set the
        // wallpaper for the saved selectedItemId.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setWallpaper(selectedItemId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
            setContentView(R.layout.photo_index_main);
    }

    /**
     * An inner class so it can read and clear the activity's wallpaperSetPending flag; a wallpaper
     * change while nothing is pending gets no toast.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
              Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                  .show();
              wallpaperSetPending = false;
            }
        }
    }
    /**
     * Binds one square thumbnail per entry of the photo index array, fetching each image through
     * ImageCache and sending taps and context menus back through the ItemClickListener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private ImageCache imageCache = null;

        int photoIndexArrayId = R.array.Gallery94960_photo_index_files;
        /**
         * Thumbnail filenames; position i here is the same photo as entry i of the full-size array
         * read by getAssetPath.
         */
        String[] photoFiles;
        Resources resources;
        private final LayoutInflater inflater;

        private ItemClickListener clickListener;

        private int itemSize;

        public PhotoAdapter(Context context, int itemSize, ItemClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(photoIndexArrayId);
            this.itemSize = itemSize;
            this.clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder vh = (ThumbnailHolder)holder;
            if (vh != null && vh.thumbnail != null) {
                // Thumbnails live in the same asset folder as the full-size images; this path is
                // also the cache key and the view tag.
                String thumbnailId = "Gallery94960/gallery_0/" + photoFiles[position];
                ImageRequest request = new ImageRequest(vh.thumbnail, thumbnailId);
                // The tag records which image this recycled view is waiting for; when the cache
                // already holds the drawable it is shown at once and the tag is cleared.
                vh.thumbnail.setTag(thumbnailId);
                BitmapDrawable imgDrawable = imageCache.get(thumbnailId, request);
                if (imgDrawable != null) {
                    vh.thumbnail.setImageDrawable(imgDrawable);
                    vh.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // itemSize is the thumbnail edge from onCreate, so every cell is square.
            return new ThumbnailHolder(itemView, itemSize, clickListener);
        }
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            private ItemClickListener listener;

            public ThumbnailHolder(View itemView, int itemSize, ItemClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // The context menu is attached only when it would have at least one entry.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the thumbnail to an itemSize square whatever the inflated layout
                    // declared.
                    ViewGroup.LayoutParams params =
                            new LinearLayout.LayoutParams(itemSize, itemSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // The adapter position is passed on, and onItemClick sends it as
                    // index_position.
                    int selectedId = getAdapterPosition();
                    listener.onItemClick(selectedId);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view,
                    ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes each menu item's id, which onContextItemSelected
                // reads back as the photo index; group ids 1 and 3 pick the action.
                int viewId = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, viewId, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, viewId, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

	
}
