/*
 * Optional sort and score-range settings; each nullable field defaults to null, and isShowProgress
 * defaults to false.
 */
package com.jalrenex.marking.entity

data class MarkingParams(
    val sortType: Int? = null,
    val minScore: Double? = null,
    val maxScore: Double? = null,
    val isShowProgress: Boolean = false
)
