package com.garvozo.perspective.ui.perspective

import arrow.core.Either
import com.garvozo.perspective.ClientApp
import com.garvozo.perspective.RxSchedulers
import com.garvozo.perspective.data.GatewayError
import com.garvozo.perspective.di.ConnectivityMonitor
import com.garvozo.perspective.shared.model.ApplicationPath
import com.garvozo.perspective.ui.BaseViewModel
import com.garvozo.perspective.ui.perspective.action.ExitProjectClientAction
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLHandshakeException

class ClientStatusPresenter(
    private val app: ClientApp,
    private val connectivity: ConnectivityMonitor,
    private val schedulers: RxSchedulers
) : BaseViewModel<ClientStatusPresenter.Inputs, ClientStatusPresenter.Outputs>() {

    private var cachedOutputs: Outputs? = null

    private val inputs: Inputs = Inputs()

    fun outputs(inputs: (Inputs) -> Unit): Outputs {
        inputs(this.inputs)
        // The inputs callback runs on every call, but the streams are built only once. Later
        // callers therefore share the same replayed state instead of starting new gateway
        // requests.
        return cachedOutputs ?: Outputs().also { cachedOutputs = it }
    }

    private fun mapError(error: PerspectiveClient.Error): ViewState {
        val type = when (error) {
            is PerspectiveClient.Error.ClientErrorFailure -> ViewState.ErrorType.NO_APPLICATION
            is PerspectiveClient.Error.SslFailure -> mapHandshakeError(error)
        }
        return ViewState.Error(type)
    }

    private fun mapHandshakeError(error: PerspectiveClient.Error.SslFailure): ViewState.ErrorType {
        return when (error.type) {
            // Only the Untrusted type maps to UNTRUSTED_SSL. Every other SSL error type is
            // BAD_SSL.
            PerspectiveClient.Error.SslErrorType.Untrusted -> ViewState.ErrorType.UNTRUSTED_SSL
            else -> ViewState.ErrorType.BAD_SSL
        }
    }

    /**
     * The inputs for this view model. These stand for anything the view wants to tell the
     * view model, whether its from user input or gets events at the lifecycle level (start, stop).
     */
    class Inputs {
        // the user asked to leave the project
        val exitRequested: PublishRelay<Unit> = PublishRelay.create()
        // the user asked to refresh the project name
        val refreshRequested: PublishRelay<Unit> = PublishRelay.create()
        // the user confirmed they want to exit the project client
        val confirmedExit: PublishRelay<Unit> = PublishRelay.create()
        // an exit action was requested by the project
        val exitAction: PublishRelay<ExitProjectClientAction> = PublishRelay.create()
        // an update to the load status has been received
        val viewLoaded: BehaviorRelay<PerspectiveClient.LoadStatus> = BehaviorRelay.create()
        // a boolean indicating if there is a connection
        val connectionChecked: BehaviorRelay<Boolean> = BehaviorRelay.create()
        // the user tapped save
        val saveTap: PublishRelay<Unit> = PublishRelay.create()
        // an error event has been received
        val errors: PublishRelay<PerspectiveClient.Error> = PublishRelay.create<PerspectiveClient.Error>()
        // asks for the application path to be loaded
        val loadRequested: PublishRelay<Unit> = PublishRelay.create()
    }

    /**
     * The outputs for this view model. This defines the asynchronous data flow that the view model must adhere to.
     * The view model publishes its outputs. Subscribers, i.e the view, or activity,
     * are able to observe these streams which allows the view to take action based on the view models state.
     */
    inner class Outputs {

        /**
         * Emits after a save has completed
         */
        val saved: Observable<Unit>

        val connectError: Observable<GatewayError>

        /**
         * An event flow that indicates that the project client should be exited
         */
        val exitProject: Observable<Unit>

        /**
         * The path of the Perspective application
         */
        val appPath: Observable<ApplicationPath>

        /**
         * Flow for the Project name that is displayed when the refresh is requested
         */
        val appName: Observable<String>

        /**
         * Emits once after the view has loaded if the check against the app reports false
         */
        val viewLoadedStream: Observable<Unit>

        val viewState: Observable<ViewState>

        init {
            // A load request or a connectivity check that reports true triggers a path lookup.
            // switchMapSingle drops a lookup that is still running when a new trigger arrives.
            // replay(1) gives each later subscriber the last status at once. autoConnect(1) starts
            // upstream on the first subscriber and registers that subscription with disposable.
            val appPathStatus = Observable.merge(
                inputs.loadRequested.map { true },
                inputs.connectionChecked.filter { it }
            )
                .switchMapSingle { app.activeAppPath() }
                .replay(1)
                .autoConnect(1, disposables::add)

            // Only the first load status is checked. This emits once, and only if the app is not saved
            // yet. Otherwise it completes without emitting.
            val viewLoadedCheck = inputs.viewLoaded
                .switchMapSingle { app.isSaved() }
                .take(1)
                .filter { !it }
                .map { Unit }
                .publish()
                .autoConnect(1, disposables::add)

            // flatMapSingle lets saves overlap. The debounce emits only after 500 ms with no
            // further completions, on the background scheduler.
            saved = inputs.saveTap
                .flatMapSingle { app.save() }
                .debounce(500, TimeUnit.MILLISECONDS, schedulers.background)
                .map { Unit }

            // Because appPathStatus replays, each load status is resolved against the latest path
            // status immediately. Only the latest load status is resolved against later ones.
            val connectionState = inputs.viewLoaded.switchMap { loadStatus ->
                appPathStatus.map { ConnectionState.resolve(it, loadStatus) }
            }

            val clientState = inputs.viewLoaded.filter {
                it == PerspectiveClient.LoadStatus.LoadStatusReady
            }.map {
                ViewState.ClientState
            }

            // A newer error replaces one still waiting for a connection state. An error is shown
            // only if the first connection state seen is Connected. In the Idle and HandshakeError
            // states it is dropped, because handshake failures surface through fromConnectError
            // and connectError.
            val clientErrorState = inputs.errors.switchMap { error ->
                connectionState.take(1).flatMap { connection ->
                    when (connection) {
                        is ConnectionState.Connected -> Observable.just(error)
                        is ConnectionState.Idle, is ConnectionState.HandshakeError -> Observable.empty()
                    }
                }
            }.map { error ->
                if (error is PerspectiveClient.Error.SslFailure) {
                    // SSL failures are reported whatever the device connectivity. Other errors
                    // become NO_INTERNET while the device is offline.
                    ViewState.Error(mapHandshakeError(error))
                } else if (connectivity.isConnected()) {
                    mapError(error)
                } else {
                    ViewState.Error(ViewState.ErrorType.NO_INTERNET)
                }
            }

            // Each path status becomes either LoadingState or an error state built from its
            // GatewayError.
            val fromConnectError = appPathStatus.flatMap { pathStatus ->
                Observable.just(
                    when (pathStatus) {
                        is Either.Right -> ViewState.LoadingState
                        is Either.Left -> toErrorState(pathStatus.a)
                    }
                )
            }

            val loadingState = connectionState.filter {
                it is ConnectionState.Connected
            }.map {
                ViewState.LoadingState
            }

            // startWith gives the view a Loading state before any path status arrives. replay(1)
            // hands a resubscribing view the latest state.
            val viewStates = Observable.merge(
                listOf(
                    fromConnectError.startWith(ViewState.LoadingState),
                    clientState,
                    loadingState,
                    clientErrorState
                )
            )
                .replay(1)
                .autoConnect(1, disposables::add)

            // Resolving against LoadStatusReady never yields Connected, so only failures caused by
            // SSLHandshakeException pass. Only the first one is emitted, and then the stream
            // completes.
            connectError = appPathStatus
                .map { ConnectionState.resolve(it, PerspectiveClient.LoadStatus.LoadStatusReady) }
                .filter { it is ConnectionState.HandshakeError }
                .map { (it as ConnectionState.HandshakeError).error }
                .take(1)

            // Exit actions that do not need confirmation exit directly. Those that do are routed
            // into appName instead.
            exitProject = Observable.merge(
                inputs.exitAction.filter { !it.confirm }.map { Unit },
                inputs.exitRequested,
                inputs.confirmedExit
            )

            appPath = appPathStatus
                .filter { it is Either.Right }
                .map { (it as Either.Right).b }

            appName = Observable.merge(
                inputs.exitAction.filter { it.confirm }.map { Unit },
                inputs.refreshRequested
            ).switchMapMaybe {
                // Falls back to the current path's display name when no application items are
                // emitted.
                app.getApp()
                    .map { it.displayTitle }
                    .defaultIfEmpty(app.appPath.displayName)
            }

            viewLoadedStream = viewLoadedCheck

            // Drops repeats, such as Loading emitted by both fromConnectError and loadingState.
            // Error instances compare by type.
            viewState = viewStates.distinctUntilChanged()
        }

        private fun toErrorState(error: GatewayError): ViewState {
            // Any SSLHandshakeException counts as untrusted here. Every other gateway error is
            // NO_GATEWAY.
            return when (error.throwable) {
                is SSLHandshakeException -> ViewState.Error(
                    type = ViewState.ErrorType.UNTRUSTED_SSL
                )
                else -> ViewState.Error(
                    type = ViewState.ErrorType.NO_GATEWAY
                )
            }

        }
    }

    /**
     * Defines the different possible states that should be shown in the ClientStatusView, the view
     * is updated from [Outputs.viewState]
     */
    sealed class ViewState {

        object ClientState : ViewState() {
            override fun toString() = "Client"
        }

        data class Error(
            val type: ErrorType
        ) : ViewState()

        object LoadingState : ViewState() {
            override fun toString() = "Loading"
        }

        enum class ErrorType {
            NO_INTERNET,
            NO_GATEWAY,
            NO_APPLICATION,
            UNTRUSTED_SSL,
            BAD_SSL
        }
    }

    sealed class ConnectionState {
        object Idle : ConnectionState()

        object Connected : ConnectionState()

        data class HandshakeError(val error: GatewayError) : ConnectionState()

        companion object {

            /**
             * When the path status carries an ApplicationPath, the result is Connected only if
             * loading has started with exactly that path's clientUrl; otherwise it is Idle. A
             * failure gives HandshakeError only for SSLHandshakeException, and anything else is
             * Idle.
             */
            fun resolve(
                pathStatus: Either<GatewayError, ApplicationPath>,
                loadStatus: PerspectiveClient.LoadStatus
            ): ConnectionState {
                return when (pathStatus) {
                    is Either.Right -> {
                        val path = pathStatus.b
                        when (loadStatus) {
                            is PerspectiveClient.LoadStatus.LoadStatusStarted ->
                                if (loadStatus.url == path.clientUrl) {
                                    Connected
                                } else {
                                    Idle
                                }
                            else -> Idle
                        }
                    }
                    is Either.Left -> {
                        val error = pathStatus.a
                        if (error.throwable is SSLHandshakeException) {
                            HandshakeError(error)
                        } else {
                            Idle
                        }
                    }
                }
            }
        }
    }
}
