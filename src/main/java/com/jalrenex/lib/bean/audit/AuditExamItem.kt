/*
 * One exam with its year, level, type and nullable list of papers.
 */
package com.jalrenex.lib.bean.audit

data class AuditExamItem(
    var examId: Int?,
    var examName: String?,
    var examPapers: List<AuditExamPaper>?,
    var level: Int?,
    var type: Int?,
    var year: Int?
)
