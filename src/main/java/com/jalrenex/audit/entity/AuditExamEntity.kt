/*
 * Immutable exam record holding a name, a grade and a list of AuditSubjectEntity entries.
 */
package com.jalrenex.audit.entity

data class AuditExamEntity (
    val examID: Int,
    val name: String,
    val grade: String,
    val subjectList: List<AuditSubjectEntity>
)
