/*
 * Immutable record of one quality task, mostly display strings plus a numeric progress rate and
 * status code.
 */
package com.selrito.jzjx.commonlib.drive.quality

data class QualityTaskEntity(
    val id: Int,
    val name: String,
    val year: Int,
    val grade: String,
    val stuCount: String,
    val date: String,
    val progress: String,
    val progressRate: Float,
    val status: Int
)
