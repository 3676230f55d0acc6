/*
 * Immutable exam record; as a data class, equality and copy cover every constructor field.
 */
package com.jalrenex.report.entity

data class TempRankExamEntity(
    val mode: Int,
    /**
     * 考试ID
     */
    val examID: Int,
    val name: String,
    val grade: String,
    val time: String,
    val type: String,
)
