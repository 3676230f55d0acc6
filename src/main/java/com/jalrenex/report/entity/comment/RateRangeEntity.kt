/*
 * Pairs an id and a numeric min-to-max range with a Compose color.
 */
package com.jalrenex.report.entity.comment

import androidx.compose.ui.graphics.Color

data class RateRangeEntity(
    val id: Int,
    val min: Double,
    val max: Double,
    val color: Color
)
