/*
 * Immutable UI state for a report comment view, tying exam, paper, class and question IDs to the
 * raw question-number and class score-rate lists.
 */
package com.selrito.jzjx.commonlib.drive.report

import com.selrito.jzjx.commonlib.data.server.report.ReportSubjectClsScoreRateData

/**
 * All fields have defaults (IDs -1, empty text and lists), so an empty instance can be built.
 */
data class ReportCommentUiData(
    val statID: Int = -1,
    val examID: Int = -1,
    val examPaperID: Int = -1, //试卷ID
    val classNum: String = "", //班级标识
    val quNumber: String = "", //题号
    val subjectID: Int = -1, //科目ID
    val quID: Int = -1, //题ID
    val originQuNumberList: List<ReportCommentQuNumberEntity> = emptyList(), //原始题号列表
    val sourceList: List<ReportSubjectClsScoreRateData> = emptyList(), //原始班级得分率数据列表
    val hasKnowledge: Boolean = true //是否具有知识点
)
