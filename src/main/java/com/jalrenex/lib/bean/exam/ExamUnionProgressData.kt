/*
 * Holds one school's figures (finished and total workload counts, a rate and a read status), with
 * every field nullable.
 */
package com.jalrenex.lib.bean.exam

data class ExamUnionProgressData(
    val finished: Int?,
    val rate: Double?,
    val readStatus: Int?,
    val schoolId: Int?,
    val schoolName: String?,
    val workloadAll: Int?
)
