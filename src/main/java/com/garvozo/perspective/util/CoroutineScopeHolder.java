package com.garvozo.perspective.util;

import kotlinx.coroutines.h0;
import kotlinx.coroutines.z0;

public interface CoroutineScopeHolder extends h0 {

  /**
   * Supplies the default coroutine context for implementers.
   */
  final class DefaultScopeContext {

    /**
     * Ignores its argument, so every implementer gets the same context from z0.c().
     */
    public static j.x.g_2 getDefaultCoroutineContext(CoroutineScopeHolder coroutineScopeHolder) {
      return z0.c();
    }
  }
}
