/*
 * Carries either one parsed advertising package from a BLE scan or an error saying why scanning
 * failed or stopped.
 */
package com.garvozo.perspective.data

import com.garvozo.perspective.shared.bluetooth.ADPackage

sealed class BluetoothScanEvent {

    class ScanResultEvent(val adPackage: ADPackage): BluetoothScanEvent()

    class ScanErrorEvent(val error: ScanError): BluetoothScanEvent()

    enum class ScanError {
        STARTING,
        TURNED_OFF
    }
}
