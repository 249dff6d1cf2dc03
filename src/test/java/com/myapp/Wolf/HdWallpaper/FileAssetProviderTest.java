package com.myapp.Wolf.HdWallpaper;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** FileAssetProvider as an app that receives a shared photo reaches it. */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    /**
     * Everything after this authority prefix is an asset path: BASE + PHOTO must give the same
     * bytes as AppTestSupport.assetBytes(PHOTO).
     */
    private static final String BASE = "content://com.myapp.Wolf.HdWallpaper.provider.FileAssetProvider/";
    private static final String PHOTO = "Gallery94960/gallery_0/wolf_1.jpg";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Drains the whole descriptor and closes its stream by try-with-resources, so each open in a
     * test is released before the next.
     */
    private static byte[] read(AssetFileDescriptor descriptor) throws Exception {
        try (InputStream in = descriptor.createInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void opensTheAssetBehindTheUri() throws Exception {
        byte[] asset = AppTestSupport.assetBytes(PHOTO);
        assertArrayEquals(asset, read(resolver.openAssetFileDescriptor(Uri.parse(BASE + PHOTO), "r")));
        assertArrayEquals(asset, read(resolver.openTypedAssetFileDescriptor(Uri.parse(BASE + PHOTO), "image/*", null)));
        assertEquals("image/jpeg", resolver.getType(Uri.parse(BASE + PHOTO)));
    }

    @Test
    public void aMissingAssetIsFileNotFoundWithTheUri() throws Exception {
        Uri missing = Uri.parse(BASE + "Gallery94960/gallery_0/missing.jpg");
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message must carry the full URI, not just the asset path.
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
        try {
            resolver.openTypedAssetFileDescriptor(missing, "image/*", null);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }

    @Test
    public void queryGivesNameSizeTypeAndDataLeavingOutAnUnknownSize() throws Exception {
        try (Cursor cursor = resolver.query(Uri.parse(BASE + PHOTO), null, null, null, null)) {
            assertArrayEquals(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA}, cursor.getColumnNames());
            assertTrue(cursor.moveToFirst());
            assertEquals("wolf_1.jpg", cursor.getString(0));
            // SIZE equals the asset's byte length, so the provider measures the real asset.
            assertEquals(AppTestSupport.assetBytes(PHOTO).length, cursor.getLong(1));
            assertEquals("image/jpeg", cursor.getString(2));
            // DATA holds only the file name, the same as DISPLAY_NAME, not a filesystem path.
            assertEquals("wolf_1.jpg", cursor.getString(3));
        }
        // An unknown asset still gives a cursor rather than an exception; only SIZE is left out,
        // and the other three columns keep their order.
        try (Cursor cursor = resolver.query(Uri.parse(BASE + "missing.jpg"), null, null, null, null)) {
            assertArrayEquals(new String[] {OpenableColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA}, cursor.getColumnNames());
        }
    }
}
