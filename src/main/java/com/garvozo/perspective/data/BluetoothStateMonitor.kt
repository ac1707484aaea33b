/*
 * Turns Bluetooth LE scanning into a stream that follows the adapter's on/off state. The init
 * block registers this receiver for adapter state broadcasts, and onReceive pushes each on/off
 * change into a processor. observeScan switches on that stream: while on it uses the single shared
 * scan flow, and when off it emits one TURNED_OFF error. BleScanSource starts the system scan on
 * first subscription, and its ScanStopper stops it when the last subscriber leaves.
 * BleScanCallback parses each result into an ADPackage.
 */
package com.garvozo.perspective.data

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.garvozo.perspective.data.BluetoothScanEvent.ScanError
import com.garvozo.perspective.data.BluetoothScanEvent.ScanErrorEvent
import com.garvozo.perspective.data.BluetoothScanEvent.ScanResultEvent
import com.garvozo.perspective.shared.bluetooth.ADElementIterator
import com.garvozo.perspective.shared.bluetooth.ADPackage
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.functions.Cancellable
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.Calendar
import java.util.concurrent.Executors

class BluetoothStateMonitor(app: Application): BroadcastReceiver() {

    /**
     * This has no replay, so each new observer starts from the assumed true in observeScan rather
     * than the adapter's actual state.
     */
    private val bluetoothOnSubject = PublishProcessor.create<Boolean>()
    /**
     * One thread runs both the scan start, through subscribeOn, and the stop, through ScanStopper,
     * so a stop cannot overtake its start.
     */
    private val scheduler = Schedulers.from(
        Executors.newSingleThreadExecutor(
            com.google.android.gms.common.util.concurrent.NamedThreadFactory("bluetooth_monitor")))
    private val adapter: BluetoothAdapter?
    private val scanFlow: Flowable<BluetoothScanEvent>

    init {
        app.registerReceiver(this, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        val bluetoothManager = app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        adapter = bluetoothManager.adapter
        // share() lets all observers use one scan, started by the first subscriber and cancelled
        // when the last one leaves. BUFFER queues results without limit if a subscriber falls
        // behind.
        scanFlow = Flowable.create(
            BleScanSource(),
            BackpressureStrategy.BUFFER)
            .subscribeOn(scheduler)
            .share()
    }

    fun observeScan(): Flowable<BluetoothScanEvent> {
        // For example, the states true, true, false, true become true, false, true after
        // distinctUntilChanged, so a repeated STATE_ON never restarts the scan. On false,
        // switchMap cancels the scan subscription, which runs ScanStopper.
        return bluetoothOnSubject
            .startWith(true)
            .distinctUntilChanged()
            .switchMap<BluetoothScanEvent> { bluetoothOn ->
                if (bluetoothOn) {
                    scanFlow
                } else {
                    Flowable.just(ScanErrorEvent(ScanError.TURNED_OFF))
                }
            }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or a missing extra gives null or -1, and the when emits nothing for
        // either. Transitional states are ignored as well.
        val state = intent?.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
        when (state) {
            BluetoothAdapter.STATE_OFF -> {
                bluetoothOnSubject.onNext(false)
            }
            BluetoothAdapter.STATE_ON -> {
                bluetoothOnSubject.onNext(true)
            }
        }
    }

    /**
     * Runs once for each upstream subscription made through share(), on the monitor's scheduler
     * thread.
     */
    inner class BleScanSource: FlowableOnSubscribe<BluetoothScanEvent> {

        override fun subscribe(emitter: FlowableEmitter<BluetoothScanEvent>) {
            val scanner = adapter?.bluetoothLeScanner
            val callback = BleScanCallback(emitter)

            // The cancellable is set before startScan, so any later cancellation reaches stopScan
            // with this same callback.
            emitter.setCancellable(ScanStopper(scanner, callback))

            val settings = ScanSettings.Builder().apply {
                // A delay of 0 delivers each result at once through onScanResult instead of in
                // batches.
                setReportDelay(0)
                setScanMode(ScanSettings.SCAN_MODE_BALANCED)
            }.build()

            Timber.d("Starting BLE Scan")
            // The empty filter list matches every advertiser. startScan returns Unit, so the elvis
            // branch runs only when the scanner is null, such as when there is no adapter.
            scanner?.startScan(emptyList(), settings, callback)
                ?: run {
                    emitter.onNext(ScanErrorEvent(ScanError.STARTING))
                    emitter.onComplete()
                }
        }

        inner class ScanStopper(
            private val scanner: BluetoothLeScanner?,
            private val callback: BleScanCallback
        ): Cancellable {
            override fun cancel() {
                // The stop is posted to the monitor's thread rather than run on whichever thread
                // cancels.
                scheduler.scheduleDirect(ScanStopTask())
            }

            inner class ScanStopTask: Runnable {
                override fun run() {
                    scanner?.stopScan(callback)
                    Timber.d("Stopping BLE Scan")
                }
            }
        }
    }

    class BleScanCallback(private val emitter: FlowableEmitter<BluetoothScanEvent>): ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            // A null result or a missing scan record drops that result without emitting anything.
            // The key is the device address, and the timestamp is the receive time in
            // milliseconds.
            result
                ?.scanRecord
                // a record without raw bytes is parsed as empty
                ?.let { it.bytes ?: ByteArray(0) }
                ?.let { ADElementIterator(it) }
                ?.asSequence()
                ?.toList()
                ?.let { ADPackage(
                    baseAdElements = it,
                    key = result.device.address,
                    rssi = result.rssi,
                    timestamp = Calendar.getInstance().timeInMillis)
                }
                ?.let { emitter.onNext(ScanResultEvent(it)) }
        }

        override fun onScanFailed(errorCode: Int) {
            // The system refused to start the scan, as when no scanner is there.
            emitter.onNext(ScanErrorEvent(ScanError.STARTING))
            // Completing ends the shared scan for current observers. observeScan subscribes to
            // scanFlow again only after Bluetooth reports off and then on.
            emitter.onComplete()
        }
    }
}
