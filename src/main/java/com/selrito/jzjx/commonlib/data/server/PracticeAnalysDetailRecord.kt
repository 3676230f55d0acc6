/*
 * One student's analysis-detail row; only isDisplayRate is mutable, and it defaults to true when
 * omitted.
 */
package com.selrito.jzjx.commonlib.data.server

data class PracticeAnalysDetailRecord(
    val answerStudent: Any,
    val avatar: Any,
    val name: String,
    val score: Any,
    val scoreRate: String,
    val studentId: Any,
    val submitTime: String,
    var isDisplayRate: Boolean = true
)
