/*
 * Dagger factory producing a BluetoothScanResultEmitter. It combines RxSchedulers, a
 * BluetoothStateMonitor, the barcode-scanner Permissions and an ActionBridge from the perspective
 * UI. Each get() resolves all four providers and returns a new emitter.
 */
package com.garvozo.perspective.data;

import com.garvozo.perspective.RxSchedulers;
import com.garvozo.perspective.ui.barcodescanner.Permissions;
import com.garvozo.perspective.ui.perspective.ActionBridge;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BluetoothScanResultEmitterFactory implements Factory<BluetoothScanResultEmitter> {
  private final Provider<RxSchedulers> schedulers;

  private final Provider<BluetoothStateMonitor> bluetoothStateMonitor;

  private final Provider<Permissions> permissions;

  private final Provider<ActionBridge> actionBridge;

  public BluetoothScanResultEmitterFactory(Provider<RxSchedulers> schedulers, Provider<BluetoothStateMonitor> bluetoothStateMonitor,
      Provider<Permissions> permissions, Provider<ActionBridge> actionBridge) {
    this.schedulers = schedulers;
    this.bluetoothStateMonitor = bluetoothStateMonitor;
    this.permissions = permissions;
    this.actionBridge = actionBridge;
  }

  /**
   * Arguments are evaluated left to right, so schedulers is resolved first and actionBridge last.
   * An exception from any provider leaves no emitter built.
   */
  @Override
  public BluetoothScanResultEmitter get() {
    return new BluetoothScanResultEmitter(schedulers.get(), bluetoothStateMonitor.get(), permissions.get(), actionBridge.get());
  }

  /**
   * Only forwards to the constructor, keeping the provider order unchanged.
   */
  public static BluetoothScanResultEmitterFactory create(Provider<RxSchedulers> schedulers,
      Provider<BluetoothStateMonitor> bluetoothStateMonitor, Provider<Permissions> permissions,
      Provider<ActionBridge> actionBridge) {
    return new BluetoothScanResultEmitterFactory(schedulers, bluetoothStateMonitor, permissions, actionBridge);
  }
}
