/*
 * Checks the two ways a picture reaches the game: the gallery picker, with request code 100, and
 * the camera, with request code 101. MediaProvider plays the media store and answers every query
 * with one path. The camera test writes its photo through the output Uri. Answers come back
 * through Robolectric's receiveResult, and the tests check the scaled photo.jpg in the temp folder
 * and the callback logged under "Game". The last test builds a second activity to see which temp
 * files start-up deletes.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;

public class PhotoTest extends StartedApp {
    /** The media provider's part: every image Uri resolves to the file named in {@code file}. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Set by a test before the provider is registered; null until then.
         */
        static String file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query gets one DATA column with one row, whatever the Uri or projection.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Compresses a blank ARGB bitmap at quality 90; try-with-resources closes the stream,
     * including one from the content resolver, so the file is complete before it is read.
     */
    private static void writeJpeg(OutputStream target, int width, int height) throws IOException {
        try (OutputStream out = target) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * inJustDecodeBounds reads only the image header, so outWidth and outHeight are set without
     * decoding pixels.
     */
    private static void assertSize(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        assertEquals(width, options.outWidth);
        assertEquals(height, options.outHeight);
    }

    @Test
    public void pickedImageIsSavedScaledForTheGame() throws IOException {
        MediaProvider.file = activity.getCacheDir() + "/gallery.jpg";
        writeJpeg(new FileOutputStream(MediaProvider.file), 2000, 1500);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);

        AppActivity.showImagePicker();
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(100, pick.requestCode);

        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        String saved = AppActivity.getTempPath() + "photo.jpg";
        // The 2000×1500 original is saved as 1024×768, with the longer side at 1024 and the 4:3
        // ratio kept.
        assertSize(saved, 1024, 768);
        assertEquals(Collections.singletonList("imagePickedCallback [" + saved + "]"), logs("Game"));
    }

    @Test
    public void cameraPhotoIsRescaledForTheGame() throws IOException {
        AppActivity.takePhoto();
        IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(101, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app writes the photo through the Uri it was given
        writeJpeg(activity.getContentResolver().openOutputStream(output), 1500, 2000);
        // A null result intent, since the photo is read from the output Uri and not from the
        // answer's data.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);

        String photo = AppActivity.getTempPath() + "photo.jpg";
        assertSize(photo, 768, 1024);
        assertEquals(Collections.singletonList("photoTakenCallback [" + photo + "]"), logs("Game"));
    }

    @Test
    public void cancelledOrUnreadableAnswerDoesNothing() {
        AppActivity.showImagePicker();
        // A cancelled pick must call nothing.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // the camera answers OK but wrote no photo
        AppActivity.takePhoto();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(Collections.emptyList(), logs("Game"));
        // Neither answer may leave a photo.jpg behind.
        assertFalse(new File(AppActivity.getTempPath() + "photo.jpg").exists());
    }

    @Test
    public void startRemovesOnlyLeftoverImages() throws IOException {
        // photo.txt and drawing.png survive while photo.jpg, image1.png and screenshot7.png go, so
        // removal depends on both name and extension.
        String[] names = {"image1.png", "photo.jpg", "screenshot7.png", "photo.txt", "drawing.png"};
        for (String name : names) {
            new File(AppActivity.getTempPath() + name).createNewFile();
        }
        // A second activity setup runs the start-up cleanup again over the files just made.
        Robolectric.buildActivity(AppActivity.class).setup();
        String[] left = new File(AppActivity.getTempPath()).list();
        Arrays.sort(left);
        assertArrayEquals(new String[]{"drawing.png", "photo.txt"}, left);
    }
}
