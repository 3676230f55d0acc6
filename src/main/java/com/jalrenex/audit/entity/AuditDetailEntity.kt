/*
 * Immutable record of one numbered audit item's read count, workload, finish flag and questionDiv.
 */
package com.jalrenex.audit.entity

data class AuditDetailEntity (
    val id: Int,
    val number: Int,
    val readCount: Int,
    val workload: Int,
    val isFinish : Boolean,
    val questionDiv: String
)
