/*
 * Turns Bluetooth scan requests from the web interface into batches of advertised packages, which
 * are sent back as action results. Each new config replaces the previous scan through switchMap. A
 * scan only runs while the config is enabled and fine location permission is granted. Raw scan
 * events are pushed into a shared processor, from which scan errors are exposed separately.
 * Results are buffered per update interval, trimmed by the config's filter and limit, and repeated
 * empty batches are dropped.
 */
package com.garvozo.perspective.data

import android.Manifest
import com.garvozo.perspective.RxSchedulers
import com.garvozo.perspective.shared.bluetooth.ADPackage
import com.garvozo.perspective.ui.barcodescanner.Permissions
import com.garvozo.perspective.ui.perspective.ActionBridge
import com.garvozo.perspective.ui.perspective.action.BluetoothClientAction
import com.garvozo.perspective.ui.perspective.action.ClientAction
import com.garvozo.perspective.ui.perspective.action.ResultEmitter
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

import java.util.concurrent.TimeUnit

class BluetoothScanResultEmitter internal constructor(
    private val schedulers: RxSchedulers,
    private val bleProvider: BluetoothStateMonitor,
    permissions: Permissions,
    webInterface: ActionBridge
) : ResultEmitter {

    private val locationPermission = Manifest.permission.ACCESS_FINE_LOCATION

    /**
     * Only fed by doOnNext in scanPackages, so it carries events only while a scan is subscribed;
     * late subscribers miss earlier events.
     */
    private val scanSubject: PublishProcessor<BluetoothScanEvent> = PublishProcessor.create()

    /**
     * Nothing reaches this until resultReady is subscribed and a scan is running.
     */
    private val errorMonitor: Flowable<BluetoothScanEvent.ScanError> = scanSubject
        .filter { it is BluetoothScanEvent.ScanErrorEvent }
        .map { (it as BluetoothScanEvent.ScanErrorEvent).error }

    val errors get() = errorMonitor

    private val resultStream: Flowable<ClientAction.Result<*, *>>

    init {

        // Consecutive actions with equal configs are dropped. A config must then stay unchanged
        // for one second before it takes effect, so rapid changes collapse into the last one.
        resultStream = webInterface
            .action(BluetoothClientAction::class)
            .distinctUntilChanged { a, b -> a.config == b.config }
            .debounce(1000, TimeUnit.MILLISECONDS, schedulers.background)
            .observeOn(schedulers.mainThread)
            .switchMap { action ->
                val config = action.config
                // switchMap disposes the running scan when a new config arrives, so a disabled
                // config stops it by switching to an empty stream.
                if (config.enable) {
                    // Each permission emission replaces the previous inner stream, so a later
                    // denial ends the running scan.
                    permissions
                        .observePermission(locationPermission, true)
                        .switchMap { permission ->
                            if (permission.isGranted) {
                                scanPackages(config).map(action::createResult)
                            } else {
                                Flowable.empty()
                            }
                        }
                } else {
                    Flowable.empty()
                }
            }
    }

    // isReset marks the initial state, so the first batch is always sent
    private class ScanSnapshot(
        val isReset: Boolean,
        val hasUpdates: Boolean,
        val packages: List<ADPackage>
    ) {
        companion object {
            val EMPTY = ScanSnapshot(isReset = true, hasUpdates = false, packages = listOf())
        }
    }

    // Keeps the strongest matching package per key, up to the configured limit
    private fun selectPackages(config: BluetoothClientAction.Config, list: List<BluetoothScanEvent>): List<ADPackage> {

        // The cast relies on scanPackages having already filtered to result events. Sorting by
        // descending RSSI before distinctBy keeps the strongest reading per key: key A seen at -40
        // and -70 yields only the -40 package. The limit is applied after deduplication.
        return list
            .asSequence()
            .map { (it as BluetoothScanEvent.ScanResultEvent).adPackage }
            .filter { config.filter.matches(it) }
            .sortedByDescending { it.rssi }
            .distinctBy { it.key }
            .take(config.limit)
            .toList()
    }

    /**
     * Each update interval yields one batch, which may be empty. For batches [], [], [p], [], [],
     * the output is [], nothing, [p], [], nothing, because the reset seed lets the first batch
     * through.
     */
    private fun scanPackages(config: BluetoothClientAction.Config): Flowable<BluetoothClientAction.Data> {

        // doOnNext runs before the filter, so error events still reach scanSubject even though
        // only results are buffered.
        return bleProvider
            .observeScan()
            .doOnNext { scanSubject.onNext(it) }
            .filter { it is BluetoothScanEvent.ScanResultEvent }
            .buffer(config.updateInterval, TimeUnit.MILLISECONDS, schedulers.background)
            .map { selectPackages(config, it) }

            // An empty batch is only sent when it clears previously sent packages
            .scan(ScanSnapshot.EMPTY) { snapshot, update ->
                ScanSnapshot(
                    isReset = false,
                    packages = update,
                    hasUpdates = snapshot.isReset || snapshot.packages.isNotEmpty() || update.isNotEmpty()
                )
            }

            .filter(ScanSnapshot::hasUpdates)
            .map { BluetoothClientAction.Data(it.packages) }
    }

    /**
     * The scan and the error stream only run while this stream is subscribed.
     */
    override val resultReady: Flowable<ClientAction.Result<*, *>> get() = resultStream
}
