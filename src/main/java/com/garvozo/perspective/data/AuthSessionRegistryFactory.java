/*
 * Stateless Dagger factory. create() always returns the one shared INSTANCE, while get() builds a
 * new AuthSessionRegistry on every call.
 */
package com.garvozo.perspective.data;

import dagger.internal.Factory;

public final class AuthSessionRegistryFactory implements Factory<AuthSessionRegistry> {
  private static final AuthSessionRegistryFactory INSTANCE = new AuthSessionRegistryFactory();

  @Override
  public AuthSessionRegistry get() {
    return new AuthSessionRegistry();
  }

  public static AuthSessionRegistryFactory create() {
    return INSTANCE;
  }
}
