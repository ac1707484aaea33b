/*
 * Builds the gateway screen's row list from stored and discovered gateways, and turns gateway taps
 * into selections. Callers push events into the Inputs relays through bind and read the Outputs
 * streams back. Stored gateways become rows under a header, and each row carries a project state
 * that is fetched lazily. These rows are combined with discovery rows, which are rebuilt at start
 * and after each debounced refresh tap. The combined list is replayed to late subscribers, and its
 * connection is held in the view model's disposables.
 */
package com.garvozo.perspective.ui.gatewaylist

import arrow.core.Either
import com.garvozo.perspective.RxSchedulers
import com.garvozo.perspective.data.GatewayService
import com.garvozo.perspective.data.Result
import com.garvozo.perspective.data.GatewayError
import com.garvozo.perspective.data.model.Gateway
import com.garvozo.perspective.data.repo.GatewayRepository
import com.garvozo.perspective.ui.BaseViewModel
import com.garvozo.perspective.ui.cells.GatewayCellHolder
import com.garvozo.perspectiveapp.R
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.rxMaybe

class GatewayListViewModel(
    private val gatewayRepo: GatewayRepository,
    private val discoveryRowsProducer: DiscoveryRowsProducer,
    private val gatewayService: GatewayService,
    private val schedulers: RxSchedulers
) : BaseViewModel<GatewayListViewModel.Inputs, GatewayListViewModel.Outputs>() {

    /**
     * Created once with the view model, so a later bind from a rebuilt view pushes into the same
     * relays.
     */
    var inputs = Inputs()
        private set

    /**
     * Must be declared after inputs, because the Outputs initializer reads inputs.refreshTap and
     * property initializers run in order.
     */
    private var outputs = Outputs()

    /**
     * Runs the caller's lambda synchronously with the current Inputs, then returns the single
     * Outputs, so every bind gets the same streams.
     */
    fun bind(inputs: (Inputs) -> Unit): Outputs {
        inputs(this.inputs)
        return outputs
    }

    class Inputs {
        val gatewayTap = PublishRelay.create<Gateway>()
        val refreshTap = PublishRelay.create<Unit>()
    }

    inner class Outputs {

        /**
         * combineLatest emits only after both sides have given a list, then again whenever either
         * one changes. For example, 2 stored gateways give a header plus 2 rows, and with 4
         * discovered rows the result has 7 rows, stored ones first. replay(1) with autoConnect(1)
         * connects upstream at the first subscriber, gives the latest list to later subscribers,
         * and hands the connection to disposables.
         */
        val rows = Flowable.combineLatest(
            loadRows(),
            inputs.refreshTap
                .toFlowable(BackpressureStrategy.DROP)
                .debounce(500, TimeUnit.MILLISECONDS, schedulers.background)
                .startWith(Unit)
                .flatMap {
                    // A burst of refresh taps triggers one rebuild, 500 ms after the last tap, and
                    // startWith runs the first rebuild with no tap. flatMap merges every run, so
                    // an earlier run that is still emitting is not cancelled.
                    discoveryRowsProducer.generateRows().compose { Result.unwrapSuccesses(it) }
                },
            BiFunction { localGateways: List<GatewayListAdapter.Row>, discovered: List<GatewayListAdapter.Row> ->
                localGateways.toMutableList().apply { addAll(discovered) }
            }
        ).observeOn(schedulers.mainThread)
            .replay(1)
            .autoConnect(1, disposables::add)

        /**
         * Each tap becomes a Right, so this stream never emits a Left.
         */
        val selections: Observable<Either<GatewayError, Gateway>> = inputs.gatewayTap
            .map { Either.right(it) }

        private fun loadRows(): Flowable<List<GatewayListAdapter.Row>> {
            return gatewayRepo.loadMain().map(::gatewaysToRows)
                .map(::addHeader)
        }

        private fun addHeader(list: List<GatewayListAdapter.Row>): List<GatewayListAdapter.Row> {
            // An empty stored list stays empty, so no header shows above nothing.
            if (list.isEmpty()) return list
            return list.toMutableList().apply {
                add(0, GatewayListAdapter.Row.DefaultHeader(R.string.recently_used))
            }
        }

        /**
         * Each gateway gets its own state stream. The fetch is cold and only starts when something
         * subscribes.
         */
        private fun gatewaysToRows(list: List<Gateway>): List<GatewayListAdapter.Row> =
            list.map { GatewayListAdapter.Row.GatewayInfo(it, getProjectState(it)) }

        /**
         * Each state starts as Contacting, then becomes Loaded or, when the fetch fails (the
         * service gives null), Unreachable. The cache shares a single fetch across all subscribers.
         */
        private fun getProjectState(it: Gateway): Observable<GatewayCellHolder.ProjectState> {
            // Unconfined starts the suspending fetch on the subscribing thread. An exception
            // thrown by the fetch also becomes Unreachable through onErrorReturnItem.
            return rxMaybe(Dispatchers.Unconfined) {
                gatewayService.fetchGatewayApplications(it)
            }.map<GatewayCellHolder.ProjectState> { GatewayCellHolder.ProjectState.Loaded(it) }
                .toObservable()
                .defaultIfEmpty(GatewayCellHolder.ProjectState.Unreachable)
                .onErrorReturnItem(GatewayCellHolder.ProjectState.Unreachable)
                .startWith(GatewayCellHolder.ProjectState.Contacting)
                .cacheWithInitialCapacity(1)
        }
    }
}
