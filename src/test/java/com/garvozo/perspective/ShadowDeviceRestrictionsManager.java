/*
 * A Robolectric shadow for RestrictionsManager whose only change is in getApplicationRestrictions.
 */
package com.garvozo.perspective;

import android.content.RestrictionsManager;
import android.os.Bundle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowRestrictionsManager;

/**
 * Test stand-in: RestrictionsManager as on a device with no managed configuration, which returns an
 * empty Bundle where Robolectric's shadow returns null. Restrictions set through
 * setApplicationRestrictions are returned as before. Installed for every test in
 * robolectric.properties.
 */
@Implements(RestrictionsManager.class)
public class ShadowDeviceRestrictionsManager extends ShadowRestrictionsManager {

  @Implementation
  @Override
  protected Bundle getApplicationRestrictions() {
    Bundle restrictions = super.getApplicationRestrictions();
    // Delegating to the parent keeps restrictions a test has set. Only a null result is replaced
    // by a new empty Bundle, so callers can read keys without a null check.
    return restrictions != null ? restrictions : new Bundle();
  }
}
