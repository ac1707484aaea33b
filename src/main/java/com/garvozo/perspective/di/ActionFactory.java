package com.garvozo.perspective.di;

import com.garvozo.perspective.data.AccelerometerResultEmitter;
import com.garvozo.perspective.data.BarcodeResultHandler;
import com.garvozo.perspective.data.BluetoothScanResultEmitter;
import com.garvozo.perspective.data.DeviceId;
import com.garvozo.perspective.data.location.ClientLocation;
import com.garvozo.perspective.ui.perspective.ActionBridge;
import com.garvozo.perspective.ui.perspective.NFCReader;
import com.garvozo.perspective.ui.perspective.ResultMerger;

/**
 * Supplies a ResultMerger by passing seven dependencies to the module's provideActionHandler. Each
 * get() reads every provider once and calls the module again, so nothing is cached in this class.
 */
public final class ActionFactory implements f.a.d_2<ResultMerger> {
  private final ActionModule module;

  private final i.a.a<AccelerometerResultEmitter> accelerometerProvider;

  private final i.a.a<BarcodeResultHandler> barcodeProvider;

  private final i.a.a<BluetoothScanResultEmitter> bluetoothProvider;

  private final i.a.a<DeviceId> deviceIdProvider;

  private final i.a.a<ClientLocation> locationProvider;

  private final i.a.a<NFCReader> readerProvider;

  private final i.a.a<ActionBridge> bridgeProvider;

  public ActionFactory(ActionModule module, i.a.a<AccelerometerResultEmitter> accelerometerProvider,
      i.a.a<BarcodeResultHandler> barcodeProvider, i.a.a<BluetoothScanResultEmitter> bluetoothProvider,
      i.a.a<DeviceId> deviceIdProvider, i.a.a<ClientLocation> locationProvider, i.a.a<NFCReader> readerProvider,
      i.a.a<ActionBridge> bridgeProvider) {
    this.module = module;
    this.accelerometerProvider = accelerometerProvider;
    this.barcodeProvider = barcodeProvider;
    this.bluetoothProvider = bluetoothProvider;
    this.deviceIdProvider = deviceIdProvider;
    this.locationProvider = locationProvider;
    this.readerProvider = readerProvider;
    this.bridgeProvider = bridgeProvider;
  }

  @Override
  public ResultMerger get() {
    // Providers are read in the order of provideActionHandler's parameters: accelerometer,
    // barcode, bluetooth, device id, location, NFC reader, bridge. All seven are fetched before
    // the module is called.
    return provideAction(module, accelerometerProvider.get(), barcodeProvider.get(), bluetoothProvider.get(), deviceIdProvider.get(), locationProvider.get(), readerProvider.get(), bridgeProvider.get());
  }

  public static ActionFactory create(ActionModule module, i.a.a<AccelerometerResultEmitter> accelerometerProvider,
      i.a.a<BarcodeResultHandler> barcodeProvider, i.a.a<BluetoothScanResultEmitter> bluetoothProvider,
      i.a.a<DeviceId> deviceIdProvider, i.a.a<ClientLocation> locationProvider, i.a.a<NFCReader> readerProvider,
      i.a.a<ActionBridge> bridgeProvider) {
    return new ActionFactory(module, accelerometerProvider, barcodeProvider, bluetoothProvider, deviceIdProvider, locationProvider, readerProvider, bridgeProvider);
  }

  public static ResultMerger provideAction(ActionModule instance, AccelerometerResultEmitter accelerometer,
      BarcodeResultHandler barcode, BluetoothScanResultEmitter bluetooth, DeviceId deviceId, ClientLocation location,
      NFCReader reader, ActionBridge bridge) {
    // The module's result is passed to f.a.g_2.c together with the non-null message, and whatever
    // that call returns is handed back.
    return f.a.g_2.c(instance.provideActionHandler(accelerometer, barcode, bluetooth, deviceId, location, reader, bridge), "Cannot return null from a non-@Nullable @Provides method");
  }
}
