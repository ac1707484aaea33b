/*
 * Validates a typed gateway hostname and turns the result into a status, a next step and a chosen
 * gateway. Each hostname is trimmed and resolved into candidate paths. Every path is fetched at
 * the same time on the IO dispatcher. Each result is turned into a reducer, and the reducers are
 * folded into one shared ViewState. That state is replayed to status, nextStep and gateway.
 * Callers push values through applyInputs, which always returns the same Outputs.
 */
package com.garvozo.perspective.ui.gatewayadd

import arrow.core.Either
import com.garvozo.perspective.data.GatewayError
import com.garvozo.perspective.data.GatewayService
import com.garvozo.perspective.data.model.Gateway
import com.garvozo.perspective.ui.BaseViewModel
import com.garvozo.perspective.util.RxTransformers
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.rxMaybe
import java.security.cert.CertificateException
import javax.net.ssl.SSLHandshakeException

internal class GatewayAddViewModel(
    private val gatewayService: GatewayService,
    private val gatewayValidator: GatewayAddressResolver
) : BaseViewModel<GatewayAddViewModel.Inputs, GatewayAddViewModel.Outputs>() {

    /**
     * This must be initialised before outputs, because the initialisers in Outputs read inputs
     * straight away.
     */
    private val inputs = Inputs()
    private val outputs = Outputs()

    class Inputs {
        val hostnameChange = BehaviorRelay.create<String>()
        // Each emission runs validation again on the latest hostname.
        val validateTrigger = PublishRelay.create<Unit>()
        val nextTap = PublishRelay.create<Any>()
    }

    inner class Outputs {
        /**
         * Each new hostname is validated at once, through startWith, and again on every trigger.
         * switchMap cancels the previous search. For example, "  host " is trimmed to "host"
         * before it is resolved.
         */
        private val viewState = inputs.hostnameChange
            .switchMap { hostname -> inputs.validateTrigger.startWith(Unit).map { hostname } }
            .map { it.trim() }
            .switchMap(::reduceHostname)
            .scan(ViewState(), BiFunction { current: ViewState, reducer: Function<ViewState, ViewState> -> reducer.apply(current) })
            .replay(1)
            .autoConnect(1, disposables::add)

        /**
         * Found emits Validating first and then the search reducers. Unresolved resets the status
         * to Nothing.
         */
        private fun reduceHostname(hostname: String): Observable<Function<ViewState, ViewState>> =
            when (val validate = gatewayValidator.resolve(hostname)) {
                is GatewayAddressResolver.ResolveResult.Found ->
                    Observable.concat(Observable.just(ViewState.validatingReducer), startGatewaySearch(validate))
                is GatewayAddressResolver.ResolveResult.Unresolved ->
                    Observable.just(ViewState.nothing)
            }

        private fun startGatewaySearch(validate: GatewayAddressResolver.ResolveResult.Found): Observable<Function<ViewState, ViewState>> {
            // Creates one lazy Maybe per candidate path. Each one runs fetchGateway on the IO
            // dispatcher when it is subscribed to.
            val fetches = validate.gateways
                .map { path ->
                    rxMaybe(Dispatchers.IO) {
                        gatewayService.fetchGateway(path)
                    }
                }

            // All fetches run at the same time. Every result that is kept yields its own reducer,
            // so if two paths succeed, the later arrival sets the final state. If nothing is kept,
            // the state becomes Invalid.
            return Maybe.mergeArray(*fetches.toTypedArray())
                // Filter any results we don't want to ignore
                .filter {
                    when (it) {
                        // If we got a gateway back, we want to map it to the state
                        is Either.Right -> true
                        // If we got an SSL error it means the gateway exists, but we can't communicate with it
                        is Either.Left -> isSslCertificateError(it.a)
                    }
                }
                // We map to a found gateway here, as all SSL errors should return ValidSecureNoCert
                .map(::foundGateway)
                .defaultIfEmpty(ViewState.invalidReducer)
                .toObservable()
        }

        /**
         * distinctUntilChanged stops the same status from being sent twice in a row, for example
         * Validating on a repeated trigger.
         */
        val status = viewState
            .map { it.status }
            .distinctUntilChanged()

        val nextStep = viewState
            .map { it.nextStep }
            .distinctUntilChanged()

        /**
         * Each tap emits the gateway outcome from the most recent view state that has a next step.
         */
        val gateway = inputs.nextTap
            .compose(RxTransformers.withLatestFrom(viewState))
            .filter { it.nextStep != NextStep.Disabled }
            .map { it.gateway!! }

        private fun foundGateway(outcome: Either<GatewayError, Gateway>): Function<ViewState, ViewState> {
            return Function { viewState ->
                val status = when (outcome) {
                    is Either.Right -> {
                        // For example, a Right whose path is secure gives ValidSecure, and one
                        // that is not secure gives Valid.
                        if (outcome.b.path.isSecure) ValidationStatus.ValidSecure else ValidationStatus.Valid
                    }
                    is Either.Left -> {
                        // Per the above filter, this must be an SSL error
                        ValidationStatus.ValidSecureNoCert
                    }
                }
                viewState.copy(status = status, gateway = outcome)
            }
        }

        /**
         * Returns true only when a handshake failed with a CertificateException as its cause. Any
         * other failure is dropped by the filter.
         */
        private fun isSslCertificateError(error: GatewayError): Boolean =
            (error.throwable as? SSLHandshakeException)?.cause is CertificateException

    }

    fun applyInputs(inputs: (Inputs) -> Unit): Outputs {
        // Runs the caller's lambda on the shared relays and returns the same Outputs instance
        // every time.
        return outputs.also { inputs(this.inputs) }
    }

    enum class ValidationStatus {
        Nothing,
        Validating,
        Valid,
        ValidSecure,
        ValidSecureNoCert,
        Invalid,
    }

    enum class NextStep {
        AddApplication,
        AddCertificate,
        Disabled,
    }

    data class ViewState(
        val status: ValidationStatus = ValidationStatus.Nothing,
        val gateway: Either<GatewayError, Gateway>? = null
    ) {
        /**
         * nextStep is derived from status when the object is built, so copy() recomputes it.
         */
        val nextStep: NextStep = when (status) {
            ValidationStatus.Valid, ValidationStatus.ValidSecure -> NextStep.AddApplication
            ValidationStatus.ValidSecureNoCert -> NextStep.AddCertificate
            else -> NextStep.Disabled
        }

        companion object {
            /**
             * These reducers change only status and keep the earlier gateway, but their statuses
             * map to Disabled.
             */
            val invalidReducer = Function<ViewState, ViewState> { it.copy(status = ValidationStatus.Invalid) }
            val nothing = Function<ViewState, ViewState> { it.copy(status = ValidationStatus.Nothing) }
            val validatingReducer = Function<ViewState, ViewState> { it.copy(status = ValidationStatus.Validating) }
        }
    }
}
