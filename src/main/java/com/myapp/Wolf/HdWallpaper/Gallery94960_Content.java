/*
 * Shows a gallery's bundled asset photos in a swipeable pager, one PhotoViewerFragment per entry
 * of the photo_files string array, and lets the user share the current photo or make it the
 * wallpaper. Page callbacks and the captions menu item push the shared captionsVisible flag into
 * live fragments, which the adapter tracks by position with weak references; the flag is kept
 * across recreation through the saved-state bundle. A wallpaper request first passes through
 * ensureStoragePermission, which calls setAsWallpaper at once or later from
 * onRequestPermissionsResult. On older builds setAsWallpaper writes the asset straight to
 * WallpaperManager; otherwise it copies the asset into the public Pictures folder and offers a
 * "Set as" chooser. A receiver registered in onCreate and unregistered in onDestroy shows a
 * success toast when a wallpaper change arrives while a direct set is pending.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery94960_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Static, so it is shared by every instance of this activity; it is used only by
	 * isParentReachable.
	 */
	private static AndromoActivity.NavigationHelper navHelper = new AndromoActivity.NavigationHelper();

	Gallery94960_Content.PhotoPagerAdapter adapter;
	PhotoViewPager viewPager;
	int selectedPosition = -1;

	private boolean restoreIndexEnabled = true;
	/**
	 * Read once when the activity is constructed; it gates the context menu entry, the options
	 * menu item and both wallpaper paths.
	 */
	private boolean wallpaperEnabled = !AppConfig.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = false;
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
	/**
	 * Set to true just before a direct WallpaperManager.setStream call, and set back to false when
	 * that call fails or when the receiver has shown its success toast.
	 */
	private boolean wallpaperSetPending = false;
	/**
	 * Starts equal to captionsEnabled and is replaced in onCreate, before the adapter creates any
	 * fragment, because getItem passes the current value to each new fragment.
	 */
	private boolean captionsVisible = captionsEnabled;
	private ImageCache imageCache = null;

	private Uri saveToPictures(int position, boolean isWallpaper) {
		String photoPath = getPhotoPath(position);
		File targetFile = null;

		if(photoPath != "") {
			Uri sourceUri = Uri.parse(photoPath);
			if(sourceUri != null) {
				String lName = sourceUri.getLastPathSegment();
				String fileExtension = lName.substring(lName.lastIndexOf("."));
				String fileName = lName;

				if (isWallpaper) {
					fileName = "wallpaper";
					if (lName != null && !"".equals(lName)) {
						fileExtension = lName.substring(lName.lastIndexOf("."));
					} else {
						fileExtension = ".jpg";
					}
				} else if (lName == null || "".equals(lName)) {
					fileName = "image";
					fileExtension = ".jpg";
				}

				File filePath;
				// getExternalStoragePublicDirectory exists from API 8 (FROYO) on; earlier builds
				// assemble the same Pictures path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					filePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wolf Hd Wallpaper");
				else filePath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wolf Hd Wallpaper");
				// The result of mkdirs is not checked; if the folder cannot be made, opening the
				// output stream throws an IOException and the method returns null.
				if (!filePath.exists()) filePath.mkdirs();
				String path = filePath.getAbsolutePath();

				if(path != null)
					path = uniqueFileUri(path, fileName, fileExtension);

				Uri result = null;
				if(path != null) {
					result = Uri.parse(path);
					if(result != null)
						targetFile = new File(result.getPath());
				}

				if(targetFile != null) {
					try {
						// AssetManager.openFd works only for assets stored uncompressed in the
						// APK; for a compressed asset it throws, and the method returns null.
						copyAssetToFile(getResources().getAssets().openFd(photoPath), targetFile);
						// The scan runs asynchronously, so a MediaStore lookup made right after it
						// may not find the file yet; getMediaStoreUri covers that case by
						// inserting a row itself.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
					} catch (IOException e) {
						e.printStackTrace();
						return null;
					}
				}

				return result;
			}
		}

		return null;
	}

	private static Uri getMediaStoreUri(Context context, File filePath) {
		Uri uri = null;
		Cursor c = null;

		String filePathStr = filePath.getAbsolutePath();
		c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePathStr}, null);
		if (c != null && c.moveToFirst()) {
			int id = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
			uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else {
			if (filePath.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.ImageColumns.DATA, filePathStr);
				uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
		}
		if(c != null) {
			c.close();
		}

		return uri;
	}

	private static String uniqueFileUri(String path, String prevFileName, String ext) {
		String fileName = prevFileName + ext;
		File targetFile = new File(path, fileName);
		int count = 0;
		while (targetFile.exists()) {
			count++;
			fileName = prevFileName + count + ext;
			targetFile = new File(path, fileName);
		}

		return "file://" + path + File.separator + fileName;
	}

	private int permissionRequestCode;

	/**
	 * Request code 2 must match the check in onRequestPermissionsResult. When the permission is
	 * already granted it calls setAsWallpaper on the current page at once. Otherwise it asks the
	 * system, first showing a rationale dialog when Android says one should be shown (the request
	 * is then made only if the user taps OK); the outcome arrives asynchronously.
	 */
	private void ensureStoragePermission() {
		permissionRequestCode = 2;
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				String message = getString(R.string.file_save_permission_request);

				showPermissionRationale(message,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									ActivityCompat.requestPermissions(Gallery94960_Content.this,
											new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
											permissionRequestCode);
								}
							}
						});

			} else {

				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						2);
			}
		} else {

			// Permission is already granted
			setAsWallpaper(viewPager.getCurrentItem());
		}
	}

	/**
	 * instantiateItem returns the fragment the adapter already holds for that position, or creates
	 * one through getItem. The range check keeps onPageScrolled's position + 1 from reaching past
	 * the last page.
	 */
	private void updateFragmentState(int position, boolean visible, boolean animate) {
		if(position >= 0 && position < adapter.getCount()) {
			PhotoViewerFragment fragment =
					(PhotoViewerFragment)adapter.instantiateItem(viewPager, position);
			if(fragment != null)
				fragment.setCaptionVisible(visible, animate);
		}
	}

	/**
	 * Streams the asset into targetFile in 8 KB chunks and closes both streams in finally; any
	 * IOException is logged and rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File targetFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(targetFile));

			int read = 0;
			while (( read = in.read(buffer)) != -1){
				out.write(buffer, 0, read);
			}

		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}

	/**
	 * The same listener is attached to both buttons, so the callback must tell them apart by the
	 * which argument.
	 */
	private void showPermissionRationale(String message, DialogInterface.OnClickListener onClickListener) {
		new android.support.v7.app.AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, onClickListener)
				.setNegativeButton(android.R.string.cancel, onClickListener)
				.create()
				.show();
	}

	@Override
	protected int getDetailOverridesResId() {
		int resId = super.getDetailOverridesResId();
		if(resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) return R.style.DetailOverrides_PinnedWithBackgroundImage;
		if(resId == R.style.DetailOverrides_UnpinnedNoImage) return R.style.DetailOverrides_PinnedNoImage;
		return resId;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery94960_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected boolean isParentReachable() {
		return navHelper.isParentReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public void setContentView() {
		this.setContentView(R.layout.photo_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery94960_activity_title);

		// A restored bundle without the "CaptionState" key gives true; a fresh launch uses
		// captionsEnabled.
		this.captionsVisible = (savedInstanceState != null) ?
				savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;

		imageCache = ImageCache.getInstance(this);
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangedReceiver, ifilter);

		this.adapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = (PhotoViewPager) findViewById(R.id.pager);
		// Converts a 16dp gap between pages into pixels for the current screen density.
		viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f,
				getResources()
				.getDisplayMetrics()));
		viewPager.setAdapter(this.adapter);
		viewPager.setOnPageChangeListener(this);

		if(restoreIndexEnabled) {
			// An "index_position" extra of -1, or no extras at all, leaves the pager on its first
			// page.
			int position = -1;
			Bundle extras = getIntent().getExtras();
			if(extras != null)
				position = extras.getInt("index_position", -1);
			if(position != -1) {
				viewPager.setCurrentItem(position, false);
			}
		}
		findViewById(R.id.contentAdLayout);
		AdController.loadBanner();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);

		// Items are told apart by group id (1 wallpaper, 3 share), because every item is added
		// with item id 0; onContextItemSelected switches on getGroupId.
		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if(wallpaperEnabled) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if(shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = viewPager.getCurrentItem();
		if(position == -1) return super.onContextItemSelected(item);

		switch (item.getGroupId()) {
		case 1:
			if(wallpaperEnabled) {
				ensureStoragePermission();
			}
			return true;
		case 2:
			return true;
		case 3:
			if(shareEnabled) {
				Intent shareIntent = createShareChooser(position);
				if(shareIntent != null) {
					startActivity(shareIntent);
				}
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Copies the asset into the app's private files folder as <current millis><extension> and
	 * shares it through a FileProvider Uri with authority packageName + ".provider", granting the
	 * receiving app read access. Any failure while copying or while getting the Uri returns null,
	 * so callers start no activity.
	 */
	private Intent buildShareIntent(int position) {
		if(!shareEnabled) return null;

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		String photoPath = getPhotoPath(position);
		if(photoPath != "") {
			String fileExtension = photoPath.substring(photoPath.lastIndexOf("."));
			String sharedFileName = System.currentTimeMillis() + fileExtension;
			File file = new File(getFilesDir(), sharedFileName);
			InputStream inputStream = null;
			FileOutputStream fOutputStream = null;
			try {
				inputStream = getAssets().open(photoPath);
				int size = 1024;
				byte[] buffer;

				buffer = new byte[size];
				fOutputStream = new FileOutputStream(file);
				int nRead;
				// The loop stops when read returns 0 or -1, i.e. at the end of the asset.
				while( (nRead = inputStream.read(buffer, 0, size)) > 0) {
					fOutputStream.write(buffer, 0, nRead);
				}
				fOutputStream.close();
				inputStream.close();

				Uri bmpUri =
					FileProviderWrapper.getUriForFile(getApplicationContext(),
							getPackageName()+".provider", file);

				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
				return shareIntent;

			} catch (Exception e) {
				// sharing is skipped when the copy fails
			} finally {
				try {
					if(inputStream != null) inputStream.close();
					if(fOutputStream != null) fOutputStream.close();
				} catch (IOException e) { }
			}
		}

		return null;
	}

	private Intent createShareChooser(int position) {
		if(!shareEnabled) return null;

		Intent shareIntent = buildShareIntent(position);
		if(shareIntent == null) return null;

		// Wrapping the intent in a chooser makes the user pick a target app each time.
		return Intent.createChooser(shareIntent, getString(R.string.share_using));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The inflated menu holds the captions and wallpaper items; disabled features are removed
		// from it, and share is added in code as an always-visible toolbar action.
		this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if(menu != null) {
			if(!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			if(!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if(shareEnabled) {
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if(shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.set_as_wallpaper:

			ensureStoragePermission();

			return true;
		case R.id.captions:
			// The current page's caption changes with animation; the other fragments still in the
			// weak cache change without it, and pages created later get the new value through
			// getItem.
			captionsVisible = !captionsVisible;
			int position = viewPager.getCurrentItem();
			updateFragmentState(position, captionsVisible, true);
			for(int i = 0; i < adapter.getCount(); i++) {
				Fragment cached = null;
				WeakReference<Fragment> fragmentRef = adapter.fragmentCache.get(i);
				if(fragmentRef != null) {
					cached = fragmentRef.get();
				}
				PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
				if(i != position && fragment != null) {
					fragment.setCaptionVisible(captionsVisible, false);
				}
			}

			return true;

		case R.id.share:
			Intent shareIntent = createShareChooser(viewPager.getCurrentItem());
			if(shareIntent != null) {
				startActivity(shareIntent);
			}
			return true;

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * ACTION_WALLPAPER_CHANGED fires for any wallpaper change, so a toast is shown only while this
	 * activity has a direct set pending.
	 */
	private class WallpaperChangedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			// Uses the same key and default as onCreate, so both restore paths agree.
			this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);

		if(outState != null) {
			outState.putBoolean("CaptionState", this.captionsVisible);
		}
	}

	/**
	 * Returns the asset path "Gallery94960/gallery_0/<name>", or "" when position is out of range
	 * or the array entry is blank; callers compare against "" to detect that there is no photo.
	 */
	private String getPhotoPath(int position) {
		String photoPath = "";

		String[] photoFiles =
				getResources().getStringArray(R.array.Gallery94960_photo_files);
		if(position >= 0 && position < photoFiles.length) {
			String photoName = photoFiles[position];
			photoPath = !"".equals(photoName) ? "Gallery94960/gallery_0/" + photoName : "";
		}

		return photoPath;
	}

	// older devices set the wallpaper directly from the asset, others use the "Set as" chooser
	private void setAsWallpaper(int position) {
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.prefersSetAsIntent()) {
				String photoPath = getPhotoPath(position);
				if(photoPath != "") {
					InputStream in = null;
					try {
						// The flag is raised before setStream so that the wallpaper-changed
						// broadcast produced by that call finds it set and shows the toast.
						wallpaperSetPending = true;
						in = getResources().getAssets().open(photoPath);
						WallpaperManager.getInstance(this).setStream(in);
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					} finally {
						try { if(in != null) in.close(); } catch (IOException e) { }
					}
				}
				return;
			}
			launchSetAsIntent(position);
		}
	}

	// use the "Set as" chooser
	private void launchSetAsIntent(int position) {
		if (wallpaperEnabled) {
			String photoPath = getPhotoPath(position);
			if(photoPath != "") {
				// The asset is first copied to public storage because other apps cannot read this
				// app's assets; wallpaperEnabled is true here, so the copy is named
				// wallpaper.<ext>.
				Uri fileUri = saveToPictures(position, wallpaperEnabled);
				if(fileUri == null) {
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}
				File imageFile = new File(fileUri.getPath());
				Uri imageUri = getMediaStoreUri(this, imageFile);
				if (imageUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(imageUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
							Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooserIntent = Intent.createChooser(intent,
							getString(R.string.set_as_chooser_title));
					// NEW_TASK lets the chosen app start in its own task.
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();
					try {
						startActivity(chooserIntent);
						return;
					} catch (ActivityNotFoundException e) {
						// no app handles the "Set as" intent, so fall back below
					}

					// Fallback order: the "Set as" chooser, then the WallpaperCompat fallback
					// handler, then a direct WallpaperManager.setStream from the asset.
					if (WallpaperCompat.hasFallbackHandler()) {
						WallpaperCompat.launchFallback(this);
						return;
					}

					// set the wallpaper directly from the asset
					InputStream in = null;
					try {
						if(photoPath != "") {
							wallpaperSetPending = true;
							in = getResources().getAssets().open(photoPath);
							WallpaperManager.getInstance(this).setStream(in);
							getActivityTitleForAnalytics();
						}
					} catch (IOException e) {
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
					catch (NullPointerException e) { }
					finally {
						try { if(in != null) in.close(); } catch (IOException e) { }
					}
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// not currently used
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		// While dragging, both the page at position and the next one are partly visible, so both
		// receive the current caption state without animation.
		updateFragmentState(position, captionsVisible, false);
		updateFragmentState(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position) {
		viewPager.d = null;
		updateFragmentState(position, captionsVisible, false);
	}

	/**
	 * Pages are built from three parallel resource arrays indexed by position; fragmentCache maps
	 * each position to a weak reference, so the cache does not keep a fragment alive and the
	 * captions toggle can reach those still alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		Map<Integer, WeakReference<Fragment>> fragmentCache =
				new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The count is read from the resource array on each call, so it always matches the
			// photo_files array.
			return getResources().getStringArray(R.array.Gallery94960_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment result = null;
			Resources res = getResources();
			if(res != null) {
				String[] photoFiles =
						res.getStringArray(R.array.Gallery94960_photo_files);
				String[] photoTitles =
						res.getStringArray(R.array.Gallery94960_photo_titles);
				String[] photoCaptions =
						res.getStringArray(R.array.Gallery94960_photo_captions);
				// titles and captions are indexed with the same position as files, so both arrays
				// must be at least as long as photo_files.
				if(photoFiles != null && photoTitles != null && photoCaptions != null) {
					result = PhotoViewerFragment.newInstance(
							"Gallery94960/gallery_0/" + photoFiles[position],
							photoTitles[position],
							photoCaptions[position],
							captionsVisible,
							imageCache);
				}
			}

			return result;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);
			if(obj != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment)obj;
				WeakReference<Fragment> oldFragment = fragmentCache.get(position);
				if(oldFragment != null) {
					// Clearing the replaced reference stops it from pointing at a fragment that is
					// no longer the one for this position.
					oldFragment.clear();
				}
				fragmentCache.put(position, new WeakReference<Fragment>(fragment));
			}

			return obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// The map entry is kept but its reference is cleared, so later lookups for this
			// position get a reference whose get() returns null until the page is instantiated
			// again.
			WeakReference<Fragment> fragment = fragmentCache.get(position);
			if(fragment != null) {
				fragment.clear();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        // Code 2 is the one ensureStoragePermission sends; a denied request leads to no action and
        // no message.
        if (requestCode == 2) {
            // If request is cancelled, the result arrays are empty.
            if (grantResult.length > 0
                    && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(viewPager.getCurrentItem());
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate; without it the receiver would leak
		// with the destroyed activity.
		unregisterReceiver(wallpaperChangedReceiver);
	}
	@Override
	public void onPause() {
		// Be sure to call the super class.
		super.onPause();
	}

	@Override
	public void onStop() {
		// Be sure to call the super class.
		super.onStop();
	}

	@Override
	public void onStart() {
		// Be sure to call the super class.
		super.onStart();


	}

	@Override
	public void onResume() {
		// Be sure to call the super class.
		super.onResume();

	}

	@Override
	public void onDelayedAdLoad() {
		// Repeats the same banner load that onCreate performs.
		super.onDelayedAdLoad();
		findViewById(R.id.contentAdLayout);
		AdController.loadBanner();

	}
}
