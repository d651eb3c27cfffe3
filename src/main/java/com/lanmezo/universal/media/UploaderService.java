package com.lanmezo.universal.media;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.Universal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads the pictures waiting in the upload folder, one at a time: ParseMediaTask reads a
 * picture, GroupClient creates its picture group (once per local group), UploaderClient sends it.
 * A sent picture is deleted; one that failed is kept in the failure folder, and put back to the
 * upload folder the next time the service starts, to be retried. The service stops when the
 * folder is empty.
 */
public class UploaderService extends Service {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> cloudGroups = new HashMap<>();
    private boolean running;

    public static void start(@NonNull Context context) {
        context.startService(new Intent(context, UploaderService.class));
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        if (!running) {
            running = true;
            for (Media media : MediaStorage.listMedia(MediaStorage.getFailureDirectory(this))) {
                media.renameTo(MediaStorage.getUploadDirectory(this));
            }
            next();
        }
        return START_NOT_STICKY;
    }

    /**
     * Starts on the next waiting picture, or stops the service when there is none.
     */
    private void next() {
        handler.post(() -> {
            final List<Media> medias = MediaStorage.listMedia(MediaStorage.getUploadDirectory(this));
            if (medias.isEmpty()) {
                running = false;
                stopSelf();
                return;
            }
            new ParseMediaTask(this, medias.get(0)).execute();
        });
    }

    private void upload(@NonNull Media media, @NonNull ParseMediaTask.Result result) {
        UploaderClient.upload(new UploadPicture.Request(result.metadata, result.base64), result.metadata,
                new UploaderClient.UploaderCallback(this, media, result.metadata));
    }

    void onParseSuccess(@NonNull final Media media, @NonNull final ParseMediaTask.Result result) {
        final Metadata metadata = result.metadata;
        final String cloudGroup = cloudGroups.get(metadata.localGroup());
        if (cloudGroup != null || metadata.cloudGroup() != null) {
            if (metadata.cloudGroup() == null) {
                metadata.setCloudGroup(cloudGroup);
            }
            upload(media, result);
            return;
        }
        final int count = MediaStorage.listMedia(MediaStorage.getUploadDirectory(this)).size();
        final PictureGroup.Request request = new PictureGroup.Request(metadata, count);
        GroupClient.createGroup(metadata, request, new GroupClient.GroupCallback(metadata, request) {
            @Override
            public void onGroupSuccess(String localGroupId, String remoteGroupId) {
                cloudGroups.put(localGroupId, remoteGroupId);
                metadata.setCloudGroup(remoteGroupId);
                upload(media, result);
            }

            @Override
            public void onGroupFailure() {
                onUploadFailure(media, metadata);
            }
        });
    }

    void onParseFail(@NonNull Media media) {
        next();
    }

    void onParseCancel(@NonNull Media media, @Nullable ParseMediaTask.Result result) {
        running = false;
        stopSelf();
    }

    void onUploadSuccess(@NonNull Media media, @NonNull Metadata metadata) {
        next();
    }

    void onUploadFailure(@NonNull Media media, @NonNull Metadata metadata) {
        if (!media.renameTo(MediaStorage.getFailureDirectory(this))) {
            Universal.logger().e("Failed to keep: " + media);
            media.delete();
        }
        next();
    }

    void onUploadError(@NonNull Media media, @NonNull Metadata metadata) {
        next();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
