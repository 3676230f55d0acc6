/*
 * Holds one quality task record in which every field is nullable, so readers must handle missing
 * values.
 */
package com.selrito.jzjx.commonlib.data.server.quality

/**
 * audience and evaluationSwitch are typed Any?, so callers must check their runtime type before
 * use.
 */
data class QualityTaskItem(
    val audience: Any?,
    val classNums: String?,
    val evaluationDate: String?,
    val evaluationSwitch: Any?,
    val id: Int?,
    val level: Int?,
    val name: String?,
    val progress: Double?,
    val status: Int?,
    val students: Int?,
    val studentsMark: Int?,
    val total: Int?,
    val year: Int?
)
