/*
 * Gives other code one shared handle on the host's card sheet, through its single behavior object.
 */
package com.garvozo.perspective.ui

import androidx.cardview.widget.CardView
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Exposes the host's BottomSheetBehavior for its CardView sheet.
 */
interface BottomSheetHost {
    val bottomSheetBehavior: BottomSheetBehavior<CardView>
}
