/*
 * Builds a lookup array indexed by ApplicationTab ordinal that maps All to 1 and Favorites to 2;
 * any other constant keeps the default 0.
 */
package com.garvozo.perspective.ui.applications;

/**
 * Maps {@link ApplicationTab} constants to switch case indices.
 */
public final class ViewModeMapping {

  /**
   * Sized from ApplicationTab.values() at class load, so every constant has a slot and lookups
   * stay in range.
   */
  public static final int[] $SwitchMap$com$garvozo$perspective$ui$applications$ViewMode =
      new int[ApplicationTab.values().length];

  static {
    $SwitchMap$com$garvozo$perspective$ui$applications$ViewMode[ApplicationTab.All.ordinal()] = 1;
    $SwitchMap$com$garvozo$perspective$ui$applications$ViewMode[ApplicationTab.Favorites.ordinal()] = 2;
  }
}
