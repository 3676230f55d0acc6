package com.selrito.jzjx.commonlib.utils

import android.content.Context
import android.util.TypedValue

object DimenUtil {

    /** [dp] in whole pixels for this context's display density, rounded to the nearest pixel. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
            .let { (it + 0.5f).toInt() }
}
