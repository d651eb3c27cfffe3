// Stand-in for ML Kit barcode scanning (com.google.mlkit:barcode-scanning): a code found in an image.
package com.google.mlkit.vision.barcode;

import android.graphics.Rect;

public class Barcode {
    public static final int FORMAT_ALL_FORMATS = 0xFFFF;

    private final String rawValue;
    private final Rect boundingBox;

    public Barcode(String rawValue, Rect boundingBox) {
        this.rawValue = rawValue;
        this.boundingBox = boundingBox;
    }

    public String getRawValue() {
        return rawValue;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }
}
