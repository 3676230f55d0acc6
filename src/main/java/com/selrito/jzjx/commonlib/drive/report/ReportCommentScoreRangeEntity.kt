/*
 * Describes one score band by ID, min and max bounds and Compose color, selected by default.
 */
package com.selrito.jzjx.commonlib.drive.report

import androidx.compose.ui.graphics.Color

data class ReportCommentScoreRangeEntity(
    val rangeID: Int,
    val min: Double,
    val max: Double,
    val color: Color,
    val isSelected: Boolean = true
)
