/*
 * Describes one exam's paper, subject and settings as nullable values, with its MarkQuItem entries
 * held in markList.
 */
package com.selrito.jzjx.commonlib.data.server.mark

/**
 * isExpand is the only var and defaults to true; being in the primary constructor, it also counts
 * in equals and hashCode.
 */
data class MarkTaskExam(
    val examId: Int?,
    val examPaperId: Int?,
    val examPaperName: String?,
    val examName: String?,
    val examStudentCount: Int?,
    val examType: Int?,
    val ifHasLeader: Int?,
    val ifMarkCountPaper: Boolean?,
    val ifMarkCountPerson: Boolean?,
    val ifMarkCountTotal: Boolean?,
    val isClass: Int?,
    val markList: List<MarkQuItem>?,
    val rollingMethod: Int?,
    val scoringMode: Int?,
    val sheetCount: Int?,
    val subjectId: Int?,
    val subjectName: String?,
    val type: Int?,

    var isExpand: Boolean = true // 试卷是否展开
)
