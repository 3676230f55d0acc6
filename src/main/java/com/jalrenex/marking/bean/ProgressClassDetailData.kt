/*
 * One row linking class, question and teacher to read and workload counts; every field may be
 * null.
 */
package com.jalrenex.marking.bean

data class ProgressClassDetailData(
    val classNum: String?,
    val examPaperId: Int?,
    val questionNum: String?,
    val readCount: Int?,
    val teacherName: String?,
    val workload: Int?
)
