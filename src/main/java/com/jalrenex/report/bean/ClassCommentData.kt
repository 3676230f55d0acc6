/*
 * Holds five nullable questionScore fields, each kept as a string.
 */
package com.jalrenex.report.bean

data class ClassCommentData(
    val questionScore1: String?,
    val questionScore2: String?,
    val questionScore3: String?,
    val questionScore4: String?,
    val questionScore5: String?,
)
