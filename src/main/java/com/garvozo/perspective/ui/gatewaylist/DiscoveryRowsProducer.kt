/*
 * Turns gateway discovery into a stream of complete row lists for the gateway list. generateRows
 * discovers gateways until the configured scan time passes, fetches each one's details and keeps
 * only independent or master nodes. It wraps each in a row whose project state comes from
 * createRow. Every step becomes an Action whose reducer updates an immutable RowBuilder through
 * scan, and each builder state is rendered as a full list.
 */
package com.garvozo.perspective.ui.gatewaylist

import com.garvozo.perspective.data.GatewayService
import com.garvozo.perspective.data.PreferenceSetting
import com.garvozo.perspective.data.model.Gateway
import com.garvozo.perspective.data.repo.SettingsRepository
import com.garvozo.perspective.shared.model.NodeRole
import com.garvozo.perspective.ui.cells.GatewayCellHolder
import com.garvozo.perspectiveapp.R
import arrow.core.orNull
import io.reactivex.Flowable
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.rxMaybe
import kotlinx.coroutines.rx2.rxSingle

private typealias Reducer<T> = (T) -> T

class DiscoveryRowsProducer(
  private val gatewayService: GatewayService,
  private val settings: SettingsRepository,
) {

  private fun createRow(gateway: Gateway): GatewayListAdapter.Row.GatewayInfo {
    // replay(1).autoConnect() shares one application fetch among all subscribers and hands late
    // subscribers the latest state, Contacting first and then Loaded.
    val projectState: Observable<GatewayCellHolder.ProjectState> =
      rxSingle<GatewayCellHolder.ProjectState>(Dispatchers.Unconfined) {
        val applications = gatewayService.fetchGatewayApplications(gateway).orEmpty()
        GatewayCellHolder.ProjectState.Loaded(applications)
      }.toObservable()
        .startWith(GatewayCellHolder.ProjectState.Contacting)
        .replay(1)
        .autoConnect()
    return GatewayListAdapter.Row.GatewayInfo(gateway, projectState)
  }

  fun generateRows(): Flowable<List<GatewayListAdapter.Row>> {
    // Emits once the configured scan time has elapsed, ending discovery
    val ticker = settings.observeSetting(PreferenceSetting.MulticastScanTimeSetting)
      .take(1)
      .flatMap { time -> Flowable.timer(time, TimeUnit.MILLISECONDS) }

    // distinct drops repeat announcements. The fetch yields an empty Maybe for a null result, so
    // that gateway is skipped. Errors are delayed and at most 2 fetches run at once.
    val findGateways = gatewayService.discoverGateways()
      .distinct()
      .takeUntil(ticker)
      .onBackpressureBuffer()
      .flatMapMaybe(
        { rxMaybe<Gateway>(Dispatchers.Unconfined) { gatewayService.fetchGateway(it).orNull() } },
        true,
        2
      )
      .filter { gateway -> NodeRole.isIndependentOrMaster(gateway.nodeRole) }
      .map(::createRow)
      .map(Action::AddProject)

    // concat emits DoneDiscovering only after discovery completes, which clears the spinner.
    val findGatewaysAndDone: Flowable<Action> = Flowable.concat(
      findGateways,
      Flowable.just(Action.DoneDiscovering)
    )

    // scan emits its seed first, so the first list is the header plus the footer. A stream error
    // still ends discovering.
    return findGatewaysAndDone.startWith(Action.StartDiscovering)
      .onErrorReturnItem(Action.DoneDiscovering)
      .scan(RowBuilder.empty()) { rows, action ->
        action.reducer(rows)
      }.map { it.build() }
  }

  private data class RowBuilder(
    val discovering: Boolean,
    val rows: List<GatewayListAdapter.Row>
  ) {

    fun addRow(row: GatewayListAdapter.Row): RowBuilder =
      copy(rows = rows + row)

    /**
     * With discovering true and gateways g1 and g2, the list is the header, g1, g2 and the
     * spinner.
     */
    fun build(): List<GatewayListAdapter.Row> = rows.toMutableList().apply {
      add(0, onYourNetworkRow)
      when {
        discovering -> add(spinnerRow)
        rows.isEmpty() -> add(footerRow)
      }
    }

    companion object {
      fun empty() = RowBuilder(false, emptyList())
      private val onYourNetworkRow = GatewayListAdapter.Row.DefaultHeader(R.string.on_your_network)
      private val spinnerRow = GatewayListAdapter.Row.SearchingRow
      private val footerRow = GatewayListAdapter.Row.FooterRow
    }
  }

  private sealed class Action(val reducer: Reducer<RowBuilder>) {
    object StartDiscovering : Action({ it.copy(discovering = true) })
    object DoneDiscovering : Action({ it.copy(discovering = false) })

    class AddProject(row: GatewayListAdapter.Row.GatewayInfo) :
      Action({ it.addRow(row) })
  }
}
