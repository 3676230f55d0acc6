/*
 * Descriptive record of one homework: subject, page range, counts, scoring mode, sheet marks and
 * identifiers.
 */
package com.jalrenex.lib.bean.homework

/**
 * Every property is nullable and endPage is typed Any?, so callers must null-check or cast before
 * use.
 */
data class HomeworkBaseInfoData(
    val endPage: Any?,
    val homeworkType: Int?,
    val hwSheetMarkVOS: List<HwSheetMarkVOS>?,
    val name: String?,
    val numberCount: Int?,
    val pageCount: Int?,
    val schoolName: String?,
    val scoreMode: Int?,
    val startPage: Int?,
    val subjectId: Int?,
    val subjectName: String?,
    val type: Int?,
    val urls: String?,
    val uuid: String?
)
