/*
 * Writes each Metadata's JSON, as UTF-8, on an AsyncTask background thread to the file
 * MediaStorage.newMetadataFile picks. That call may fill in the metadata's filename and chooses
 * the upload or local folder from its storage.
 */
package com.lanmezo.universal.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.lanmezo.universal.Universal;

import java.io.File;
import java.util.List;

import okio.BufferedSink;
import okio.Okio;

/**
 * Writes each metadata of the list over its media's metadata file in the background.
 */
public class SaveMetadataListTask extends AsyncTask<Void, Void, List<Metadata>> {

    @SuppressLint("StaticFieldLeak")
    @NonNull
    private final Context context;
    @NonNull
    private final List<Metadata> metadataList;

    public SaveMetadataListTask(@NonNull Context context, @NonNull List<Metadata> metadataList) {
        // Keeps the application context, so a task that runs past its activity holds no reference
        // to that activity.
        this.context = context.getApplicationContext();
        this.metadataList = metadataList;
    }

    @Override
    public List<Metadata> doInBackground(Void... voids) {
        for (Metadata metadata : metadataList) {
            final File file = MediaStorage.newMetadataFile(context, metadata);
            // Okio.sink replaces any existing file at that path. try-with-resources flushes and
            // closes it even when writing fails.
            try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                sink.writeUtf8(metadata.toJson());
            } catch (Exception exception) {
                // One failed write is logged and the loop continues. The whole list is returned
                // whatever the outcome of each write.
                Universal.logger().e(exception);
            }
        }
        return metadataList;
    }
}
