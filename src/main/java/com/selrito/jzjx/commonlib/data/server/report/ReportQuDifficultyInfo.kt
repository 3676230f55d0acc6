/*
 * Holds the difficult, medium and simple question entries, each as a non-null String rather than a
 * number.
 */
package com.selrito.jzjx.commonlib.data.server.report

import java.io.Serializable

data class ReportQuDifficultyInfo(
    var difficultQuestions: String,
    var mediumQuestions: String,
    var simpleQuestions: String,
) : Serializable
