/*
 * Connects the page's file inputs to Android pickers. At construction it registers itself as a
 * lifecycle observer and subscribes to client.fileRequests on the main thread. Each request
 * replaces the pending one, asks for the camera permission when the camera is allowed, and starts
 * one chooser for REQUEST_CODE. The host activity must pass results to onActivityResult, which
 * answers the pending callback once and resets it, and ON_DESTROY ends the subscriptions and the
 * observer.
 */
package com.garvozo.perspective.ui.perspective

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.garvozo.perspective.ui.barcodescanner.Permissions
import com.garvozo.perspective.ui.perspective.action.PhotoClientAction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.io.File

/**
 * Answers the page's file inputs: offers the camera (after its permission) and local files, as the
 * page's last `native/photo` allows, and hands the chosen file to the page's callback.
 */
class FileChooser(
    private val activity: AppCompatActivity,
    client: PerspectiveClient,
    private val permissions: Permissions,
) : LifecycleObserver {

    /**
     * Both flags start true, so the camera and local files are offered before any setConfig;
     * setConfig affects only later requests.
     */
    private var allowCamera = true
    private var allowLocal = true

    /**
     * The request whose callback has not been answered yet; deliver answers it once and clears it.
     */
    private var pending: PerspectiveClient.FileRequest? = null
    /**
     * Set by cameraIntent and read only when the result carries neither clipData nor data.
     */
    private var photoUri: Uri? = null
    private val disposables = CompositeDisposable()

    init {
        activity.lifecycle.addObserver(this)
        disposables.add(client.fileRequests
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::choose))
    }

    internal fun setConfig(config: PhotoClientAction.Config) {
        allowCamera = config.allowCamera
        allowLocal = config.allowLocal
    }

    private fun choose(request: PerspectiveClient.FileRequest) {
        // the page waits on one chooser at a time: an unanswered one is cancelled
        pending?.callback?.onReceiveValue(null)
        pending = request
        if (allowCamera) {
            // take(1) opens the chooser on the first permission answer only; the subscription is
            // disposed on ON_DESTROY.
            disposables.add(permissions.observePermission(Manifest.permission.CAMERA, request = true)
                .take(1)
                .subscribe { openChooser(it.isGranted) })
        } else {
            openChooser(false)
        }
    }

    private fun openChooser(cameraGranted: Boolean) {
        // cameraIntent creates its temp file even if the user then picks a local file.
        val camera = if (cameraGranted) cameraIntent() else null
        val local = if (allowLocal) {
            pending?.params?.createIntent() ?: Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("*/*")
        } else null

        val intent = when {
            // The camera intent is added as an initial intent, so one chooser lists both sources.
            local != null -> Intent.createChooser(local, null).apply {
                camera?.let { putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(it)) }
            }
            camera != null -> camera
            else -> {
                // nothing to offer
                deliver(null)
                return
            }
        }
        activity.startActivityForResult(intent, REQUEST_CODE)
    }

    private fun cameraIntent(): Intent {
        val dir = File(activity.cacheDir, "photos").apply { mkdirs() }
        val file = File.createTempFile("photo", ".jpg", dir)
        // The authority is the package name plus .fileprovider and must match a FileProvider
        // declared for it, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file)
        photoUri = uri
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    }

    /**
     * Takes the chooser's result: the picked files, or the photo when the camera answered.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returning false tells the caller that the result belongs to some other request.
        if (requestCode != REQUEST_CODE) return false
        val uris = when {
            // A cancelled chooser answers null.
            resultCode != Activity.RESULT_OK -> null
            // Several picked files arrive in clipData: three items give an array of three uris.
            data?.clipData != null -> data.clipData!!.let { clip -> Array(clip.itemCount) { clip.getItemAt(it).uri } }
            data?.data != null -> arrayOf(data.data!!)
            else -> photoUri?.let { arrayOf(it) }
        }
        deliver(uris)
        return true
    }

    private fun deliver(uris: Array<Uri>?) {
        // Cleared after answering so a late result cannot reach an old callback.
        pending?.callback?.onReceiveValue(uris)
        pending = null
        photoUri = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        disposables.clear()
        activity.lifecycle.removeObserver(this)
    }

    companion object {
        /**
         * Must differ from the host's other request codes, because the activity sends every code
         * it does not handle itself to this chooser.
         */
        const val REQUEST_CODE = 112
    }
}
