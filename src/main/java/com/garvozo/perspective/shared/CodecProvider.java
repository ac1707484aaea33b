/*
 * Singleton whose getters always hand back the same decoder and encoder INSTANCE objects, never
 * new ones.
 */
package com.garvozo.perspective.shared;

public final class CodecProvider {
    public static final CodecProvider instance;

    private CodecProvider() {
    }

    public final StringDecoder getDecoder() {
        return Base64Decoder.INSTANCE;
    }

    public final BytesEncoder getEncoder() {
        return Base64Encoder.INSTANCE;
    }

    static {
        instance = new CodecProvider();
    }
}
