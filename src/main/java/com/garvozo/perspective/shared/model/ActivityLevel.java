/*
 * Five levels in order; ordinals run from Undecided at 0 to Active at 4.
 */
package com.garvozo.perspective.shared.model;

public enum ActivityLevel {
    Undecided,
    Cold,
    Warm,
    Hot,
    Active;
}
