/*
 * Holds one exam from the task list together with its subject entries.
 */
package com.jalrenex.audit.bean

data class AuditExamRecord(

    val examId: Int?,

    val examName: String?,

    val level: Int?,

    val year: Int?,

    val examPaperExamineVOS: List<AuditExamVOS>?,

    )
