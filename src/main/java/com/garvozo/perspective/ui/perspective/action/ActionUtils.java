/*
 * Declares an empty public class with no fields or methods.
 */
package com.garvozo.perspective.ui.perspective.action;

public class ActionUtils {
}
