/*
 * Immutable student entry; both homework record IDs are nullable and must be null-checked.
 */
package com.jalrenex.report.entity.comment

data class AnswerStudent(
    val id: Int,
    val name: String,
    val score: String,
    val level: String,
    val hwRecordID: Long?,
    val hwRecordStudentID: Int?,
)
