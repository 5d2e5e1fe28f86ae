/*
 * Downloads an image over HTTP on a background thread and writes it into the device's shared image
 * collection as a JPEG, reporting the outcome through an optional callback. downloadImage fetches
 * and decodes the bytes into a Bitmap, then hands it to saveToGallery. saveToGallery creates a
 * MediaStore entry and streams the compressed image into it. Callbacks run on the download thread
 * rather than the main thread, so callers must post any UI work themselves. Every branch checks
 * the callback for null before calling it.
 */
package com.vallania.ordersystem.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageSaver {

    /**
     * Outcome notification for a download-and-save request; both methods are invoked from the
     * worker thread started by downloadImage.
     */
    public interface ImageSaveCallback {
        void onSuccess();
        void onFailure();
    }

    /**
     * Inserts a MediaStore row under DCIM, then writes the bitmap into the returned URI as
     * quality-100 JPEG. It reports failure without writing anything if the insert yields no URI or
     * the resolver yields no stream.
     */
    private static void saveToGallery(Context context, Bitmap bitmap, String fileName, ImageSaveCallback callback) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // MediaStore date columns are in seconds, hence epoch milliseconds divided by 1000; for
        // example 1500 ms is stored as 1.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        // From Android 10 (Q) the folder is given as a relative path; earlier versions take an
        // absolute file path in the DATA column, built from the external storage root plus DCIM
        // plus the file name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        } else {
            values.put(MediaStore.Images.Media.DATA, Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DCIM + "/" + fileName);
        }

        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            OutputStream os = null;
            try {
                os = resolver.openOutputStream(uri);
                if (os != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    // Closing before onSuccess flushes the JPEG bytes first; if compress or close
                    // throws, the catch closes the stream again quietly.
                    os.close();
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                closeQuietly(os);
                // Removes the row inserted above so that a write that failed partway does not
                // leave an empty entry in the gallery.
                resolver.delete(uri, null, null);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        } else if (callback != null) {
            callback.onFailure();
        }
    }

    /**
     * Swallows and logs an IOException so that cleanup inside catch and finally blocks cannot
     * throw a second exception; a null argument is ignored.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    /**
     * Each call starts its own thread and returns immediately. It uses 10-second connect and read
     * timeouts, and any status other than 200 reports failure before the body is read.
     */
    public static void downloadImage(final Context context, final String url, final ImageSaveCallback callback) {
        new Thread(new Runnable() {
            public void run() {
                BufferedInputStream is = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10 * 1000);
                    conn.setReadTimeout(10 * 1000);
                    conn.connect();
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                        return;
                    }
                    // The name is img_ plus the current milliseconds, with .gif when the URL text
                    // ends in gif and .jpg otherwise; the bitmap is still written as JPEG.
                    String fileName = url.endsWith("gif") ? "img_" + System.currentTimeMillis() + ".gif" : "img_" + System.currentTimeMillis() + ".jpg";
                    is = new BufferedInputStream(conn.getInputStream());
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    saveToGallery(context, bitmap, fileName, callback);
                } catch (Exception e) {
                    // Covers bad URLs, timeouts and I/O errors while connecting or reading.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                } finally {
                    // The finally block also runs after the early return for a non-200 status, so
                    // the stream and the connection are released on every path.
                    closeQuietly(is);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
