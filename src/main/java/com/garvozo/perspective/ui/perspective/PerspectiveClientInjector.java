/*
 * Sets the dependencies of a PerspectiveClientActivity by writing directly into its fields, with
 * one static method per field. Each method overwrites its field with the given value, null
 * included, and does nothing else, so the methods can run in any order but must all have run
 * before the activity reads those fields. Because the fields are assigned from this class, they
 * cannot be private in PerspectiveClientActivity.
 */
package com.garvozo.perspective.ui.perspective;

import com.garvozo.perspective.data.BarcodeResultHandler;
import com.garvozo.perspective.data.BluetoothScanResultEmitter;
import com.garvozo.perspective.data.ProjectSettings;
import com.garvozo.perspective.data.location.ClientLocation;
import com.garvozo.perspective.ui.barcodescanner.Permissions;

public final class PerspectiveClientInjector {

    /**
     * The barcode handler is stored under the field name barcodeStore; here and in several other
     * methods the field is named after its role in the activity rather than its type.
     */
    public static void injectBarcodeStore(PerspectiveClientActivity activity, BarcodeResultHandler barcodeResultHandler) {
        activity.barcodeStore = barcodeResultHandler;
    }

    public static void injectBluetooth(PerspectiveClientActivity activity, BluetoothScanResultEmitter bluetooth) {
        activity.bluetooth = bluetooth;
    }

    public static void injectClientLocation(PerspectiveClientActivity activity, ClientLocation clientLocationService) {
        activity.clientLocation = clientLocationService;
    }

    /**
     * The ResultMerger ends up in the field called eventDispatcher, matching the parameter name
     * rather than the type.
     */
    public static void injectEventDispatcher(PerspectiveClientActivity activity, ResultMerger eventDispatcher) {
        activity.eventDispatcher = eventDispatcher;
    }

    public static void injectFileChooser(PerspectiveClientActivity activity, FileChooser fileChooser) {
        activity.fileChooser = fileChooser;
    }

    public static void injectNfcReader(PerspectiveClientActivity activity, NFCReader nfcReader) {
        activity.nfcReader = nfcReader;
    }

    public static void injectPermissions(PerspectiveClientActivity activity, Permissions permissions) {
        activity.permissions = permissions;
    }

    public static void injectPerspectiveClient(PerspectiveClientActivity activity, PerspectiveClient perspectiveClient) {
        activity.perspectiveClient = perspectiveClient;
    }

    public static void injectProjectSettings(PerspectiveClientActivity activity, ProjectSettings projectSettings) {
        activity.projectSettings = projectSettings;
    }

    public static void injectVmFactory(PerspectiveClientActivity activity, ViewModelFactory viewModelFactory) {
        activity.vmFactory = viewModelFactory;
    }

    public static void injectWebInterface(PerspectiveClientActivity activity, ActionBridge actionBridge) {
        activity.webInterface = actionBridge;
    }

}
