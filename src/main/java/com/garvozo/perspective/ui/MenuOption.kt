package com.garvozo.perspective.ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Icon and click action are optional, and null means none is set.
 */
class MenuOption(@StringRes val titleRes: Int, @DrawableRes val iconRes: Int? = null, val onClick: (() -> Unit)? = null)
