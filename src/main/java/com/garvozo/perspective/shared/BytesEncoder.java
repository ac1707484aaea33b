/*
 * Pairs with StringDecoder, which maps the other way, from text back to raw bytes.
 */
package com.garvozo.perspective.shared;

/**
 * Turns a byte array into a string; the implementation chooses the encoding.
 */
public interface BytesEncoder {
    String encode(byte[] bytes);
}
