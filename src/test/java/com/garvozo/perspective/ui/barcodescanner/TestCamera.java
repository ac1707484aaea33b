/*
 * Fakes one back camera for the scanner tests, on Robolectric shadows that a test class lists in
 * @Config. install registers the camera and resets the static frame, closedFrames and cameraInUse;
 * the test thread writes that state and the shadows read it on the app's camera threads, which is
 * why the fields are volatile or a semaphore. Manager can fail a single open, Device and Session
 * let a session form and a capture reach its surfaces, and Frame serves planes cut from the
 * current frame and counts closes. frameWith draws a ZXing BitMatrix into a white frame at a given
 * offset.
 */
package com.garvozo.perspective.ui.barcodescanner;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Canvas;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.graphics.ImageFormat;
import android.media.Image;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * A back camera for the scanner tests, on Robolectric's camera shadows. Those leave out three
 * things a device does: a null session handler means the calling thread's looper, a still capture
 * writes a frame to its target surfaces, and a frame's planes hold pixels. These shadows add them;
 * the pixels are the grey frame the test sets in {@link #frame}. {@link #cameraInUse} makes an open
 * fail as it does on a device while another app holds the camera.
 */
final class TestCamera {
    /**
     * This is the only output size in the stream map, so any size the app picks for preview or
     * reader is 640x480, matching the frame buffers.
     */
    static final int WIDTH = 640;
    static final int HEIGHT = 480;

    /** The luminance of the next frames, WIDTH x HEIGHT. */
    static volatile byte[] frame = blankFrame();

    /** Released each time the app closes a frame. */
    static final Semaphore closedFrames = new Semaphore(0);

    /** Makes the next open fail as it does while another app holds the camera. */
    static volatile boolean cameraInUse;

    private TestCamera() {
    }

    static void install(CameraManager manager) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        // The camera faces back, its sensor is at 90 degrees and it has a flash. The map lists
        // 640x480 both for the default format and for YUV_420_888, the format whose three planes
        // Frame serves.
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(new Size(WIDTH, HEIGHT))
                .addOutputSize(ImageFormat.YUV_420_888, new Size(WIDTH, HEIGHT))
                .build());
        ((ShadowCameraManager) Shadow.extract(manager)).addCamera("0", characteristics);
        // The statics are reset here because every test calls install from setUp.
        frame = blankFrame();
        closedFrames.drainPermits();
        cameraInUse = false;
    }

    /**
     * Every byte is 0xff, a fully white luminance plane holding no code.
     */
    static byte[] blankFrame() {
        byte[] grey = new byte[WIDTH * HEIGHT];
        Arrays.fill(grey, (byte) 0xff);
        return grey;
    }

    /** A frame holding a QR code of the text, its top-left corner at x, y, size pixels wide. */
    static byte[] frameWithQrCode(String text, int x, int y, int size) throws Exception {
        // QRCodeWriter scales the code, quiet zone included, to size x size pixels.
        return frameWith(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size), x, y);
    }

    /** A frame holding a Codabar of the text, its top-left corner at x, y, width x height pixels. */
    static byte[] frameWithCodabar(String text, int x, int y, int width, int height) {
        return frameWith(new CodaBarWriter().encode(text, BarcodeFormat.CODABAR, width, height), x, y);
    }

    /**
     * Copies dark modules as 0 bytes into a white frame stored row by row, WIDTH bytes per row.
     * For example, module (column 2, row 1) drawn at (240,160) lands at index 161*640+242 =
     * 103282. Callers must keep x + width within WIDTH and y + height within HEIGHT.
     */
    private static byte[] frameWith(BitMatrix code, int x, int y) {
        byte[] grey = blankFrame();
        for (int row = 0; row < code.getHeight(); row++) {
            for (int column = 0; column < code.getWidth(); column++) {
                if (code.get(column, row)) grey[(y + row) * WIDTH + x + column] = 0;
            }
        }
        return grey;
    }

    @Implements(CameraManager.class)
    public static class Manager extends ShadowCameraManager {
        @RealObject
        private CameraManager manager;

        @Implementation
        protected void openCamera(String cameraId, CameraDevice.StateCallback callback, Handler handler)
                throws CameraAccessException {
            if (cameraInUse) {
                // The flag is cleared before throwing, so exactly one open fails and the next goes
                // through.
                cameraInUse = false;
                throw new CameraAccessException(CameraAccessException.CAMERA_IN_USE);
            }
            // The @Direct reflector call goes to openCamera without re-entering this shadow
            // method, so it does not loop back here.
            reflector(ManagerReflector.class, manager).openCamera(cameraId, callback, handler);
        }
    }

    @ForType(CameraManager.class)
    interface ManagerReflector {
        @Direct
        void openCamera(String cameraId, CameraDevice.StateCallback callback, Handler handler)
                throws CameraAccessException;
    }

    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
    public static class Device extends ShadowCameraDeviceImpl {
        @Implementation
        @Override
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback,
                                            Handler handler) throws android.hardware.camera2.CameraAccessException {
            // A null handler becomes one on the calling thread's looper before Robolectric's
            // session shadow runs, since that shadow needs a handler to post its callbacks.
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }
    }

    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class Session extends ShadowCameraCaptureSessionImpl {
        @Implementation
        @Override
        protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            // Each target receives an empty posted canvas; the image pixels come from
            // Frame.getPlanes, not from anything drawn.
            for (Surface target : request.getTargets()) {
                Canvas canvas = target.lockCanvas(null);
                target.unlockCanvasAndPost(canvas);
            }
            // The callback and handler are never called, and 1 is returned as the sequence id.
            return 1;
        }
    }

    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class Frame extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        private Image image;
        private Image.Plane[] planes;

        @Implementation
        protected Image.Plane[] getPlanes() {
            // Planes are made once per image from a copy of frame taken at that moment, so setting
            // frame later does not change an image already handed out.
            if (planes == null) {
                // Each chroma plane is a quarter of the luma size (320x240 for 640x480) and filled
                // with 128, the neutral value, so the YUV image has no colour; the second chroma
                // plane gets its own copy.
                byte[] chroma = new byte[WIDTH * HEIGHT / 4];
                Arrays.fill(chroma, (byte) 128);
                planes = new Image.Plane[]{
                        new Plane(frame.clone(), WIDTH), new Plane(chroma, WIDTH / 2), new Plane(chroma.clone(), WIDTH / 2)};
            }
            // Only the array is cloned, so the Plane objects and their buffer positions are shared
            // across calls for the same image.
            return planes.clone();
        }

        @Implementation
        protected void close() {
            // The real close runs first, then a permit is released; tests wait on it with
            // tryAcquire as proof that a frame went through the app.
            reflector(FrameReflector.class, image).close();
            closedFrames.release();
        }
    }

    @ForType(className = "android.media.ImageReader$SurfaceImage")
    interface FrameReflector {
        @Direct
        void close();
    }

    /**
     * A plane over a wrapped array with pixel stride 1; rowStride is 640 bytes for luma and 320
     * bytes for chroma.
     */
    private static final class Plane extends Image.Plane {
        private final ByteBuffer buffer;
        private final int rowStride;

        Plane(byte[] bytes, int rowStride) {
            this.buffer = ByteBuffer.wrap(bytes);
            this.rowStride = rowStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return 1;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }
    }
}
