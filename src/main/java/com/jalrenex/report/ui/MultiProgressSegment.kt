/*
 * Pairs a float amount with a Compose color and text label.
 */
package com.jalrenex.report.ui

import androidx.compose.ui.graphics.Color

data class MultiProgressSegment(
    val value: Float,
    val color: Color,
    val label: String
)
