/*
 * Read-only record of one exam, carrying its grade, type and subject entries.
 */
package com.selrito.jzjx.commonlib.drive.audit

data class AuditExamEntity(
    val id: Int,
    val name: String,
    val gradeName: String,
    val typeName: String,
    val subjectList: List<AuditExamSubjectEntity>
)
