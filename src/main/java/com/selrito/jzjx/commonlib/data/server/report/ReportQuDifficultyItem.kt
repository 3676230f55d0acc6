/*
 * Holds one question's order label, difficulty and class score rate; the order is a String.
 */
package com.selrito.jzjx.commonlib.data.server.report

import java.io.Serializable

data class ReportQuDifficultyItem(
    var classScoreRate: Double,
    var difficulty: Double,
    var questionOrder: String,
) : Serializable
