/*
 * Holds one vacation video's display data, with optional ID, frame image and progress.
 */
package com.jalrenex.homework.entity.vacation

data class VacationVideoEntity(
    val videoID:Int?,
    val name: String,
    val url: String,
    val frameUrl: String?,
    val time: String,
    val progress: Double?,
    val duration:Long,
    val auditStatus: Int
)
