/*
 * Immutable record of one behavior entry, holding its display texts and optional identifying
 * numbers.
 */
package com.selrito.jzjx.commonlib.drive.report

/**
 * Omitted ids and score default to -1, and both flags default to false.
 */
data class RptSortChildEntity(
    val behavior: Int,
    val name: String,
    val desc: String,
    val behaviorName: String,
    val statID: Int = -1,
    val examID: Int = -1,
    val subjectID: Int = -1,
    val stuID: Int = -1,
    val clsNum: String = "",
    val score: Double = -1.0,
    val isObjective: Boolean = false,
    val isTemp: Boolean = false,
)
