/*
 * Four states; ordinals run from Unknown at 0 to Good at 3.
 */
package com.garvozo.perspective.shared.model;

public enum CompatibilityStatus {
    Unknown,
    Incompatible,
    OutOfDate,
    Good;
}
