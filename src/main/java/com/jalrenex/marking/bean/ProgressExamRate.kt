/*
 * Holds the marking rate and subject details of one exam paper.
 */
package com.jalrenex.marking.bean

/**
 * The rate is a string, so callers must parse it before doing arithmetic.
 */
data class ProgressExamRate(
    //试卷id
    val examPaperId: Int?,
    //试卷名
    val examPaperName: String?,
    val examStudent: Int?,
    val id: Int?,
    val isClass: Int?,
    val ifHasAI: Int?,
    val normalAnwserSheet: Int?,
    val rate: String?,
    val rollingMethod: Int?,
    val scoringMode: Int?,
    val subjectId: Int?,
    //科目名称
    val subjectName: String?
)
