package com.lanmezo.lanmezo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's media store (MediaStore's "media" provider, which Robolectric lacks): the pictures
 * and videos in {@link #FILES}, by id (1 for the first file), their type from the file name, a
 * picture's width and height from the file.
 */
public class Gallery extends ContentProvider {
    /** The files the user has on the phone (-Dgallery=FILE,FILE). */
    public static final List<File> FILES = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < FILES.size(); i++) {
            if (!type(FILES.get(i)).startsWith(uri.getPathSegments().contains("video") ? "video" : "image")) continue;
            Object[] row = new Object[projection.length];
            row[0] = i + 1; // _id first; a picture's width and height; date added, orientation: not known
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            if (type(FILES.get(i)).startsWith("image")) BitmapFactory.decodeFile(FILES.get(i).getPath(), bounds);
            for (int column = 1; column < projection.length; column++) {
                if (MediaStore.MediaColumns.WIDTH.equals(projection[column])) row[column] = bounds.outWidth;
                if (MediaStore.MediaColumns.HEIGHT.equals(projection[column])) row[column] = bounds.outHeight;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return type(FILES.get(Integer.parseInt(uri.getLastPathSegment()) - 1));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(FILES.get(Integer.parseInt(uri.getLastPathSegment()) - 1), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    private static String type(File file) {
        String name = file.getName();
        return name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png" : "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
