/*
 * Holds a homework's title, end time, correction settings and finished and unfinished student
 * lists, all nullable.
 */
package com.jalrenex.homework.bean

data class HwkDetailData(
    val correctFlag: Int?,
    val correctObjQuestionVOList: List<CorrectObjQuestionVO>?,
    val correctType: Int?,
    val endTime: String?,
    val finishStudents: List<HwkDetailStudent>?,
    val title: String?,
    val unFinishStudents: List<HwkDetailStudent>?,
    val viewReport: Int?
)
