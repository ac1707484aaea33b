package com.garvozo.perspective.shared.bluetooth.adelement;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.d_2;

public interface ADElement {
    byte[] getBytes();

    String jsonName();

    int getType();

    /**
     * Implementations write this element as the field at index within the descriptor.
     */
    void encode(SerialDescriptor descriptor, int index, d_2 encoder);

    // Holders for annotations on the interface's properties.
    final class DefaultImpls {
        public static void getBytes$annotations() {}

        public static void getType$annotations() {}
    }
}
