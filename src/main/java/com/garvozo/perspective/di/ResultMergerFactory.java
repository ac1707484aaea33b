/*
 * Assembles a ResultMerger from an AccelerometerResultEmitter, BarcodeResultHandler,
 * BluetoothScanResultEmitter, DeviceId, ClientLocation, NFCReader and ActionBridge, all passed to
 * ActionModule.resultMerger. The constructor or create stores one provider per input; get()
 * resolves them and calls the module, and provideResultMerger does the same call for values
 * already resolved.
 */
package com.garvozo.perspective.di;

import com.garvozo.perspective.data.AccelerometerResultEmitter;
import com.garvozo.perspective.data.BarcodeResultHandler;
import com.garvozo.perspective.data.BluetoothScanResultEmitter;
import com.garvozo.perspective.data.DeviceId;
import com.garvozo.perspective.data.location.ClientLocation;
import com.garvozo.perspective.ui.perspective.ActionBridge;
import com.garvozo.perspective.ui.perspective.NFCReader;
import com.garvozo.perspective.ui.perspective.ResultMerger;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

/**
 * Supplies a ResultMerger by passing seven dependencies to the module's resultMerger. Each
 * get() reads every provider once and calls the module again, so nothing is cached in this class.
 */
public final class ResultMergerFactory implements Factory<ResultMerger> {
  /**
   * Supplies resultMerger; the same module instance serves every get().
   */
  private final ActionModule module;

  /**
   * Each provider below is read once per get(); whether it hands back a shared object is up to the
   * provider.
   */
  private final Provider<AccelerometerResultEmitter> accelerometerProvider;

  private final Provider<BarcodeResultHandler> barcodeProvider;

  private final Provider<BluetoothScanResultEmitter> bluetoothProvider;

  private final Provider<DeviceId> deviceIdProvider;

  private final Provider<ClientLocation> locationProvider;

  private final Provider<NFCReader> readerProvider;

  private final Provider<ActionBridge> bridgeProvider;

  /**
   * Argument order must match the field order; swapping two providers of different types fails to
   * compile, but no null checks are done, so a null provider only fails when get() reads it.
   */
  public ResultMergerFactory(ActionModule module, Provider<AccelerometerResultEmitter> accelerometerProvider,
      Provider<BarcodeResultHandler> barcodeProvider, Provider<BluetoothScanResultEmitter> bluetoothProvider,
      Provider<DeviceId> deviceIdProvider, Provider<ClientLocation> locationProvider, Provider<NFCReader> readerProvider,
      Provider<ActionBridge> bridgeProvider) {
    this.module = module;
    this.accelerometerProvider = accelerometerProvider;
    this.barcodeProvider = barcodeProvider;
    this.bluetoothProvider = bluetoothProvider;
    this.deviceIdProvider = deviceIdProvider;
    this.locationProvider = locationProvider;
    this.readerProvider = readerProvider;
    this.bridgeProvider = bridgeProvider;
  }

  /**
   * If any provider throws, the ones after it are not read and the module is not called.
   */
  @Override
  public ResultMerger get() {
    // Providers are read in the order of resultMerger's parameters: accelerometer,
    // barcode, bluetooth, device id, location, NFC reader, bridge. All seven are fetched before
    // the module is called.
    return provideResultMerger(module, accelerometerProvider.get(), barcodeProvider.get(), bluetoothProvider.get(), deviceIdProvider.get(), locationProvider.get(), readerProvider.get(), bridgeProvider.get());
  }

  /**
   * Static counterpart of the constructor, as the other factories here provide.
   */
  public static ResultMergerFactory create(ActionModule module, Provider<AccelerometerResultEmitter> accelerometerProvider,
      Provider<BarcodeResultHandler> barcodeProvider, Provider<BluetoothScanResultEmitter> bluetoothProvider,
      Provider<DeviceId> deviceIdProvider, Provider<ClientLocation> locationProvider, Provider<NFCReader> readerProvider,
      Provider<ActionBridge> bridgeProvider) {
    return new ResultMergerFactory(module, accelerometerProvider, barcodeProvider, bluetoothProvider, deviceIdProvider, locationProvider, readerProvider, bridgeProvider);
  }

  /**
   * Usable without a factory instance when all seven values are already at hand; it does no checks
   * on the inputs, so nulls pass straight to resultMerger.
   */
  public static ResultMerger provideResultMerger(ActionModule instance, AccelerometerResultEmitter accelerometer,
      BarcodeResultHandler barcode, BluetoothScanResultEmitter bluetooth, DeviceId deviceId, ClientLocation location,
      NFCReader reader, ActionBridge bridge) {
    // The module's result is passed to Preconditions.checkNotNull together with the non-null message, and whatever
    // that call returns is handed back.
    return Preconditions.checkNotNull(instance.resultMerger(accelerometer, barcode, bluetooth, deviceId, location, reader, bridge), "Cannot return null from a non-@Nullable @Provides method");
  }
}
