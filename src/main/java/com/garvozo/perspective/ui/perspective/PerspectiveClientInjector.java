package com.garvozo.perspective.ui.perspective;

import com.garvozo.perspective.data.BarcodeResultHandler;
import com.garvozo.perspective.data.BluetoothScanResultEmitter;
import com.garvozo.perspective.data.ProjectSettings;
import com.garvozo.perspective.data.location.ClientLocation;
import com.garvozo.perspective.ui.barcodescanner.Permissions;

/**
 * Static field setters for PerspectiveClientActivity. Each one writes exactly one field, does
 * nothing else and stores null as given.
 */
public final class PerspectiveClientInjector {

    /**
     * Calling a setter twice overwrites the earlier value. The setters are independent of each
     * other, so their calling order does not matter.
     */
    public static void injectSession(PerspectiveClientActivity activity, BarcodeResultHandler barcodeResultHandler) {
        activity.barcodeStore = barcodeResultHandler;
    }

    public static void injectSessionData(PerspectiveClientActivity activity, BluetoothScanResultEmitter bluetooth) {
        activity.bluetooth = bluetooth;
    }

    public static void injectClientLocation(PerspectiveClientActivity activity, ClientLocation clientLocationService) {
        activity.clientLocation = clientLocationService;
    }

    public static void injectPageState(PerspectiveClientActivity activity, ResultMerger eventDispatcher) {
        activity.eventDispatcher = eventDispatcher;
    }

    public static void injectSettings(PerspectiveClientActivity activity, FileChooser fileChooser) {
        activity.fileChooser = fileChooser;
    }

    public static void injectNfcReader(PerspectiveClientActivity activity, NFCReader nfcReader) {
        activity.nfcReader = nfcReader;
    }

    public static void injectPermissions(PerspectiveClientActivity activity, Permissions permissions) {
        activity.permissions = permissions;
    }

    public static void injectRouter(PerspectiveClientActivity activity, PerspectiveClient perspectiveClient) {
        activity.perspectiveClient = perspectiveClient;
    }

    public static void injectDataStore(PerspectiveClientActivity activity, ProjectSettings store) {
        activity.vibrateDevice = store;
    }

    /**
     * The factory itself is stored, so injection creates no view model.
     */
    public static void injectPresenter(PerspectiveClientActivity activity, ViewModelFactory viewModelFactory) {
        activity.vmFactory = viewModelFactory;
    }

    public static void injectActionFactory(PerspectiveClientActivity activity, ActionBridge actionBridge) {
        activity.webInterface = actionBridge;
    }

}
