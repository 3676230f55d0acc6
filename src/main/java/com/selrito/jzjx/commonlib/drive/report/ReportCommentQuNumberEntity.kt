/*
 * Display data for one question number: its color, score range, item-score flag and selection
 * state.
 */
package com.selrito.jzjx.commonlib.drive.report

import androidx.compose.ui.graphics.Color

data class ReportCommentQuNumberEntity(
    val quNumber: String,
    val color: Color,
    val rangeID: Int,
    val isItemScore: Boolean,
    val isSelected: Boolean = false
)
