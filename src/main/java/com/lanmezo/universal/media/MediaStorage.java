package com.lanmezo.universal.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Where saved pictures live: under the app's files, "universal/media/" holds one folder per state
 * (local, upload, failure, export). A media is an image file and, beside it, its metadata file of
 * the same name ending in ".json". Pictures stored to the cloud go to upload, the others to local.
 */
public final class MediaStorage {

    private static final String METADATA = ".json";

    private MediaStorage() {
    }

    @NonNull
    private static File directory(@NonNull File parent, @NonNull String name) {
        final File dir = new File(parent, name);
        dir.mkdirs();
        return dir;
    }

    @NonNull
    public static File getRootDirectory(@NonNull Context context) {
        return directory(context.getFilesDir(), "universal/media");
    }

    @NonNull
    public static File getLocalDirectory(@NonNull Context context) {
        return directory(getRootDirectory(context), "local");
    }

    @NonNull
    public static File getUploadDirectory(@NonNull Context context) {
        return directory(getRootDirectory(context), "upload");
    }

    @NonNull
    public static File getFailureDirectory(@NonNull Context context) {
        return directory(getRootDirectory(context), "failure");
    }

    @NonNull
    public static File getExportDirectory(@NonNull Context context) {
        return directory(getRootDirectory(context), "export");
    }

    /**
     * The media of a folder and its subfolders whose image has its metadata file beside it, by
     * path.
     */
    @NonNull
    public static List<Media> listMedia(@NonNull File dir) {
        final List<Media> medias = new ArrayList<>();
        final File[] files = dir.listFiles();
        if (files == null) {
            return medias;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                medias.addAll(listMedia(file));
            } else if (!file.getName().endsWith(METADATA)) {
                final String name = file.getName();
                final int dot = name.lastIndexOf('.');
                final File metadata = new File(dir, (dot < 0 ? name : name.substring(0, dot)) + METADATA);
                if (metadata.exists()) {
                    medias.add(new Media(file, metadata));
                }
            }
        }
        Collections.sort(medias, (a, b) -> a.image().getPath().compareTo(b.image().getPath()));
        return medias;
    }

    public static boolean hasUploadMedia(@NonNull Context context) {
        return !listMedia(getUploadDirectory(context)).isEmpty();
    }

    /**
     * The file name (without extension) of a new picture: its path name when the usecase gives
     * one, else its timestamp; kept in the metadata.
     */
    @NonNull
    private static File newFile(@NonNull Context context, @NonNull Metadata metadata, @NonNull String extension) {
        if (TextUtils.isEmpty(metadata.filename)) {
            metadata.filename = TextUtils.isEmpty(metadata.pathName()) ? String.valueOf(metadata.timestamp()) : metadata.pathName();
        }
        final File dir = metadata.storage() == Metadata.Storage.CLOUD ? getUploadDirectory(context) : getLocalDirectory(context);
        final File file = new File(dir, metadata.filename + extension);
        file.getParentFile().mkdirs();
        return file;
    }

    @NonNull
    public static File newImageFile(@NonNull Context context, @NonNull Metadata metadata) {
        return newFile(context, metadata, "." + metadata.extension().name().toLowerCase(Locale.ROOT));
    }

    @NonNull
    public static File newMetadataFile(@NonNull Context context, @NonNull Metadata metadata) {
        return newFile(context, metadata, METADATA);
    }

    public static boolean compress(@NonNull Bitmap bitmap, @NonNull Metadata metadata, @NonNull OutputStream out) {
        return metadata.extension() == Metadata.Extension.JPG
                ? bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                : bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    public static boolean deleteRecursively(@NonNull File file) {
        final File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}
