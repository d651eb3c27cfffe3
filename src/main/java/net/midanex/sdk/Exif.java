package net.midanex.sdk;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Reads the rotation a JPEG's EXIF orientation tag asks for.
 */
public final class Exif {

    private Exif() {
    }

    /**
     * @return 0, 90, 180 or 270; 0 when the tag is absent or unreadable.
     */
    public static int getOrientation(@NonNull byte[] jpeg) {
        try {
            return new ExifInterface(new ByteArrayInputStream(jpeg)).getRotationDegrees();
        } catch (IOException e) {
            return 0;
        }
    }
}
