/*
 * The reverse direction of BytesEncoder: callers give text and get raw bytes back.
 */
package com.garvozo.perspective.shared;

/**
 * Turns a string into a byte array; the implementation chooses the encoding.
 */
public interface StringDecoder {
    byte[] decode(String value);
}
