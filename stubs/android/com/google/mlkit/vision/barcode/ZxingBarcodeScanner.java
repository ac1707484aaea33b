// Part of the ML Kit barcode stand-in (ML Kit's detector is native code that cannot run here): it
// hands the decoding of a frame's pixels on to ZXing and reports each code found as an ML Kit
// Barcode with its text, format and bounding box in the upright image's pixels.
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Version;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ZxingBarcodeScanner implements BarcodeScanner {
    private static final Map<Integer, BarcodeFormat> FORMATS = new LinkedHashMap<>();

    static {
        FORMATS.put(Barcode.FORMAT_CODE_128, BarcodeFormat.CODE_128);
        FORMATS.put(Barcode.FORMAT_CODE_39, BarcodeFormat.CODE_39);
        FORMATS.put(Barcode.FORMAT_CODE_93, BarcodeFormat.CODE_93);
        FORMATS.put(Barcode.FORMAT_CODABAR, BarcodeFormat.CODABAR);
        FORMATS.put(Barcode.FORMAT_DATA_MATRIX, BarcodeFormat.DATA_MATRIX);
        FORMATS.put(Barcode.FORMAT_EAN_13, BarcodeFormat.EAN_13);
        FORMATS.put(Barcode.FORMAT_EAN_8, BarcodeFormat.EAN_8);
        FORMATS.put(Barcode.FORMAT_ITF, BarcodeFormat.ITF);
        FORMATS.put(Barcode.FORMAT_QR_CODE, BarcodeFormat.QR_CODE);
        FORMATS.put(Barcode.FORMAT_UPC_A, BarcodeFormat.UPC_A);
        FORMATS.put(Barcode.FORMAT_UPC_E, BarcodeFormat.UPC_E);
        FORMATS.put(Barcode.FORMAT_PDF417, BarcodeFormat.PDF_417);
        FORMATS.put(Barcode.FORMAT_AZTEC, BarcodeFormat.AZTEC);
    }

    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    ZxingBarcodeScanner(int formats) {
        List<BarcodeFormat> possible = new ArrayList<>();
        for (Map.Entry<Integer, BarcodeFormat> entry : FORMATS.entrySet()) {
            if (formats == Barcode.FORMAT_ALL_FORMATS || (formats & entry.getKey()) != 0) {
                possible.add(entry.getValue());
            }
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, possible);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    @Override
    public Task<List<Barcode>> process(InputImage image) {
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(luminance(image)));
            Result[] results;
            try {
                results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap, hints);
            } catch (NotFoundException e) {
                results = new Result[0];
            }
            List<Barcode> barcodes = new ArrayList<>();
            for (Result result : results) {
                barcodes.add(new Barcode(result.getText(), formatOf(result.getBarcodeFormat()), boundingBox(result)));
            }
            return Tasks.forResult(barcodes);
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    private static int formatOf(BarcodeFormat format) {
        for (Map.Entry<Integer, BarcodeFormat> entry : FORMATS.entrySet()) {
            if (entry.getValue() == format) return entry.getKey();
        }
        return Barcode.FORMAT_UNKNOWN;
    }

    /** The grey values of the image, turned upright by its rotation. */
    private static PlanarYUVLuminanceSource luminance(InputImage image) {
        Bitmap bitmap = image.getBitmapInternal();
        Image media = image.getMediaImage();
        if (media != null && media.getFormat() == ImageFormat.JPEG) {
            ByteBuffer buffer = media.getPlanes()[0].getBuffer().duplicate();
            byte[] jpeg = new byte[buffer.remaining()];
            buffer.get(jpeg);
            bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            media = null;
        }
        int width;
        int height;
        byte[] grey;
        if (media != null) {
            // YUV formats: the first plane holds the luminance.
            if (media.getFormat() != ImageFormat.YUV_420_888 && media.getFormat() != ImageFormat.NV21
                    && media.getFormat() != ImageFormat.YV12) {
                throw new IllegalArgumentException("Unsupported image format: " + media.getFormat());
            }
            width = media.getWidth();
            height = media.getHeight();
            Image.Plane plane = media.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            grey = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    grey[y * width + x] = buffer.get(y * plane.getRowStride() + x * plane.getPixelStride());
                }
            }
        } else {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            grey = new byte[width * height];
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                grey[i] = (byte) ((((p >> 16) & 0xff) + 2 * ((p >> 8) & 0xff) + (p & 0xff)) / 4);
            }
        }
        int rotation = image.getRotationDegrees();
        if (rotation == 0) {
            return new PlanarYUVLuminanceSource(grey, width, height, 0, 0, width, height, false);
        }
        int outWidth = rotation == 180 ? width : height;
        int outHeight = rotation == 180 ? height : width;
        byte[] out = new byte[grey.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int nx;
                int ny;
                if (rotation == 90) {
                    nx = height - 1 - y;
                    ny = x;
                } else if (rotation == 180) {
                    nx = width - 1 - x;
                    ny = height - 1 - y;
                } else {
                    nx = y;
                    ny = width - 1 - x;
                }
                out[ny * outWidth + nx] = grey[y * width + x];
            }
        }
        return new PlanarYUVLuminanceSource(out, outWidth, outHeight, 0, 0, outWidth, outHeight, false);
    }

    /**
     * The box around the points ZXing reports. For a QR code these are the centres of its finder
     * patterns, which lie 3.5 modules inside the code's edge, so the box grows by that much.
     */
    private static Rect boundingBox(Result result) {
        ResultPoint[] points = result.getResultPoints();
        if (points == null) return null;
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (ResultPoint point : points) {
            if (point == null) continue;
            minX = Math.min(minX, point.getX());
            minY = Math.min(minY, point.getY());
            maxX = Math.max(maxX, point.getX());
            maxY = Math.max(maxY, point.getY());
        }
        if (minX > maxX) return null;
        float margin = result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? qrFinderMargin(result) : 0f;
        return new Rect((int) Math.floor(minX - margin), (int) Math.floor(minY - margin),
                (int) Math.ceil(maxX + margin), (int) Math.ceil(maxY + margin));
    }

    private static float qrFinderMargin(Result result) {
        ResultPoint[] points = result.getResultPoints();
        Map<ResultMetadataType, Object> metadata = result.getResultMetadata();
        Object ecLevel = metadata == null ? null : metadata.get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
        byte[] dataCodewords = result.getRawBytes();
        if (points.length < 3 || points[1] == null || points[2] == null || ecLevel == null || dataCodewords == null) {
            return 0f;
        }
        ErrorCorrectionLevel level = ErrorCorrectionLevel.valueOf(ecLevel.toString());
        for (int number = 1; number <= 40; number++) {
            Version version = Version.getVersionForNumber(number);
            int data = version.getTotalCodewords() - version.getECBlocksForLevel(level).getTotalECCodewords();
            if (data == dataCodewords.length) {
                // points[1] and points[2] are the top-left and top-right finder centres.
                float moduleSize = ResultPoint.distance(points[1], points[2]) / (version.getDimensionForVersion() - 7);
                return 3.5f * moduleSize;
            }
        }
        return 0f;
    }
}
