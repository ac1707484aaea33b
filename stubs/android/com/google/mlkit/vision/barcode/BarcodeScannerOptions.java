// Stand-in for ML Kit's BarcodeScannerOptions (ML Kit's detector is native code that cannot run
// here): the formats to look for, as Barcode.FORMAT_* flags; FORMAT_ALL_FORMATS (0) means all.
package com.google.mlkit.vision.barcode;

public class BarcodeScannerOptions {
    private final int formats;

    private BarcodeScannerOptions(int formats) {
        this.formats = formats;
    }

    int getFormats() {
        return formats;
    }

    public static class Builder {
        private int formats = Barcode.FORMAT_ALL_FORMATS;

        public Builder setBarcodeFormats(int format, int... moreFormats) {
            int flags = format;
            for (int more : moreFormats) flags |= more;
            formats = flags;
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(formats);
        }
    }
}
