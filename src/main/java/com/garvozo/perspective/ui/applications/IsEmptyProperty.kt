/*
 * Keeps a file-private reference to ApplicationGroup's empty property.
 */
package com.garvozo.perspective.ui.applications

private val isEmptyProperty = ApplicationGroup::empty
