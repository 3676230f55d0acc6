/*
 * Holds one class's parallel-class analysis row: class number, elective group name and per-subject
 * results.
 */
package com.jalrenex.report.bean.newncee.school

data class BalanceAnalysisData(
    /** 班级名称 */
    val classNum: String?,
    /** 选科组名 */
    val eleccombName: String?,
    /** 平行班分析内容 */
    val subjectList: List<BalanceAnalysisSubject>?
)
