/*
 * Pairs an arbitrary value with a boolean flag in an immutable holder; both are fixed at
 * construction and read back through the getters.
 */
package com.garvozo.perspective.util;

/**
 * @param <T> The type of the value
 */
public final class FlaggedValue<T> {

  private final T value;

  /**
   * No default or check applies: the value may be null, and the flag carries whatever the caller
   * passed.
   */
  private final boolean flag;

  public FlaggedValue(T value, boolean flag) {
    this.value = value;
    this.flag = flag;
  }

  public final T getValue() {
    return this.value;
  }

  public final boolean getFlag() {
    return this.flag;
  }
}
