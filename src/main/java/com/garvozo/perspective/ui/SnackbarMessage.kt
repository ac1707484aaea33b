package com.garvozo.perspective.ui

import androidx.annotation.StringRes

/**
 * The action text and click action are optional, and null means none is set.
 */
class SnackbarMessage(@StringRes val titleRes: Int, @StringRes val actionRes: Int? = null, val onClick: (() -> Unit)? = null)
