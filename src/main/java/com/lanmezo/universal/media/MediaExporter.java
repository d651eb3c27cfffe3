package com.lanmezo.universal.media;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.lanmezo.universal.Universal;

import net.midanex.sdk.event.Event;

/**
 * Exports the pictures kept on the device: each local media moves to the export folder, listed by
 * UniversalMedia.exports(). Registered on the bus (with the media export feature), it exports each
 * picture as soon as it is saved.
 */
public final class MediaExporter {

    private static MediaExporter instance;

    @NonNull
    private final Context context;

    private MediaExporter(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    @NonNull
    public static synchronized MediaExporter instance(@NonNull Context context) {
        if (instance == null) {
            instance = new MediaExporter(context);
        }
        return instance;
    }

    @Event
    public void onMediaSavedEvent(@NonNull MediaSavedEvent event) {
        check();
    }

    @AnyThread
    public void check() {
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            for (Media media : MediaStorage.listMedia(MediaStorage.getLocalDirectory(context))) {
                try {
                    media.moveTo(MediaStorage.getExportDirectory(context));
                } catch (Exception exception) {
                    Universal.logger().e(exception);
                }
            }
        });
    }
}
