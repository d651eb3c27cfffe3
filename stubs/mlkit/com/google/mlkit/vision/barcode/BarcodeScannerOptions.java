// Stand-in for ML Kit barcode scanning (com.google.mlkit:barcode-scanning): the formats to look for.
package com.google.mlkit.vision.barcode;

public final class BarcodeScannerOptions {
    public static final class Builder {
        public Builder setBarcodeFormats(int format, int... moreFormats) {
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions();
        }
    }
}
