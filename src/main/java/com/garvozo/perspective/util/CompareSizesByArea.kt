package com.garvozo.perspective.util

import android.util.Size
import java.lang.Long.signum

/**
 * Orders camera output sizes by their area.
 */
class CompareSizesByArea : Comparator<Size> {
    // The product is taken as a Long so that large sizes do not overflow.
    override fun compare(lhs: Size, rhs: Size) =
        signum(lhs.width.toLong() * lhs.height - rhs.width.toLong() * rhs.height)
}
