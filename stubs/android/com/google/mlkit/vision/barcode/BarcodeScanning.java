// Stand-in for ML Kit's BarcodeScanning entry point (ML Kit's detector is native code that cannot
// run here): its scanners decode with ZXing.
package com.google.mlkit.vision.barcode;

public class BarcodeScanning {
    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new ZxingBarcodeScanner(options.getFormats());
    }
}
