/*
 * Counts, status, subject name and a cut-off time string for one exam paper.
 */
package com.jalrenex.lib.bean.audit

data class AuditExamPaper(
    var examPaperId: Int?,
    var reviewCount: Int?,
    var status: Int?,
    var subjectName: String?,
    var totalCount: Int?,
    var cutOffTime: String?
)
