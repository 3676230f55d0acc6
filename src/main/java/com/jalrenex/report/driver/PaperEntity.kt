/*
 * Holds a question's id, index, quDiv and four nullable Double rates.
 */
package com.jalrenex.report.driver

data class PaperEntity(
    val questionID: Int,
    val index: Int,
    val quDiv: String,
    val personalRate: Double?,
    val classRate: Double?,
    val gradeRate: Double?,
    val unionRate: Double?
)
