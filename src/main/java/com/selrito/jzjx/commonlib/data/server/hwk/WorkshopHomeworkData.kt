/*
 * Holds one homework record's times, classes, subject and scoring fields; every property is
 * nullable, so each read must handle null.
 */
package com.selrito.jzjx.commonlib.data.server.hwk

import com.jalrenex.lib.bean.qa.WorkshopHomeworkClass

data class WorkshopHomeworkData(
    val beginTime: String?,
    val classNums: String?,
    val classes: List<WorkshopHomeworkClass>?,
    val code: String?,
    val endTime: String?,
    val homeworkName: String?,
    val hwId: Int?,
    val level: Int?,
    val scoreMode: Int?,
    val subjectId: Int?,
    val subjectName: String?,
    val year: Int?
)
