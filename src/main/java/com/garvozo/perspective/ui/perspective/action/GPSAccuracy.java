/*
 * Three accuracy levels, MAX, BALANCED and LOW, with ordinals 0, 1 and 2 in that order.
 */
package com.garvozo.perspective.ui.perspective.action;

public enum GPSAccuracy {
  MAX,
  BALANCED,
  LOW
}
