/*
 * Builds the objects that link device data sources to the web side: ActionBridge serves as the
 * ActionEmitter and is also handed to ResultMerger, which gets every result source in one array.
 * The sources are accelerometer, barcode, Bluetooth, device id, both location emitters and NFC.
 * gatewayHelper and permissionsHelper are unscoped, so each injection gets a new GatewayHelper for
 * the current gateway path and a new Permissions bound to the given activity.
 */
package com.garvozo.perspective.di

import android.Manifest
import androidx.appcompat.app.AppCompatActivity
import com.garvozo.perspective.GatewayHelperFactory
import com.garvozo.perspective.GatewayHelperFactory.GatewayHelper
import com.garvozo.perspective.ui.perspective.ActionBridge
import com.garvozo.perspective.ui.perspective.ResultMerger
import com.garvozo.perspective.ui.perspective.ResultMerger.Item as EventItem
import com.garvozo.perspective.ui.perspective.NFCReader
import com.garvozo.perspective.ui.perspective.action.ActionEmitter
import com.garvozo.perspective.ui.barcodescanner.Permissions
import com.garvozo.perspective.data.AccelerometerResultEmitter
import com.garvozo.perspective.data.BarcodeResultHandler
import com.garvozo.perspective.data.BluetoothScanResultEmitter
import com.garvozo.perspective.data.DeviceId
import com.garvozo.perspective.data.location.ClientLocation
import com.garvozo.perspective.shared.ClientLifecycle
import com.garvozo.perspective.shared.model.ApplicationPath
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class ActionModule {

    @Suppress("MemberVisibilityCanBePrivate")
    @Singleton
    @Provides
    fun actionEmitter(
        webInterface: ActionBridge,
    ): ActionEmitter = webInterface

    @Singleton
    @Provides
    fun resultMerger(
        accelerometer: AccelerometerResultEmitter,
        barcodeStore: BarcodeResultHandler,
        bluetooth: BluetoothScanResultEmitter,
        deviceID: DeviceId,
        clientLocation: ClientLocation,
        nfcReader: NFCReader,
        webInterface: ActionBridge,
    ): ResultMerger {

        // ClientLocation adds two items, its location emitter and its permission emitter. Only the
        // device id item and the location permission item get a list holding
        // ClientLifecycle.RunningConnected; the others use the one-argument form of Item.
        return ResultMerger(
            arrayOf(
                EventItem(accelerometer),
                EventItem(barcodeStore),
                EventItem(bluetooth),
                EventItem(deviceID, listOf(ClientLifecycle.RunningConnected)),
                EventItem(clientLocation.locationEmitter),
                EventItem(clientLocation.permissionEmitter, listOf(ClientLifecycle.RunningConnected)),
                EventItem(nfcReader)
            ),
            webInterface
        )
    }

    @Provides
    fun gatewayHelper(
        factory: GatewayHelperFactory,
        appPath: ApplicationPath,
    ): GatewayHelper {
        // Because this binding is unscoped, the factory is called again on each injection and uses
        // the gatewayPath that appPath holds at that moment.
        return factory.newHelper(appPath.gatewayPath)
    }

    /**
     * Maps each requested permission to its request code.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    @Provides
    fun permissionsHelper(
        activity: AppCompatActivity,
    ): Permissions {

        // The two request codes differ, so a permission result can be matched to either the camera
        // request or the fine-location request.
        return Permissions(
            activity,
            mapOf(
                Manifest.permission.CAMERA to 111,
                Manifest.permission.ACCESS_FINE_LOCATION to 100
            )
        )
    }
}
