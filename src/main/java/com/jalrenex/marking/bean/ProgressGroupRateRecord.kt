/*
 * Stores one record with a school id and name, integer counts and a Double rate.
 */
package com.jalrenex.marking.bean

/**
 * Every field is nullable, so callers must supply defaults.
 */
data class ProgressGroupRateRecord(
    val finished: Int?,
    val normalAnwserSheet: Int?,
    val rate: Double?,
    val readStatus: Int?,
    val schoolId: Int?,
    val schoolName: String?,
    val studentCount: Int?,
    val workloadAll: Int?
)
