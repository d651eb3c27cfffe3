/*
 * Entry point for stored media: it lists media from the export, failure, local and upload
 * directories, builds share and view intents through the app's FileProvider authority, and starts
 * export or upload work. The constructor keeps the application context and, when the media export
 * feature is on, registers the MediaExporter singleton on the SDK bus. invalidate() clears the
 * whole media root on a separate thread, and triggerUpload() checks storage off the main thread
 * before starting UploaderService.
 */
package com.lanmezo.universal.media;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.core.content.FileProvider;

import com.lanmezo.universal.internal.UniversalFileProvider;
import com.lanmezo.universal.util.Feature;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.midanex.sdk.Rtcc;

public class UniversalMedia {

    @NonNull private final Context context;

    public UniversalMedia(@NonNull Context context) {
        // The application context is kept so the instance holds no reference to an activity.
        this.context = context.getApplicationContext();
        // Registration happens only at construction, so enabling the feature later needs a new
        // instance.
        if (Feature.MEDIA_EXPORT.isEnabled(context)) {
            Rtcc.instance().bus().register(MediaExporter.instance(context));
        }
    }

    public MediaExporter exporter() {
        return MediaExporter.instance(context);
    }

    @NonNull
    public List<Media> exports() {
        return MediaStorage.listMedia(MediaStorage.getExportDirectory(context));
    }

    @NonNull
    public List<Media> failures() {
        return MediaStorage.listMedia(MediaStorage.getFailureDirectory(context));
    }

    /**
     * Returns at once while deletion runs on a new thread, so lists read right after may still
     * show files.
     */
    public void invalidate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaStorage.deleteRecursively(MediaStorage.getRootDirectory(context));
            }
        }).start();
    }

    @NonNull
    public List<Media> locals() {
        return MediaStorage.listMedia(MediaStorage.getLocalDirectory(context));
    }

    /**
     * Returns null when no installed activity accepts the send; an empty array still produces an
     * intent with an empty stream list and no clip data.
     */
    @Nullable
    public Intent share(@NonNull Media... medias) {

        final String authority = UniversalFileProvider.getAuthority(context);
        final ArrayList<Uri> uris = new ArrayList<>(medias.length);
        final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);

        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_GRANT_READ_URI_PERMISSION |
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        for (Media media : medias) {
            // FileProvider throws IllegalArgumentException for a file outside the provider's
            // configured paths.
            final Uri uri = FileProvider.getUriForFile(context, authority, media.image());
            uris.add(uri);
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        final PackageManager packageManager = context.getPackageManager();
        final List<ResolveInfo> packages = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (packages.isEmpty()) {
            return null;
        }

        // The URIs also travel as clip data, so the intent flags grant access only to the app the
        // user picks.
        if (!uris.isEmpty()) {
            // The first URI starts the clip and each later one is added as its own item, keeping
            // the same order as EXTRA_STREAM.
            final ClipData clip = ClipData.newRawUri("", uris.get(0));
            for (int i = 1; i < uris.size(); i++) {
                clip.addItem(new ClipData.Item(uris.get(i)));
            }
            intent.setClipData(clip);
        }
        return intent;
    }

    @AnyThread
    public void triggerExport() {
        // Callable from any thread; the exporter decides what to do.
        exporter().check();
    }

    @UiThread
    public void triggerUpload() {
        // The storage check touches the disk, so it runs on the AsyncTask pool and starts the
        // service from there only when upload media exists.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (MediaStorage.hasUploadMedia(context)) {
                    UploaderService.start(context);
                }
            }
        });
    }

    @NonNull
    public List<Media> uploads() {
        return MediaStorage.listMedia(MediaStorage.getUploadDirectory(context));
    }

    @Nullable
    public Intent view(@NonNull Media media) {
        final File file = media.image();
        // A missing image gives null before any URI is built, so the FileProvider never sees a
        // nonexistent file.
        if (!file.exists()) {
            return null;
        }

        final String authority = UniversalFileProvider.getAuthority(context);
        final Uri uri = FileProvider.getUriForFile(context, authority, file);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        final PackageManager packageManager = context.getPackageManager();
        final List<ResolveInfo> packages = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // No viewer able to open the URI also gives null, so callers must check before starting
        // the intent.
        if (packages.isEmpty()) {
            return null;
        }
        return intent;
    }
}
