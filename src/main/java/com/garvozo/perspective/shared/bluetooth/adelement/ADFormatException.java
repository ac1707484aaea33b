/*
 * Checked exception with no members, so callers must catch or declare it.
 */
package com.garvozo.perspective.shared.bluetooth.adelement;

public final class ADFormatException extends Exception {
}
