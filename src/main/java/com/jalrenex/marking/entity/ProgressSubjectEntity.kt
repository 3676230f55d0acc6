/*
 * Plain value holder for one exam subject's marking progress, grouping exam, paper and subject
 * identifiers with sheet and student counts, marking flags and a float progress.
 */
package com.jalrenex.marking.entity

data class ProgressSubjectEntity(
    val mode: Int,
    val examID: Int,
    val examPaperID: Int,
    val examName: String,
    val subjectID: Int,
    val subjectName: String,
    val sheetCount: Int,
    val studentCount: Int,
    val isClassMark: Boolean,
    val isAI: Boolean,
    val scoringMode: Int,
    val rollingMethod: Int,
    val hasGroupPermission: Boolean,
    val progress: Float
)
