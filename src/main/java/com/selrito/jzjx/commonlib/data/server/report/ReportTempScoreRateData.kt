/*
 * Holds mutable score, average and class and grade rate values for one question number string;
 * Serializable allows Java serialization.
 */
package com.selrito.jzjx.commonlib.data.server.report

import java.io.Serializable

data class ReportTempScoreRateData (
    var avgScore: Double,
    var examQuestionNumber: String,
    var classScoreRate: Double,
    var gradeScoreRate: Double,
    var score: Double,
    var total: Int
): Serializable
