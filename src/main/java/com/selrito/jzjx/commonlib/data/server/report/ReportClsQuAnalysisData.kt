/*
 * Holds five question-score values as non-null strings, one property for each.
 */
package com.selrito.jzjx.commonlib.data.server.report

data class ReportClsQuAnalysisData(
    var questionScore1: String,
    var questionScore2: String,
    var questionScore3: String,
    var questionScore4: String,
    var questionScore5: String,
)
