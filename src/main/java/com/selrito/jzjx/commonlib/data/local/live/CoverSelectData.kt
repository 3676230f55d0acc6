/*
 * Cover resource id with a mutable selection flag and mask alpha; defaults are unselected and
 * alpha 0.
 */
package com.selrito.jzjx.commonlib.data.local.live

import java.io.Serializable

data class CoverSelectData(
    val resID: Int,
    var isSelected: Boolean = false,
    var maskAlpha: Float = 0F
) : Serializable
