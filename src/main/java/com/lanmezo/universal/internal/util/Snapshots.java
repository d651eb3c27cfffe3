/*
 * Stores camera snapshots as JPEG files with random names in a subfolder of the app cache, either
 * from ready bytes or by encoding an NV21 frame. A saved file can then be given an EXIF
 * orientation that matches the current camera and display rotation. Callers save first, then pass
 * the returned file to setExifOrientation, which rewrites the tag in place. cleanup removes the
 * whole folder on a background thread, and the next save recreates it because every path lookup
 * calls mkdirs.
 */
package com.lanmezo.universal.internal.util;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.AsyncTask;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.UUID;

import net.midanex.sdk.VideoModule;
import net.midanex.sdk.util.CameraUtils;
import net.midanex.sdk.util.OldLogger;

public final class Snapshots {

    private final static OldLogger log = OldLogger.get("SNAPSHOTS");

    /**
     * Resolved against the cache directory, so the system may also clear these files when storage
     * runs low.
     */
    private final static String DIR = "universal/snapshots/";

    private Snapshots() {}

    public static void cleanup(@NonNull final Context context) {

        // AsyncTask.execute runs the deletion on the shared serial background executor, so cleanup
        // returns before any file is gone.
        AsyncTask.execute(new Runnable() {

            @Override public void run() {
                deleteRecursive(dir(context));
            }
        });

    }

    /**
     * Deletes children depth first because File.delete cannot remove a non-empty directory, then
     * deletes the given file or folder itself; failed deletions are ignored.
     */
    @WorkerThread private static void deleteRecursive(@NonNull final File file) {

        if (file.isDirectory()) {

            final File[] children = file.listFiles();

            for (final File child : children) {
                deleteRecursive(child);
            }

        }

        //noinspection ResultOfMethodCallIgnored
        file.delete();

    }

    private static File dir(@NonNull Context context) {
        final File dir = new File(context.getCacheDir(), DIR);
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        return dir;
    }

    /**
     * A random UUID name keeps successive snapshots from overwriting each other.
     */
    private static File file(@NonNull Context context) {
        return new File(dir(context), UUID.randomUUID().toString() + ".jpg");
    }

    /**
     * Writes the bytes unchanged, with no encoding or orientation step; the stream is closed even
     * if the write fails, but the partial file stays and the exception reaches the caller.
     */
    @NonNull public static File save(@NonNull Context context, byte[] bytes) throws IOException {
        final File file = file(context);
        final FileOutputStream stream = new FileOutputStream(file);

        try {
            stream.write(bytes);

            stream.flush();
        } finally {
            stream.close();
        }

        return file;
    }

    public static void setExifOrientation(@NonNull final Context context,
                                          @NonNull final File file,
                                          @NonNull final VideoModule.CameraSource source) throws IOException {
        final ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The correction in degrees picks the tag below: 90 gives ORIENTATION_ROTATE_90, while any
        // value other than 0, 90, 180 or 270, such as -90 or 360, falls back to normal.
        final int rotation = CameraUtils.getInternalPreviewCorrection(
                source,
                display
        );
        log.d("Snapshot correction: " + rotation);
        final int orientation;
        switch (rotation) {
            case 0:
                orientation = ExifInterface.ORIENTATION_NORMAL;
                break;
            case 90:
                orientation = ExifInterface.ORIENTATION_ROTATE_90;
                break;
            case 180:
                orientation = ExifInterface.ORIENTATION_ROTATE_180;
                break;
            case 270:
                orientation = ExifInterface.ORIENTATION_ROTATE_270;
                break;
            default:
                orientation = ExifInterface.ORIENTATION_NORMAL;
                break;
        }
        // An absent tag reads as -1, which logs as UNKNOWN; only a stored 0 counts as undefined
        // and triggers the warning, and in every case the new tag is still written.
        final int currentOrientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                -1
        );
        if (currentOrientation == ExifInterface.ORIENTATION_UNDEFINED) {
            log.w("Snapshot exif orientation ignored, manual rotation required !");
        }
        log.d("Snapshot exif orientation: " + exifOrientationToString(currentOrientation) + " -> " + exifOrientationToString(orientation));
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();

        // Opens the file a second time only to log the orientation that was actually stored.
        final ExifInterface new_exif = new ExifInterface(file.getAbsolutePath());
        final int new_currentOrientation = new_exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                -1
        );
        log.d("Snapshot exif orientation: " + exifOrientationToString(new_currentOrientation));

    }

    @NonNull public static File save(@NonNull Context context, ByteBuffer nv21ImageBuffer, Point size) throws IOException {

        final File file = file(context);
        final FileOutputStream stream = new FileOutputStream(file);

        try {
            // Rewinding resets the position to zero so the whole frame is copied even if the
            // buffer was read before; the copy then runs up to the buffer's limit.
            nv21ImageBuffer.rewind();

            final byte[] nv21ImageBytes = new byte[nv21ImageBuffer.remaining()];
            nv21ImageBuffer.get(nv21ImageBytes);

            // size must match the buffer, since an NV21 frame holds width times height times 3/2
            // bytes, for example 460800 for 640 by 480.
            final int width = size.x;
            final int height = size.y;

            YuvImage im = new YuvImage(nv21ImageBytes, ImageFormat.NV21, width, height, null);

            //noinspection UnnecessaryLocalVariable
            final Rect r = new Rect(0, 0, width, height);
            // Encodes the full frame at quality 100 straight into the file stream.
            im.compressToJpeg(r, 100, stream);

            stream.flush();
        } finally {
            stream.close();
        }

        return file;
    }

    /**
     * Builds log text only; values outside the EXIF constants, including the -1 default read
     * above, yield UNKNOWN.
     */
    private static String exifOrientationToString(int orientation) {
        final String label;
        switch (orientation) {
            case ExifInterface.ORIENTATION_UNDEFINED:
                label = "ORIENTATION_UNDEFINED";
                break;
            case ExifInterface.ORIENTATION_NORMAL:
                label = "ORIENTATION_NORMAL";
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                label = "ORIENTATION_FLIP_HORIZONTAL left right reversed mirror";
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                label = "ORIENTATION_ROTATE_180";
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                label = "ORIENTATION_FLIP_VERTICAL upside down mirror";
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                label = "ORIENTATION_TRANSPOSE flipped about top-left <--> bottom-right axis";
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                label = "ORIENTATION_ROTATE_90 rotate 90 cw to right it";
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                label = "ORIENTATION_TRANSVERSE flipped about top-right <--> bottom-left axis";
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                label = "ORIENTATION_ROTATE_270 rotate 270 to right it";
                break;
            default:
                label = "UNKNOWN";
                break;
        }
        return label;
    }
}
