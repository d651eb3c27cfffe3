/*
 * Treats an image file and its metadata file as one media item, so that both can be copied, moved,
 * renamed or deleted together. The image size is recorded once, when the object is built. Copies
 * and moves go through a private Okio stream copy and return a new Media that points at the new
 * files, while the original object keeps its old paths. The file operations are marked
 * @WorkerThread because they do blocking disk I/O.
 */
package com.lanmezo.universal.media;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.io.File;
import java.io.IOException;

import net.midanex.sdk.util.Utils;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Groups the 2 files of a media (image + metadata) and handles them together.
 */
public final class Media {

    /**
     * Streams all bytes from one file into another, replacing anything already in the target file.
     */
    private static void copy(@NonNull File from, @NonNull File to) throws IOException {
        BufferedSource source = null;
        BufferedSink sink = null;
        try {
            source = Okio.buffer(Okio.source(from));
            sink = Okio.buffer(Okio.sink(to));
            sink.writeAll(source);
            // Closing the sink inside the try lets a flush failure surface as an IOException,
            // while the finally block closes both streams quietly on any earlier error.
            sink.close();
        } finally {
            Utils.closeSilently(sink);
            Utils.closeSilently(source);
        }
    }

    @NonNull
    private final File image;
    @NonNull
    private final File metadata;
    /**
     * This is the image size at construction time: it reads 0 if the file did not exist then, and
     * later changes to the file are not seen.
     */
    private final long lengthInBytes;

    public Media(@NonNull File image, @NonNull File metadata) {
        this.image = image;
        this.metadata = metadata;
        this.lengthInBytes = image.length();
    }

    @WorkerThread
    public File copyImageTo(@NonNull File dir) throws IOException {
        return copyImageTo(dir, image().getName());
    }

    @WorkerThread
    public File copyMetadataTo(@NonNull File dir) throws IOException {
        return copyMetadataTo(dir, metadata().getName());
    }

    /**
     * The image is copied before the metadata, so if the metadata copy throws, the image copy
     * stays in dir.
     */
    @WorkerThread
    public Media copyTo(@NonNull File dir) throws IOException {
        File copyImage = copyImageTo(dir);
        File copyMetadata = copyMetadataTo(dir);
        return new Media(copyImage, copyMetadata);
    }

    @WorkerThread
    public boolean delete() {
        // Because && short-circuits, the metadata file is not deleted when deleting the image
        // fails.
        return deleteImage() && deleteMetadata();
    }

    @WorkerThread
    public boolean deleteImage() {
        return image.delete();
    }

    @WorkerThread
    public boolean deleteMetadata() {
        return metadata.delete();
    }

    /**
     * Two items are equal when both file paths match; file contents and lengthInBytes are not
     * compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Media media = (Media) o;

        if (!image.equals(media.image)) return false;
        return metadata.equals(media.metadata);
    }

    @Override
    public int hashCode() {
        int result = image.hashCode();
        result = 31 * result + metadata.hashCode();
        return result;
    }

    @NonNull
    public File image() {
        return image;
    }

    public long lengthInBytes() {
        return lengthInBytes;
    }

    @NonNull
    public File metadata() {
        return metadata;
    }

    @WorkerThread
    public File moveImageTo(@NonNull File dir) throws IOException {
        return moveImageTo(dir, image().getName());
    }

    @WorkerThread
    public File moveMetadataTo(@NonNull File dir) throws IOException {
        return moveMetadataTo(dir, metadata().getName());
    }

    /**
     * Each file is copied and then deleted, so if the metadata step throws, the image has already
     * moved while the metadata is still in its old place.
     */
    @WorkerThread
    public Media moveTo(@NonNull File dir) throws IOException {
        File moveImage = moveImageTo(dir);
        File moveMetadata = moveMetadataTo(dir);
        return new Media(moveImage, moveMetadata);
    }

    /**
     * Rename the media at once. Used to rename both image and metadata file to directory.
     *
     * @param dir - New directory.
     * @return True if both files have been renamed, False otherwise.
     */
    @WorkerThread
    public boolean renameTo(@NonNull File dir) {
        // Both renames are always tried, so one file can be renamed even when the other is not;
        // this object's fields still hold the old paths.
        boolean isImageRenamed = image.renameTo(new File(dir, image.getName()));
        boolean isMetadataRenamed = metadata.renameTo(new File(dir, metadata.getName()));
        return isImageRenamed && isMetadataRenamed;
    }

    @Override
    public String toString() {
        return "Media{" +
                "image=" + image +
                ", metadata=" + metadata +
                ", lengthInBytes=" + com.lanmezo.universal.util.Utils.bytes2size(lengthInBytes) +
                '}';
    }

    /**
     * The result of mkdirs is ignored, so a directory that cannot be created shows up as an
     * IOException when the target file is opened.
     */
    @WorkerThread
    public File copyImageTo(@NonNull File dir, @NonNull String name) throws IOException {
        // Create the directory if needed.
        dir.mkdirs();
        File originFile = image();
        File destinationFile = new File(dir, name);
        Media.copy(originFile, destinationFile);
        return destinationFile;
    }

    @WorkerThread
    public File copyMetadataTo(@NonNull File dir, @NonNull String name) throws IOException {
        // Create the directory if needed.
        dir.mkdirs();
        File originFile = metadata();
        File destinationFile = new File(dir, name);
        Media.copy(originFile, destinationFile);
        return destinationFile;
    }

    /**
     * The original is deleted only after the copy succeeds, and the copy is returned even if that
     * delete fails.
     */
    @WorkerThread
    public File moveImageTo(@NonNull File dir, @NonNull String name) throws IOException {
        File file = copyImageTo(dir, name);
        image().delete();
        return file;
    }

    @WorkerThread
    public File moveMetadataTo(@NonNull File dir, @NonNull String name) throws IOException {
        File file = copyMetadataTo(dir, name);
        metadata().delete();
        return file;
    }
}
