/*
 * One knowledge point's name and average score rate, plus an optional mutable local name.
 */
package com.selrito.jzjx.commonlib.data.local

data class ExamAnalyMastered(
    val name: String,
    val scoreRateAvg: Double,
    var localName: String? = null
)
