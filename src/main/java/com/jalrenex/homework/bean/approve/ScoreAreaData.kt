/*
 * Holds nullable position, size and priority integers, score entries and nested SubFrom settings.
 */
package com.jalrenex.homework.bean.approve

data class ScoreAreaData(
    val height: Int?,
    val left: Int?,
    val priority: Int?,
    val scoreNumArray: List<ScoreNumArray>?,
    val subFrom: SubFrom?,
    val top: Int?,
    val width: Int?
)
