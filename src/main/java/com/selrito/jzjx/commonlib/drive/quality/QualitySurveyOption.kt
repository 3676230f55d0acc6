/*
 * Holds one answer option with its score. isSelected defaults to false.
 */
package com.selrito.jzjx.commonlib.drive.quality

data class QualitySurveyOption(
    val id: Int,
    val index: Int,
    val content: String,
    val score: Double,
    val answer: String,
    val option: String,
    val isSelected: Boolean = false
)
