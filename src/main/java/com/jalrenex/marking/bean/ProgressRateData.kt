/*
 * Holds one exam paper's progress record and nests its groups as ProgressRateGroup entries; every
 * property, and each list element, may be null.
 */
package com.jalrenex.marking.bean

data class ProgressRateData(
    val examMarkIds: String?,
    val examPaperId: Int?,
    val examPaperName: String?,
    val examStudent: Int?,
    val groupList: List<ProgressRateGroup?>?,
    val id: Any?,
    val isClass: Int?,
    val normalAnwserSheet: Int?,
    val rate: String?,
    val rollingMethod: Int?,
    val scoringMode: Int?,
    val subjectId: Int?,
    val subjectName: String?
)
