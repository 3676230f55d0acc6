/*
 * Read-only record of one exam subject's paper, end time and audit status.
 */
package com.selrito.jzjx.commonlib.drive.audit

data class AuditExamSubjectEntity(
    val paperID: Int,
    val name: String,
    val endTime: String,
    val isEnd: Boolean,
    val auditStatus: Int
)
