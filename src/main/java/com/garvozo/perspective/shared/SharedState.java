/*
 * Keeps one int in a static field, so every caller through instance reads and writes the same
 * value, starting at 0.
 */
package com.garvozo.perspective.shared;

public final class SharedState {
    private static int value;
    public static final SharedState instance;

    private SharedState() {
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int newValue) {
        value = newValue;
    }

    static {
        instance = new SharedState();
    }
}
