/*
 * Immutable record pairing an exam paper and subject with a rate kept as text; every property is
 * nullable.
 */
package com.jalrenex.lib.bean.exam

data class ExamProgressRate(
    val examPaperId: Int?,
    val examPaperName: String?,
    val examStudent: Int?,
    val id: Int?,
    val ifHasLeader: Int?,
    val isClass: Int?,
    val normalAnwserSheet: Int?,
    val rate: String?,
    val rollingMethod: Int?,
    val scoringMode: Int?,
    val subjectId: Int?,
    val subjectName: String?
)
