/*
 * Turns a picked Uri into a local file and finds a MIME type for it. A file Uri maps straight to
 * its path. Any other Uri is copied into the cache's "offline" folder under its display name,
 * falling back to the Uri's last path segment. A later pick with the same name overwrites the
 * earlier copy. getMimeType maps the file's extension through Android's MimeTypeMap.
 */
package com.lanmezo.universal.media.offline;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Files of the offline upload: a picked content Uri is copied into the cache (a file Uri is used
 * as it is), and the MIME type comes from the file's extension.
 */
final class FileUtils {

    private FileUtils() {
    }

    @NonNull
    static File getFile(@NonNull Context context, @NonNull Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String name = uri.getLastPathSegment();
        // The query may return null or an empty cursor. The name then stays the last path segment.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        }
        final File dir = new File(context.getCacheDir(), "offline");
        dir.mkdirs();
        // getName() strips any directory parts from the name, so the copy always lands inside the
        // offline folder. A null name becomes the text "null".
        final File file = new File(dir, new File(String.valueOf(name)).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            final byte[] buffer = new byte[8192];
            // A null input stream leaves an empty file. Otherwise the loop copies 8 KB at a time
            // until the end of the stream.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // Read and write errors are rethrown unchecked, so callers of getFile do not need to
            // declare IOException.
            throw new IllegalStateException("Cannot read " + uri, e);
        }
        return file;
    }

    @NonNull
    static String getMimeType(@NonNull File file) {
        final String name = file.getName();
        // Without a dot, lastIndexOf gives -1, so the whole name is used. For example, "photo"
        // looks up "photo", while "IMG.JPG" looks up "jpg".
        final String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        final String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : "application/octet-stream";
    }
}
