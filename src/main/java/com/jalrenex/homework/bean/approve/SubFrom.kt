/*
 * Nested in ScoreAreaData; holds nullable score-frame settings and an optional SourceData.
 */
package com.jalrenex.homework.bean.approve

data class SubFrom(
    val regionalStyle: Int?,
    val score: Int?,
    val scoreFrameNums: Int?,
    val scoreFrameSortType: Int?,
    val sourceData: SourceData?,
    val subType: Int?
)
