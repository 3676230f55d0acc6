/*
 * Carries the same paging fields as ProgressSchoolRateData, but its records list holds
 * ProgressTeacherRecord entries, and each field and list entry may be null.
 */
package com.jalrenex.marking.bean

data class ProgressTeacherData(
    val countId: Any?,
    val current: Int?,
    val hitCount: Boolean?,
    val maxLimit: Any?,
    val optimizeCountSql: Boolean?,
    val orders: List<Any?>?,
    val pages: Int?,
    val records: List<ProgressTeacherRecord?>?,
    val searchCount: Boolean?,
    val size: Int?,
    val total: Int?
)
