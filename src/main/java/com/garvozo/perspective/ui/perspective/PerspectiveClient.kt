/*
 * Declares the contract between the client screen and the page host: four Observable streams
 * report load progress, failures, sign-in launches and file inputs, and four commands load,
 * reload, send action results and finish sign-ins.
 */
package com.garvozo.perspective.ui.perspective

import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import com.garvozo.perspective.shared.RedirectLogic
import com.garvozo.perspective.ui.perspective.action.ClientAction
import io.reactivex.Observable

/**
 * The project page in the client WebView. The page calls the registered [ActionBridge] as
 * `window.[JS_INTERFACE]`, and each result reaches it as `window.[JS_RESULT_FUNCTION](result)`.
 */
interface PerspectiveClient {

    /** Each page load: started with its url, then ready. */
    val loadStatus: Observable<LoadStatus>

    /** Load and certificate failures of the page. */
    val errors: Observable<Error>

    /** The sign-ins the page navigated to, which the screen runs. */
    val signIns: Observable<RedirectLogic.Launch.SSO>

    /** The page's file inputs, to be answered through their callback. */
    val fileRequests: Observable<FileRequest>

    fun load(url: String)

    fun reload()

    /** Sends one result to the page as JSON. */
    fun sendResult(result: ClientAction.Result<*, *>)

    /** Loads what a finished sign-in of [launch] returned in [data] (null: nothing to load). */
    fun completeSignIn(launch: RedirectLogic.Launch.SSO, data: Intent?)

    /**
     * callback expects the picked uris or null; FileChooser sends null to cancel, and when params
     * is null it builds its own picker intent.
     */
    class FileRequest(val callback: ValueCallback<Array<Uri>>, val params: WebChromeClient.FileChooserParams?)

    /**
     * Sealed, so a when over LoadStatus or Error can be exhaustive without an else branch.
     */
    sealed class LoadStatus {
        data class LoadStatusStarted(val url: String) : LoadStatus()
        object LoadStatusReady : LoadStatus()
    }

    sealed class Error {
        object ClientErrorFailure : Error()
        data class SslFailure(val type: SslErrorType) : Error()

        enum class SslErrorType { Untrusted, Expired, IdMismatch, NotYetValid, DateInvalid, Invalid }
    }

    companion object {
        /**
         * The page calls the bridge under exactly this name, so changing it breaks those calls.
         */
        const val JS_INTERFACE = "PerspectiveNative"
        const val JS_RESULT_FUNCTION = "onNativeResult"
    }
}
