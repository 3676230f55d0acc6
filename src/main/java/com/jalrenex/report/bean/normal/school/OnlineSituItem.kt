/*
 * Holds one entry's number, percentage, rank and score; every field may be null.
 */
package com.jalrenex.report.bean.normal.school

data class OnlineSituItem(
    val number: Int?,
    val onlineId: Int?,
    val onlineName: String?,
    val percentage: Double?,
    val rankUnion: Int?,
    val score: Double?
)
