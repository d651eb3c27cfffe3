/*
 * Persists one captured picture on a background thread: the bitmap is compressed into an image
 * file and the metadata is written as UTF-8 JSON to a separate file, both placed by MediaStorage
 * according to the metadata. Writes happen in order, image then metadata, and any failure returns
 * null. Only when both files exist does onPostExecute post a MediaSavedEvent on the SDK bus for
 * listeners to pick up.
 */
package com.lanmezo.universal.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.Universal;

import java.io.File;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.Utils;

import okio.BufferedSink;
import okio.Okio;

public class SaveMediaTask extends AsyncTask<Void, Void, Media> {

    private static final OldLogger logger = OldLogger.get("SaveMediaTask");

    @NonNull public final Bitmap bitmap;
    @NonNull public final Metadata metadata;
    /**
     * The context is kept only to resolve file locations through MediaStorage.
     */
    @SuppressLint("StaticFieldLeak")
    @NonNull private final Context context;

    public SaveMediaTask(@NonNull Context context,
                         @NonNull Bitmap bitmap,
                         @NonNull Metadata metadata) {
        this.context = context;
        this.bitmap = bitmap;
        this.metadata = metadata;
    }

    @Nullable
    private File writeBitmap() {
        // MediaStorage derives the file location from the metadata.
        File file = MediaStorage.newImageFile(context, metadata);
        logger.d("writeBitmap(%s)", file.getAbsolutePath());
        BufferedSink sink = null;
        try {
            sink = Okio.buffer(Okio.sink(file));
            MediaStorage.compress(bitmap, metadata, sink.outputStream());
            // Closing inside the try makes a flush failure raise here and return null; the finally
            // close covers paths where an exception skipped it.
            sink.close();
            return file;
        } catch (Exception exception) {
            Universal.logger().e(exception);
            return null;
        } finally {
            Utils.closeSilently(sink);
        }
    }

    @Nullable
    private File writeMetadata() {
        File file = MediaStorage.newMetadataFile(context, metadata);
        logger.d("writeMetadata(%s)", file.getAbsolutePath());
        BufferedSink sink = null;
        try {
            sink = Okio.buffer(Okio.sink(file));
            // The whole Metadata is serialized via Moshi, so ParseMediaTask can read it back with
            // fromJson.
            sink.writeUtf8(metadata.toJson());
            sink.close();
            return file;
        } catch (Exception exception) {
            Universal.logger().e(exception);
            return null;
        } finally {
            Utils.closeSilently(sink);
        }
    }

    @Override
    public Media doInBackground(Void... voids) {
        File image = writeBitmap();
        if (image == null) {
            return null;
        }

        // If this fails, the image file already written is left on disk and no Media is returned.
        File metadata = writeMetadata();
        if (metadata == null) {
            return null;
        }

        return new Media(image, metadata);
    }

    @Override
    public void onPostExecute(Media media) {
        super.onPostExecute(media);
        if (media != null) {
            Rtcc.instance().bus().post(new MediaSavedEvent(media, metadata));
        }
    }
}
