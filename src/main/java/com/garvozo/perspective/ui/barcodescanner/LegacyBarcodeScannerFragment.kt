/*
 * Runs a camera2 preview, repeatedly captures still frames into an ImageReader, and passes each
 * frame to an ML Kit barcode scanner that only accepts codes inside the on-screen overlay
 * rectangle. The first decoded value is either returned to the host activity or opened as a deep
 * link. onResume checks the CAMERA permission and opens the camera, either at once or through
 * surfaceTextureListener. openCamera holds cameraLock, prepares the outputs and view transform,
 * and opens the device on cameraHandler's thread. cameraStateCallback then builds a session with
 * the preview and reader surfaces, starts the repeating preview and requests a first still. After
 * that, captureCallback and processImage take turns through captureState and isProcessing, so only
 * one frame is scanned at a time, until onPause closes everything under the same lock.
 */
package com.garvozo.perspective.ui.barcodescanner

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.media.Image
import android.media.ImageReader
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Size
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import arrow.core.Either

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.garvozo.perspective.ui.BaseFragment
import com.garvozo.perspective.ui.DeepLinkActivity
import com.garvozo.perspective.ui.EmptyStateView
import com.garvozo.perspective.util.CompareSizesByArea
import com.garvozo.perspectiveapp.R
import com.jakewharton.rxbinding3.view.clicks
import timber.log.Timber

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Created through newInstance, which puts an optional BarcodeConfigKey into the arguments under
 * config_extra; without a key the scanner looks for QR codes.
 */
class LegacyBarcodeScannerFragment : BaseFragment() {

    /**
     * Map from view ID to view, created on first use by findViewByIdCached and emptied in
     * onDestroyView so that views of a destroyed layout are not handed out again.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private var disposable: Disposable? = null
    /**
     * Set in onOpened and cleared in onDisconnected, onError and closeCamera. While it is null,
     * the flash toggle does not resend requests and captureStillPicture does nothing.
     */
    private var cameraDevice: CameraDevice? = null
    /**
     * Overwritten for every camera that setUpCameraOutputs inspects, so it ends up holding the
     * camera the loop stopped at, or the last one in the list if none qualified.
     */
    private var cameraCharacteristics: CameraCharacteristics? = null

    /**
     * Replaced by a new single-thread pool on every startCapture call.
     */
    private var backgroundExecutor : ExecutorService? = null
    /**
     * setFlashMode reads this for every preview and still request, so a change applies to the next
     * request that is built or resent. It starts false, matching the scan seed in onViewCreated.
     */
    private var flashOn = false

    /**
     * An [ImageReader] that handles still image capture.
     */
    private var imageReader: ImageReader? = null

    /**
     * The [android.util.Size] of camera preview.
     */
    private lateinit var previewSize: Size

    /**
     * Taken from SENSOR_ORIENTATION in setUpCameraOutputs and stays 0 until then. Both
     * areDimensionsSwapped and the crop mapping in processImage depend on it.
     */
    private var sensorOrientation: Int = 0

    /**
     * A [CameraCaptureSession] for camera preview.
     */
    private var captureSession: CameraCaptureSession? = null

    /**
     * A [Surface] for the camera preview.
     */
    private lateinit var surface: Surface


    /**
     * Gate that allows one scan at a time. processImage sets it with compareAndSet and returns at
     * once if it is already set. Only the completion callback of the scan subscription clears it.
     */
    private val isProcessing = AtomicBoolean(false)

    /**
     * ID of the current [CameraDevice].
     */
    private var cameraId = ""

    /**
     * A [Semaphore] guarding the opening and closing of the camera.
     */
    private val cameraLock = Semaphore(1)

    /**
     * Shown when the permission observer reports RATIONAL_DENIED. Its button opens this app's page
     * in the system application settings, addressed by the activity's package name.
     */
    private val cameraSettingsState: EmptyStateView.Props by lazy {
        EmptyStateView.Props(
            icon = R.drawable.ic_camera_permission,
            title = R.string.allow_camera_access,
            description = R.string.allow_camera_settings_desc,
            buttonText = R.string.settings
        ) {
            startActivity(Intent().apply {
                action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.fromParts("package", requireActivity().packageName, null)
            })
        }
    }

    /**
     * The default empty-state content, set in onViewCreated and again on DENIED. Its button asks
     * for the permission again through requestCameraPermission.
     */
    private val cameraPermissionState: EmptyStateView.Props by lazy {
        EmptyStateView.Props(
            icon = R.drawable.ic_camera_permission,
            title = R.string.allow_camera_access,
            description = R.string.allow_camera_access_desc,
            buttonText = R.string.grant_access
        ) {
            requestCameraPermission()
        }
    }

    /**
     * Lazy, so the arguments are read on first use, after newInstance has attached them. Without
     * config_extra, a BarcodeConfigKey with a null first argument and "QR_CODE" is used.
     */
    private val scanConfig: BarcodeConfigKey by lazy {
        arguments?.getParcelable<BarcodeConfigKey>("config_extra") ?: BarcodeConfigKey(null, "QR_CODE")
    }

    /**
     * Built once, on first use, and limited to scanConfig.formatFlags, so other symbologies are
     * not reported.
     */
    private val barcodeScanner: BarcodeScanner by lazy {
        val options = BarcodeScannerOptions.Builder()
            .setBarcodeFormats(scanConfig.formatFlags)
            .build()
        BarcodeScanning.getClient(options)
    }

    /**
     * Uses requireActivity, so the first access must happen while the fragment is attached.
     * openCamera uses it, while setUpCameraOutputs fetches its own manager.
     */
    private val cameraManager: CameraManager by lazy {
        requireActivity().getSystemService(Context.CAMERA_SERVICE) as CameraManager
    }

    /**
     * Tracks CAMERA under request code 101. onRequestPermissionsResult forwards the system's
     * answers here.
     */
    private val permissions = Permissions(
        this,
        mapOf(Pair(Manifest.permission.CAMERA, 101))
    )

    /**
     * Test Image view for visual confirmation of still scanned image
     */
    private val testImageView: ImageView? by lazy<ImageView?> { null }

    /**
     * [CaptureRequest.Builder] for the camera preview
     */
    private var previewRequestBuilder: CaptureRequest.Builder? = null

    /**
     * Locked means a still capture is in flight and no further one may be requested. Searching
     * means a new capture may be requested. Every new Searching instance restarts the 750 ms
     * fallback timer that handleAfState checks.
     */
    sealed class FocusState {
        object Locked: FocusState()
        class Searching: FocusState() {
            /**
             * Wall-clock time taken when this state object is constructed.
             */
            private val startedAtMillis = System.currentTimeMillis()
            /**
             * The comparison is strict. For example, a state created at 1000 ms returns false for
             * 750 at 1750 ms and true at 1751 ms.
             */
            fun hasElapsed(millis: Long) =
                System.currentTimeMillis() - startedAtMillis > millis
        }
    }

    /**
     * Overwritten by handleAfState with the latest CONTROL_AF_STATE. It is null when a result
     * lacks that key.
     */
    private var lastAfState: Int? = 0
    /**
     * Copied from captureState at the end of every handleAfState call.
     */
    private var focusState: FocusState = FocusState.Searching()

    /**
     * The state that gates still captures. captureStillPicture sets it to Locked. The end of a
     * frame's scan, or a barcode without a raw value, sets it back to Searching.
     */
    private var captureState: FocusState = FocusState.Searching()

    /**
     * Assigned in the init block, because the callback object refers back to this fragment's
     * members.
     */
    private val cameraStateCallback: CameraDevice.StateCallback

    /**
     * One of the Surface.ROTATION_* constants for the default display. requireActivity means it
     * can only be read while the fragment is attached.
     */
    private val displayRotation: Int
        get() = requireActivity().windowManager.defaultDisplay.rotation

    /**
     * Wraps one ML Kit process call in a Flowable. On success it emits a right holding the first
     * barcode whose bounding box lies wholly inside cropRect, or null if none does. On failure it
     * emits a left. It completes when the task finishes. The image is built by the inputImage
     * lambda only at subscription, so unused variants cost nothing. BUFFER holds the emission
     * until it is requested.
     */
    private fun scanImage(
        cropRect: Rect,
        inputImage: () -> InputImage
    ): Flowable<Either<Throwable, Barcode?>> = Flowable.create<Either<Throwable, Barcode?>>({ emitter ->
        try {
            // Runs on the subscribing thread, which is the io scheduler from processImage. The
            // listeners are added without an executor, so Play services runs them on the main
            // thread.
            barcodeScanner.process(inputImage()).let { task ->
                task.addOnSuccessListener { barcodes ->
                    emitter.onNext(Either.right(barcodes.firstOrNull { barcode ->
                        barcode.boundingBox?.let { box ->
                            cropRect.contains(box)
                        } ?: false
                    }))
                }

                task.addOnFailureListener {
                    emitter.onNext(Either.left(it))
                }

                task.addOnCompleteListener {
                    emitter.onComplete()
                }
            }

        } catch (e: IllegalStateException) {
            //Task failed synchronously
            emitter.onNext(Either.Left(e))
            // Completing after a synchronous failure lets Flowable.concat in processImage move on
            // to the next variant.
            emitter.onComplete()
        }
    }, BackpressureStrategy.BUFFER)


    /**
     * Takes only the first reported state. RATIONAL_DENIED switches the empty state to the
     * settings variant, DENIED switches it to the grant variant, and both make it visible. Any
     * other state leaves the view alone, and the next onResume decides what to show.
     */
    @SuppressLint("CheckResult")
    private fun requestCameraPermission() {
        permissions.observePermission(Manifest.permission.CAMERA, true).take(1)
            .subscribe {
                when (it) {
                    Permissions.PermissionState.RATIONAL_DENIED -> {
                        findViewByIdCached<EmptyStateView>(R.id.emptyState).setSettings(cameraSettingsState)
                        view?.findViewById<EmptyStateView>(R.id.emptyState)?.visibility = View.VISIBLE
                    }
                    Permissions.PermissionState.DENIED -> {
                        findViewByIdCached<EmptyStateView>(R.id.emptyState).setSettings(cameraPermissionState)
                        view?.findViewById<EmptyStateView>(R.id.emptyState)?.visibility = View.VISIBLE
                    }
                    else -> {}
                }
            }
    }

    /**
     * The barcode text goes under "data" and barcodeTypeName's label under "type", with RESULT_OK.
     * setScanResult then finishes the activity, and the caller receives the result at that point.
     */
    private fun setActivityResult(
        data: String,
        type: String
    ) {
        activity?.setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("data", data)
            putExtra("type", type)
        })
    }

    /**
     * Links the overlay's lock state to the lock button icon, lock button clicks to the overlay,
     * and flash button clicks to the torch. It then applies scanConfig to the overlay, the lock
     * button and the description. Every subscription goes into disposables.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        disposables.addAll(
            findViewByIdCached<BarcodeScannerOverlay>(R.id.barcode_overlay).lockedObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { locked ->
                    val resource = if (locked) R.drawable.ic_outline_lock_24px
                    else R.drawable.ic_outline_lock_open_24px

                    // The icon follows every locked value emitted by the overlay, so it also
                    // reflects changes that do not come from this button.
                    val drawable = ResourcesCompat.getDrawable(this.resources, resource, context?.theme)
                    view.findViewById<ImageButton>(R.id.lockButton).setImageDrawable(drawable)
                },

            view.findViewById<ImageButton>(R.id.lockButton).clicks().subscribe {
                // The new state comes back through lockedObservable above, and that is what
                // changes the icon.
                findViewByIdCached<BarcodeScannerOverlay>(R.id.barcode_overlay).toggleLocked()
            },

            // Every click toggles the flash, starting from off
            view.findViewById<ImageButton>(R.id.toggle_flash_button).clicks()
                .scan(false) { previous, _ -> !previous }
                .skip(1)
                .doOnNext { flashOn ->
                    previewRequestBuilder?.let {
                        // Runs only after onConfigured has stored previewRequestBuilder. Clicks
                        // before that change neither flashOn nor the icon.
                        this.flashOn = flashOn
                        val res = if (flashOn) R.drawable.ic_flash_on_24dp else R.drawable.ic_flash_off_24dp
                        (view.findViewById<ImageButton>(R.id.toggle_flash_button)).setImageResource(res)
                        if(cameraDevice != null) {
                            // Resends the repeating preview so that setFlashMode applies the new
                            // flashOn value right away.
                            sendRepeatingRequestFor(it)
                        }
                    }
                }
                .subscribe({}, Timber::e)
        )

        // The empty state starts with the grant-permission content, hidden. onResume shows it if
        // the permission is missing.
        findViewByIdCached<EmptyStateView>(R.id.emptyState).setSettings(cameraPermissionState)
        findViewByIdCached<EmptyStateView>(R.id.emptyState).visibility = View.GONE

        findViewByIdCached<BarcodeScannerOverlay>(R.id.barcode_overlay).submitConfigKey(scanConfig)
        val bgColorName = scanConfig.backgroundColorName
        // The lock button is made visible only when the config names a non-blank background
        // colour. Otherwise its visibility is left as the layout sets it.
        if (!bgColorName.isNullOrBlank()) {
            findViewByIdCached<ImageButton>(R.id.lockButton).visibility = View.VISIBLE
        }

        // Example: with formatName "QR_CODE", the "###" placeholder becomes "QR_CODE", and every
        // underscore in the whole string then turns into a space, giving "QR CODE".
        val formatLabel = getString(R.string.barcode_format)
            .replace("###", scanConfig.formatName)
            .replace("_", " ")

        findViewByIdCached<TextView>(R.id.scanDescription).text = formatLabel

    }

    /**
     * Maps the overlay's centre rectangle into image pixels and chooses the scan input or inputs
     * from scanConfig.theme. It scans on the io scheduler and stops at the first decoded barcode.
     * Completion closes the image, opens the gate again and lets captureCallback request the next
     * still.
     */
    @SuppressLint("BinaryOperationInTimber")
    private fun processImage(reader: ImageReader) {
        // A frame that arrives while another is being scanned is left unacquired, and the method
        // returns.
        if (!isProcessing.compareAndSet(false, true)) return

        reader.acquireNextImage().let { image ->
            val overlayRect = findViewByIdCached<BarcodeScannerOverlay>(R.id.barcode_overlay).centerRect

            // Map the overlay's center rectangle from view coordinates onto the camera image
            val fracX = image.width.toFloat() / findViewByIdCached<AutoFitTextureView>(R.id.textureView).height
            // Half of the width by which the image, scaled to the view's height, is wider than the
            // view. The product is computed in integers. Example: a 1080x2340 view and a 1280x720
            // image give 2340 * 720 / 1280 = 1316, so the overflow is (1316 - 1080) / 2 = 118.
            val overflow = (findViewByIdCached<AutoFitTextureView>(R.id.textureView).run {
                height * image.height / image.width
            } - findViewByIdCached<AutoFitTextureView>(R.id.textureView).width) / 2

            // Image pixels per view pixel across the view's width, including the overflow on both
            // sides. With the numbers above, this is 720 / 1316, about 0.547.
            val frameFracX = image.height.toFloat() / (findViewByIdCached<AutoFitTextureView>(R.id.textureView).run {
                overflow * 2f + width
            })

            // DISPLAY_ORIENTATIONS maps ROTATION_0 to 90. In portrait with sensorOrientation 90,
            // totalRot is 90 + 90 - 90 = 90. With sensorOrientation 270 it is 270.
            val screenOrientation = DISPLAY_ORIENTATIONS.get(displayRotation)
            val totalRot = screenOrientation + sensorOrientation - 90f

            val rotated =
                when(totalRot) {
                    90f, -270f -> overlayRect.top
                    // When totalRot is 270 the image runs the other way, so the offset is measured
                    // from the bottom. Example: view height 1920 and overlay bottom 1260 give 660.
                    270f, -90f -> findViewByIdCached<AutoFitTextureView>(R.id.textureView).height - overlayRect.bottom
                    else -> {
                        // Landscape rotations land here. For example, ROTATION_90 with
                        // sensorOrientation 90 gives 0 + 90 - 90 = 0, and the overlay's top is
                        // used unchanged.
                        Timber.d("Device/Sensor orientation not supported, {displayRotation: %s, sensorOrientation: %s}", displayRotation, sensorOrientation)
                        overlayRect.top
                    }
                }

            // The overlay's vertical extent becomes the crop's x range. Its horizontal extent,
            // measured back from the right edge, becomes the crop's y range. Example: fracX =
            // frameFracX = 0.667, overlay (240, 660, 840, 1260) and overflow 0 give left 440, width
            // 400, top (1080 - 840) * 0.667 = 160, height 400.
            val cropLeft = rotated * fracX
            val cropWidth = overlayRect.height() * fracX
            val cropTop = (findViewByIdCached<AutoFitTextureView>(R.id.textureView).run {
                overflow + width - overlayRect.right
            }) * frameFracX
            val cropHeight = frameFracX * overlayRect.width()

            // Fractional pixels are truncated by toInt on every edge.
            val cropRect = Rect(
                cropLeft.toInt(),
                cropTop.toInt(),
                (cropLeft + cropWidth).toInt(),
                (cropTop + cropHeight).toInt()
            )

            // testImageView is only non-null when the reader produces JPEG, as setUpCameraOutputs
            // arranges. In that case plane 0 holds the encoded file that BitmapFactory decodes.
            // The crop is cut out, rotated by totalRot, and then scanned.
            val barcodeFlowable = testImageView?.let { imageView ->
                val buffer = image.planes[0].buffer.run {
                    ByteArray(remaining()).also { get(it) }
                }
                val bmp = BitmapFactory.decodeByteArray(buffer, 0, buffer.size)
                val matrix = Matrix()
                matrix.postRotate(totalRot)
                val adjustedImage = InputImage.fromBitmap(
                    Bitmap.createBitmap(bmp, cropLeft.toInt(), cropTop.toInt(), cropWidth.toInt(), cropHeight.toInt(), matrix, true),
                    0
                )
                // Shows the cropped bitmap over the overlay rectangle, so the scanned region can
                // be checked by eye.
                setupTestImage(imageView, adjustedImage.bitmapInternal, overlayRect)
                scanImage(cropRect) { adjustedImage }
            } ?: run {
                // Rotation 0 keeps ML Kit's bounding boxes in raw image pixels, the same space
                // that cropRect was mapped into.
                val defaultImage = scanImage(cropRect) { InputImage.fromMediaImage(image, 0) }

                // The inversion runs inside the lambda, so it happens only when this Flowable is
                // subscribed. It rewrites the image's own buffers in place.
                val invertedImage = scanImage(cropRect) {
                    image.planes.forEach { invertPlane(it) }
                    InputImage.fromMediaImage(image, 0)
                }

                // LIGHT scans the frame as captured and DARK scans it inverted. AUTO scans it as
                // captured first, and scans the inverted copy only once that first scan has
                // completed.
                when(scanConfig.theme) {
                    BarcodeConfigKey.BackgroundTheme.LIGHT -> defaultImage
                    BarcodeConfigKey.BackgroundTheme.DARK -> invertedImage
                    BarcodeConfigKey.BackgroundTheme.AUTO -> Flowable.concat(defaultImage, invertedImage)
                }
            }

            // takeUntil still delivers the first right that holds a barcode, then cancels the
            // rest. In AUTO mode this skips the inverted scan when the first scan already found a
            // code.
            disposables.add(
                barcodeFlowable
                    .subscribeOn(Schedulers.io())
                    .takeUntil(Predicate { result -> result.exists { it != null } })
                    .subscribe (
                        { outcome ->
                            when (outcome) {
                                is Either.Right -> {
                                    // A right holding null means no barcode inside the crop was
                                    // found. Nothing happens, and scanning continues with a later
                                    // frame.
                                    outcome.b
                                        ?.let {
                                            this.setScanResult(it)
                                        }
                                }
                                is Either.Left -> {
                                    Timber.e(outcome.a, "scannerException")
                                }
                            }
                        },
                        {
                            Timber.e(it, "processImageStream")
                        },
                        {
                            // These three resets are what allow the next still capture and the
                            // next processImage call.
                            image.close()
                            isProcessing.set(false)
                            captureState = FocusState.Searching()
                        }
                    )
            )
        }
    }

    /**
     * Applies the current flash mode and restarts the repeating request on the current session.
     * Results go to captureCallback, which keeps autofocus handling running. With no session the
     * call does nothing. IllegalStateException and CameraAccessException, which are raised when
     * the session or device has gone away, are swallowed. Any other exception is rethrown.
     */
    private fun sendRepeatingRequestFor(
        previewRequestBuilder: CaptureRequest.Builder
    ) {
        try {
            setFlashMode(previewRequestBuilder)

            captureSession?.setRepeatingRequest(previewRequestBuilder.build(), captureCallback, null)

        } catch (e: Exception) {
            when (e) {
                is IllegalStateException, is CameraAccessException -> {}
                else -> throw e
            }
        }
    }

    /**
     * Sets up member variables related to camera.

     * @param width  The width of available size for camera preview
     * *
     * @param height The height of available size for camera preview
     */
    private fun setUpCameraOutputs(
        width: Int,
        height: Int
    ) {
        // When the fragment is detached, this returns without touching cameraId, previewSize or
        // imageReader.
        val activityOrNull = activity ?: return

        val manager = activityOrNull.getSystemService(Context.CAMERA_SERVICE) as CameraManager

        try {
            // When this is true, the single camera is used even if it faces the front.
            val onlyCamera = manager.cameraIdList.size == 1
            // The loop variable hides the cameraId field. The field is only set once a camera
            // qualifies.
            for (cameraId in manager.cameraIdList) {
                val characteristics = manager.getCameraCharacteristics(cameraId)
                cameraCharacteristics = characteristics

                // Runs for every inspected camera, including skipped front cameras, so the button
                // ends up matching the last camera examined.
                updateFlashButton(characteristics)

                val facing = characteristics.get(CameraCharacteristics.LENS_FACING)

                // If there is only one camera, use it whichever way it faces
                if (onlyCamera || facing == null || facing != CameraCharacteristics.LENS_FACING_FRONT) {

                    // Cameras that report no stream configuration map are passed over.
                    val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) ?: continue

                    // The largest SurfaceTexture size under CompareSizesByArea. chooseOptimalSize
                    // uses it as the aspect ratio to match.
                    val largest = Collections.max(
                        listOf(*map.getOutputSizes(SurfaceTexture::class.java)),
                        CompareSizesByArea()
                    )

                    // JPEG is used only for the test image path, because processImage decodes it
                    // with BitmapFactory there. Otherwise YUV_420_888 is used, whose planes go
                    // straight to ML Kit and can be inverted byte by byte.
                    val imageFormat =
                        if (testImageView != null) ImageFormat.JPEG else ImageFormat.YUV_420_888

                    // If the key is missing, the NullPointerException thrown here is caught below
                    // and logged as Camera2 being unsupported.
                    sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)!!
                    val swappedDimensions = areDimensionsSwapped(displayRotation)

                    val displaySize = Point()
                    val windowManager = activityOrNull.windowManager

                    windowManager.defaultDisplay.getSize(displaySize)

                    // Example: ROTATION_0 with sensorOrientation 90 swaps the dimensions. A
                    // 1080x1920 view becomes 1920x1080, and a 1080x2340 display becomes 2340x1080,
                    // which the caps below reduce to 1920x1080.
                    val rotatedPreviewWidth = if (swappedDimensions) height else width
                    val rotatedPreviewHeight = if (swappedDimensions) width else height
                    var maxPreviewWidth = if (swappedDimensions) displaySize.y else displaySize.x
                    var maxPreviewHeight = if (swappedDimensions) displaySize.x else displaySize.y

                    if (maxPreviewWidth > MAX_PREVIEW_WIDTH) maxPreviewWidth = MAX_PREVIEW_WIDTH
                    if (maxPreviewHeight > MAX_PREVIEW_HEIGHT) maxPreviewHeight = MAX_PREVIEW_HEIGHT

                    previewSize = chooseOptimalSize(
                        map.getOutputSizes(SurfaceTexture::class.java),
                        rotatedPreviewWidth,
                        rotatedPreviewHeight,
                        maxPreviewWidth,
                        maxPreviewHeight,
                        largest)

                    // Preview sizes are given in sensor orientation, which is landscape. In
                    // portrait the ratio is therefore passed swapped, for example 1080:1920 for a
                    // 1920x1080 preview.
                    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        findViewByIdCached<AutoFitTextureView>(R.id.textureView).setAspectRatio(previewSize.width, previewSize.height)
                    } else {
                        findViewByIdCached<AutoFitTextureView>(R.id.textureView).setAspectRatio(previewSize.height, previewSize.width)
                    }
                    this.cameraId = cameraId

                    // Smallest output at least 1280 wide, else the widest available
                    val outputSizes = map.getOutputSizes(imageFormat)
                        .sortedBy {
                            it.width
                        }
                    // Example: widths 640, 1280 and 1920 give 1280. If only 640 and 960 are
                    // offered, 960 is used.
                    val optimalSize = outputSizes.firstOrNull { it.width >= 1280 } ?: outputSizes.last()

                    // With maxImages of 1, only one image can be acquired at a time, and
                    // processImage holds it until its scan completes.
                    imageReader = ImageReader.newInstance(
                        optimalSize.width,
                        optimalSize.height,
                        imageFormat,
                        1
                    ).also { reader ->
                        reader.setOnImageAvailableListener(
                            { r ->
                                previewRequestBuilder?.also { builder ->
                                    sendRepeatingRequestFor(builder)
                                }

                                // Runs on scanningHandler's thread. The repeating preview request
                                // is resent first, and then the frame is scanned.
                                processImage(r)
                            }, scanningHandler
                        )
                    }

                    // Stops at the first camera that qualifies.
                    return
                }
            }
        } catch (e: CameraAccessException) {
            Timber.e(e)
        } catch (e: NullPointerException) {
            // Currently an NPE is thrown when the Camera2API is used but not supported on the
            // device this code runs.
            Timber.d("Camera2API not supported")
        }
    }

    /**
     * FLASH_INFO_AVAILABLE being absent counts as no flash. INVISIBLE keeps the button's layout
     * space, so the other controls do not move.
     */
    private fun updateFlashButton(
        characteristics: CameraCharacteristics
    ) {
        val flashSupported: Boolean = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) ?: false

        // Update action button
        view?.findViewById<ImageButton>(R.id.toggle_flash_button)?.apply {
            visibility = if (flashSupported) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Called from the io thread, so the view is moved and filled on the main dispatcher. The
     * view's edges are set directly to the overlay rectangle's coordinates.
     */
    private fun setupTestImage(
        view: ImageView,
        bitmap: Bitmap?,
        rect: RectF
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            view.apply {
                left = rect.left.toInt()
                top = rect.top.toInt()
                right = rect.right.toInt()
                bottom = rect.bottom.toInt()
                setImageBitmap(bitmap)
            }
        }
    }

    /**
     * Called from onConfigured once per session. It requests the first still, and later stills are
     * requested from captureCallback.
     */
    private fun startCapture() {
        backgroundExecutor = Executors.newFixedThreadPool(1)
        captureStillPicture()
    }

    /**
     * Cancels a failed autofocus lock. The cancel trigger stays set on the preview builder, so it
     * goes out with every later repeating request built from that builder.
     */
    private fun unlockFocus() {
        previewRequestBuilder?.let {
            Timber.i("unlockFocus")
            it.set(
                CaptureRequest.CONTROL_AF_TRIGGER,
                CameraMetadata.CONTROL_AF_TRIGGER_CANCEL
            )

            sendRepeatingRequestFor(it)
        }
    }

    /**
     * TORCH keeps the light on steadily across the repeating preview and the separate still
     * requests, instead of firing once per capture.
     */
    private fun setFlashMode(
        previewRequestBuilder: CaptureRequest.Builder
    ) {
        previewRequestBuilder.set(
            CaptureRequest.FLASH_MODE,
            if (flashOn) CaptureRequest.FLASH_MODE_TORCH else CaptureRequest.FLASH_MODE_OFF
        )
    }



    /**
     * True when display and sensor are a quarter turn apart. Example: ROTATION_0 with sensor 90
     * gives true, while ROTATION_90 with sensor 90 gives false.
     */
    private fun areDimensionsSwapped(
        rotation: Int
    ) = when(rotation) {
        Surface.ROTATION_0, Surface.ROTATION_180 -> sensorOrientation == 90 || sensorOrientation == 270
        Surface.ROTATION_90, Surface.ROTATION_270 -> sensorOrientation == 0 || sensorOrientation == 180
        else -> {
            Timber.d("Display rotation is invalid: $rotation")
            false
        }
    }

    /**
     * Needs the device, the reader, the reader's surface and the session. If any is null it does
     * nothing and captureState stays as it was. Setting Locked first blocks further captures until
     * processImage's completion sets Searching again.
     */
    private fun captureStillPicture() {
        cameraDevice?.let OpenCamera@ { cameraDevice ->
            imageReader?.let ImageReader@ { imageReader ->
                imageReader.surface?.let Surface@ { readerSurface ->
                    captureSession?.let Session@ { session ->
                        captureState = FocusState.Locked
                        // This local still-capture builder hides the previewRequestBuilder field,
                        // which keeps holding the preview builder. It targets only the reader
                        // surface, not the preview.
                        val previewRequestBuilder: CaptureRequest.Builder =
                            cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
                                .apply {
                                    addTarget(readerSurface)
                                    setFlashMode(this)
                                    set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                                }

                        // Results of this capture also go through captureCallback, where
                        // captureState is now Locked.
                        session.capture(previewRequestBuilder.build(), captureCallback, null)
                    }
                }
            }
        }
    }

    /**
     * Closes the current [CameraDevice].
     */
    private fun closeCamera()  {
        // Acquiring the permit waits for any open that is in progress. The session is closed
        // before the device, and the device before the reader. The permit is released in finally,
        // so a later openCamera can acquire it.
        try {
            cameraLock.acquire()
            disposable?.dispose()
            disposable = null
            captureSession?.close()
            captureSession = null
            cameraDevice?.close()
            cameraDevice = null
            imageReader?.close()
            imageReader = null
        } catch (e: InterruptedException) {
            throw RuntimeException("Interrupted while trying to lock camera closing.", e)
        } finally {
            cameraLock.release()
        }
    }

    /**
     * When this is true, the scanned text is opened as a deep link instead of being returned to
     * the caller.
     */
    private fun isShortcutScan() =
        activity?.intent?.action == "com.garvozo.perspective.SHORTCUT_QR_SCAN"

    /**
     * Builds the TextureView matrix that fits the preview buffer to the view for the current
     * rotation. For quarter turns it also rotates by (rotation - 2) * 90 degrees, which gives -90
     * for ROTATION_90 and 90 for ROTATION_270.
     */
    private fun configureTransform(width: Int, height: Int) {
        val activityOrNull = activity ?: return

        val windowManager = activityOrNull.windowManager
        val rotation = windowManager.defaultDisplay.rotation
        val viewRect = RectF(0F,0F, width.toFloat(), height.toFloat())

        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()

        val matrix = Matrix()

        // Example: a 1080x1920 view with a 1920x1080 preview gives max(1920 / 1920, 1080 / 1080) =
        // 1.
        val scale = Math.max(
            height.toFloat() / previewSize.width,
            width.toFloat() / previewSize.height
        )

        when (rotation) {
            Surface.ROTATION_90, Surface.ROTATION_270 -> {
                RectF(0f, 0f, previewSize.width.toFloat(), previewSize.height.toFloat()).also {
                    it.offset(centerX - it.centerX(), centerY - it.centerY())
                    matrix.setRectToRect(
                        viewRect,
                        it,
                        Matrix.ScaleToFit.FILL
                    )
                    matrix.postScale(scale, scale, centerX, centerY)
                    matrix.postRotate(((rotation - 2) * 90).toFloat(), centerX, centerY)
                }
            }
            Surface.ROTATION_180 -> matrix.postRotate(180f, centerX, centerY)
            else -> {
                // Portrait case: the preview's height and width are mapped onto the view. With the
                // numbers above, a 1080x1920 rectangle is centred on a 1080x1920 view and scaled
                // by 1, which leaves the identity matrix.
                RectF(0f, 0f, previewSize.height.toFloat(), previewSize.width.toFloat()).also {
                    it.offset(centerX - it.centerX(), centerY - it.centerY())
                    matrix.setRectToRect(
                        viewRect,
                        it,
                        Matrix.ScaleToFit.FILL
                    )
                    matrix.postScale(scale, scale, centerX, centerY)
                }
            }
        }

        findViewByIdCached<AutoFitTextureView>(R.id.textureView).setTransform(matrix)
    }

    /**
     * A barcode with a raw value ends the scan: it is either opened as a deep link or returned as
     * the result, and then the activity finishes. Without a raw value, captureState goes back to
     * Searching so that capture continues.
     */
    private fun setScanResult(
        barcode: Barcode
    ) {
        val result = barcode.rawValue
        if (result != null) {
            if (isShortcutScan()) { // From Shortcut
                openDeepLink(result)
            } else {
                setActivityResult(result, barcodeTypeName(barcode))
            }
            activity?.finish()
        } else {
            captureState = FocusState.Searching()
        }

        Timber.d("VisionBarcode: %s", barcode.rawValue)
    }

    /**
     * Turns ML Kit format constants into the lowercase labels sent under "type". Any other format
     * gives "Unknown".
     */
    private fun barcodeTypeName(
        barcode: Barcode
    ) = when(barcode.format) {
        Barcode.FORMAT_QR_CODE -> "qrcode"
        Barcode.FORMAT_CODE_128 -> "code128"
        Barcode.FORMAT_CODE_39 -> "code39"
        Barcode.FORMAT_CODE_93 -> "code93"
        Barcode.FORMAT_CODABAR -> "rationalizedCodabar"
        Barcode.FORMAT_DATA_MATRIX -> "datamatrix"
        Barcode.FORMAT_EAN_13 -> "ean13"
        Barcode.FORMAT_EAN_8 -> "ean8"
        Barcode.FORMAT_ITF -> "itf14"
        Barcode.FORMAT_UPC_A -> "upca"
        Barcode.FORMAT_UPC_E -> "upce"
        Barcode.FORMAT_PDF417 -> "pdf417"
        Barcode.FORMAT_AZTEC -> "azteccode"
        else -> "Unknown"
    }

    /**
     * Replaces every byte at offsets 0, pixelStride, 2 * pixelStride and so on, up to the limit,
     * with 255 minus its value, using absolute put. Example: a signed byte -56 (unsigned 200)
     * gives 255 + 56 = 311, and toByte wraps that to 55, the same as 255 - 200. The max with 1
     * prevents a zero step.
     */
    private fun invertPlane(plane: Image.Plane) {
        val buffer = plane.buffer
        (0 until buffer.limit() step Math.max(1, plane.pixelStride)).forEach { i ->
            val bInvert = 255 - buffer[i].toInt()
            buffer.put(i, bInvert.toByte())
        }
    }

    private fun openDeepLink(
        link: String
    ) {
        // Does nothing when the fragment is detached.
        val ctxt = context ?: return
        val deepLink = Uri.parse(link)
        deepLink?.also {
            startActivity(DeepLinkActivity.createIntent(ctxt, it))
        }

    }

    /**
     * Called with the texture view's size, either from onResume or from onSurfaceTextureAvailable.
     * The state callbacks run on cameraHandler's thread.
     */
    @SuppressLint("MissingPermission")
    private fun openCamera(width: Int, height: Int) {
        try {
            // The permit is released in cameraStateCallback (onOpened, onDisconnected or onError),
            // or here only when the open itself fails. It is held across the asynchronous open so
            // closeCamera waits for it.
            if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                // Thrown when the permit is not free within 2.5 seconds, for example while an
                // earlier open has not yet reached its state callback.
                throw RuntimeException("Time out waiting to lock camera opening.")
            }

            // Both steps must finish before opening, because onOpened reads previewSize and
            // imageReader.
            setUpCameraOutputs(width, height)
            configureTransform(width, height)

            Timber.d("Lock acquired openCamera")

            cameraManager.openCamera(
                cameraId,
                cameraStateCallback,
                cameraHandler
            )

        } catch (e: InterruptedException) {
            throw RuntimeException("Interrupted while trying to lock camera opening.", e)
        } catch (e: CameraAccessException) {
            // The open failed synchronously, so no state callback will release the permit and it
            // is released here.
            cameraLock.release()
            Timber.e(e)
        }
    }

    /**
     * Returns the cached view for viewId. On a miss it looks the ID up in the current root view
     * and caches the result, even null, and a null entry is looked up again on the next call.
     * Before the view exists, nothing is cached.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewByIdCached(
        viewId: Int
    ): T {
        val cache = viewCache ?: HashMap<Int, View?>().also {
            viewCache = it
        }

        var found = cache[viewId]

        if (found == null) {
            val root = view
            if (root != null) {
                found = root.findViewById(viewId)
                cache[viewId] = found
            }
        }

        return found as T
    }

    /**
     * Turns on the up button when the host activity is an AppCompatActivity with an action bar.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (activity as? AppCompatActivity)?.apply {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setHomeButtonEnabled(true)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needed for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true)
    }

    companion object {

        /**
         * Conversion from screen rotation to JPEG orientation.
         */
        private val DISPLAY_ORIENTATIONS = SparseIntArray().apply {
            append(Surface.ROTATION_0, 90)
            append(Surface.ROTATION_90, 0)
            append(Surface.ROTATION_180, 270)
            append(Surface.ROTATION_270, 180)
        }

        private val INVERSE_ORIENTATIONS = SparseIntArray().apply {
            append(Surface.ROTATION_0, 270)
            append(Surface.ROTATION_90, 180)
            append(Surface.ROTATION_180, 90)
            append(Surface.ROTATION_270, 0)
        }

        /**
         * Largest preview size considered when choosing the preview resolution.
         */
        private const val MAX_PREVIEW_WIDTH = 1920
        private const val MAX_PREVIEW_HEIGHT = 1080

        /**
         * A null key leaves the arguments unset, so scanConfig falls back to QR codes.
         */
        fun newInstance(key: BarcodeConfigKey?) =
            LegacyBarcodeScannerFragment().apply {
                if (key != null) {
                    arguments = Bundle().apply {
                        putParcelable("config_extra", key)
                    }
                }
            }

        /**
         * Given `choices` of `Size`s supported by a camera, choose the smallest one that
         * is at least as large as the respective texture view size, and that is at most as large as
         * the respective max size, and whose aspect ratio matches with the specified value. If such
         * size doesn't exist, choose the largest one that is at most as large as the respective max
         * size, and whose aspect ratio matches with the specified value.
         *
         * @param choices           The list of sizes that the camera supports for the intended
         * *                          output class
         * *
         * @param textureViewWidth  The width of the texture view relative to sensor coordinate
         * *
         * @param textureViewHeight The height of the texture view relative to sensor coordinate
         * *
         * @param maxWidth          The maximum width that can be chosen
         * *
         * @param maxHeight         The maximum height that can be chosen
         * *
         * @param aspectRatio       The aspect ratio
         * *
         * @return The optimal `Size`, or the first choice if none fits the limits and aspect ratio
         */
        private fun chooseOptimalSize(
            choices: Array<Size>,
            textureViewWidth: Int,
            textureViewHeight: Int,
            maxWidth: Int,
            maxHeight: Int,
            aspectRatio: Size
        ): Size {

            // Collect the supported resolutions that are at least as big as the preview Surface
            val bigEnough = ArrayList<Size>()
            // Collect the supported resolutions that are smaller than the preview Surface
            val notBigEnough = ArrayList<Size>()
            val w = aspectRatio.width
            val h = aspectRatio.height
            for (option in choices) {
                // The aspect check uses integer arithmetic. Example: for a 1920x1080 ratio,
                // 1280x720 passes because 1280 * 1080 / 1920 = 720, while 1440x1080 fails because
                // that expression gives 810.
                if (option.width <= maxWidth && option.height <= maxHeight &&
                    option.height == option.width * h / w
                ) {
                    if (option.width >= textureViewWidth &&
                        option.height >= textureViewHeight
                    ) {
                        bigEnough.add(option)
                    } else {
                        notBigEnough.add(option)
                    }
                }
            }

            // Pick the smallest of those big enough. If there is no one big enough, pick the
            // largest of those not big enough.
            return when {
                bigEnough.size > 0 -> {
                    Collections.min(bigEnough, CompareSizesByArea())
                }
                notBigEnough.size > 0 -> {
                    Collections.max(notBigEnough, CompareSizesByArea())
                }
                else -> {
                    Timber.d("Couldn't find any suitable preview size")
                    choices[0]
                }
            }
        }
    }

    /**
     * The thread starts on first access, which is usually openCamera. Camera device state
     * callbacks run on it, and onDestroy makes its looper quit.
     */
    private val cameraHandler: Handler by lazy {
        HandlerThread("barcodeCamera").let {
            it.start()
            Handler(it.looper)
        }
    }

    /**
     * ImageReader frame callbacks, and therefore the start of processImage, run on this thread.
     */
    private val scanningHandler: Handler by lazy {
        HandlerThread("barcodeScanning").let {
            it.start()
            Handler(it.looper)
        }
    }

    /**
     * [TextureView.SurfaceTextureListener] handles several lifecycle events on a
     * [TextureView].
     */
    private val surfaceTextureListener: TextureView.SurfaceTextureListener =
        object : TextureView.SurfaceTextureListener {
            // A size change only rebuilds the view transform, and the camera stays open.
            override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
                configureTransform(width, height)
            }

            override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {

            }

            // Returning true lets the TextureView release the SurfaceTexture itself.
            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean = true

            // onResume installs this listener only when the texture was not yet available, so the
            // camera opens as soon as it is.
            override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
                Timber.i("openCamera onSurfaceTextureAvailable")
                openCamera(width, height)
            }
        }

    /**
     * A [CameraCaptureSession.CaptureCallback] that takes still pictures depending on the autofocus state.
     */
    private val captureCallback: CameraCaptureSession.CaptureCallback =
        object : CameraCaptureSession.CaptureCallback() {

            // With focus locked or passively focused, a still is requested if none is in flight. A
            // failed lock cancels the trigger. When passively unfocused or inactive, a still is
            // requested anyway once Searching has lasted more than 750 ms. Other states, and any
            // state while Locked, only update the fields.
            private fun handleAfState(result: CaptureResult) {
                val currentState = captureState

                val afState = result.get(CaptureResult.CONTROL_AF_STATE)
                if (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED ||
                    afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED) {
                    if (currentState is FocusState.Searching) { // Don't capture while a still capture is in progress
                        captureStillPicture()
                    }
                } else if (afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
                    unlockFocus()
                } else if ((afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_UNFOCUSED || afState == CaptureResult.CONTROL_AF_STATE_INACTIVE) &&
                    currentState is FocusState.Searching && currentState.hasElapsed(750)) {
                    captureStillPicture()
                }

                focusState = currentState
                lastAfState = afState
            }

            // IllegalStateException from a capture on a closed session is logged, not thrown.
            private fun processResult(result: CaptureResult) {
                try {
                    handleAfState(result)
                } catch (e: IllegalStateException) {
                    Timber.e(e)
                }
            }

            // Partial results are checked too, so a capture can start before the full result
            // arrives.
            override fun onCaptureProgressed(session: CameraCaptureSession, request: CaptureRequest, partialResult: CaptureResult) {
                processResult(partialResult)
            }

            override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
                processResult(result)
            }
        }

    init {

        cameraStateCallback = object : CameraDevice.StateCallback() {

            override fun onOpened(cameraDevice: CameraDevice) {
                this@LegacyBarcodeScannerFragment.cameraDevice = cameraDevice

                try {
                    // If the view has no texture, setDefaultBufferSize is skipped.
                    val texture = findViewByIdCached<AutoFitTextureView>(R.id.textureView).surfaceTexture

                    // We configure the size of default buffer to be the size of camera preview we want.
                    texture?.setDefaultBufferSize(previewSize.width, previewSize.height)

                    // This is the output Surface we need to start preview.
                    surface = Surface(texture)

                    // Every surface a later request targets must be listed here, which is why the
                    // reader's surface is included even though the preview request does not use
                    // it.
                    cameraDevice.createCaptureSession(
                        listOf(surface, imageReader?.surface),
                        object : CameraCaptureSession.StateCallback() {
                            // Stores the session, sends the repeating preview, stores the builder,
                            // and then requests the first still. startCapture relies on
                            // captureSession being already set.
                            override fun onConfigured(session: CameraCaptureSession) {
                                try {
                                    captureSession = session

                                    // We set up a CaptureRequest.Builder with the output Surface.
                                    val builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
                                    builder.addTarget(surface)
                                    // JPEG_ORIENTATION only affects JPEG outputs.
                                    builder.set(CaptureRequest.JPEG_ORIENTATION, 90)
                                    builder.set(
                                        CaptureRequest.CONTROL_AF_MODE,
                                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
                                    )

                                    // When the session is ready, we start displaying the preview.
                                    sendRepeatingRequestFor(builder)
                                    previewRequestBuilder = builder

                                    startCapture()


                                } catch (e: IllegalStateException) {
                                    Timber.e(e)
                                }
                            }

                            override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {}
                        }, null
                    )

                    // Released once the session has been requested, before onConfigured runs.
                    cameraLock.release()

                    Timber.d("Lock released onOpened")

                } catch (e: Exception) {
                    when (e) {
                        is IOException, is IllegalStateException -> {
                            // Released on failure too, so that closeCamera and later opens are not
                            // left waiting.
                            cameraLock.release()
                            Timber.d("Error setting camera preview: %s", e.message)
                        }
                        else -> throw e
                    }
                }
            }

            override fun onDisconnected(cameraDevice: CameraDevice) {
                // A disconnect ends the open, so the permit is released and the device is closed
                // and cleared.
                cameraLock.release()

                Timber.d("Lock released onDisconnected")
                cameraDevice.close()
                this@LegacyBarcodeScannerFragment.cameraDevice = null
            }

            override fun onError(cameraDevice: CameraDevice, error: Int) {
                cameraLock.release()

                Timber.d("Lock released onError")
                cameraDevice.close()
                this@LegacyBarcodeScannerFragment.cameraDevice = null
            }

            // Nothing is released here. onDisconnected, onError or the open path have already done
            // so.
            override fun onClosed(camera: CameraDevice) {
                Timber.d("Lock released onClosed")
            }

        }

    }

    override fun onResume() {
        super.onResume()

        // Google Play
        val availability = GoogleApiAvailability.getInstance()
        val resultCode = availability.isGooglePlayServicesAvailable(requireActivity())
        // Only states the user can resolve get the Play services dialog, with request code 0. Any
        // other code is ignored.
        when (resultCode) {
            ConnectionResult.SERVICE_MISSING,
                ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED,
                ConnectionResult.SERVICE_DISABLED -> {
                //Google Play Service Dialog
                availability.getErrorDialog(requireActivity(), resultCode, 0)
                    ?.also { dialog ->
                        dialog.show()
                    }
            }
        }

        // Permissions
        if (permissions.getPermissionState(Manifest.permission.CAMERA).isGranted) {
            // With the permission granted, the empty state is hidden and the camera opens now, or
            // through the listener once the texture exists.
            view?.findViewById<EmptyStateView>(R.id.emptyState)?.visibility = View.GONE

            if (findViewByIdCached<AutoFitTextureView>(R.id.textureView).isAvailable) {
                Timber.d("openCamera onResume")
                openCamera(findViewByIdCached<AutoFitTextureView>(R.id.textureView).width, findViewByIdCached<AutoFitTextureView>(R.id.textureView).height)
            } else {
                findViewByIdCached<AutoFitTextureView>(R.id.textureView).surfaceTextureListener = surfaceTextureListener
            }
        } else {
            // A request is made only while the empty state is hidden. Once it is shown, later
            // resumes display it without asking again.
            view?.findViewById<EmptyStateView>(R.id.emptyState)?.let { emptyState ->
                if (emptyState.visibility == View.GONE) {
                    requestCameraPermission()
                }
            }

            view?.findViewById<EmptyStateView>(R.id.emptyState)?.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        clearViewCache()
    }

    override fun onDestroy() {
        super.onDestroy()

        // onPause has closed the camera and the reader, so these threads have no more work.
        cameraHandler.looper.quitSafely()
        scanningHandler.looper.quitSafely()
    }

    /**
     * The camera is closed on every pause so that other apps can use it, and onResume opens it
     * again.
     */
    override fun onPause() {

        closeCamera()

        super.onPause()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Unlike the lock button check in onViewCreated, a blank name still inflates the menu
        // here.
        if (scanConfig.backgroundColorName != null) {
            inflater.inflate(R.menu.barcode_menu, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when(item.itemId) {
           // Resets the overlay's configuration and reports the item as handled.
           R.id.reset -> {
               findViewByIdCached<BarcodeScannerOverlay>(R.id.barcode_overlay).resetConfig()
               true
           }
            else -> super.onOptionsItemSelected(item)
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout root must be a ConstraintLayout, or the cast throws. The test image view is
        // added only when it exists.
        val v = inflater.inflate(R.layout.legacy_barcode_scanner_frag, container, false)
        return (v as ConstraintLayout).also { constraintLayout ->
            testImageView?.let { imgView ->
                constraintLayout.addView(imgView)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The parameter hides the permissions field, so the field is reached through this. Only
        // the request code and results are passed on.
        this.permissions.onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Clears the entries but keeps the map, which findViewByIdCached fills again for the next
     * view.
     */
    private fun clearViewCache() {
        viewCache?.clear()
    }
}
