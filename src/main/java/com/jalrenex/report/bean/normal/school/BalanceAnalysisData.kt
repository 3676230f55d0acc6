/*
 * Pairs a class number with its nullable list of BalanceAnalysisSubject entries; both may be null.
 */
package com.jalrenex.report.bean.normal.school

data class BalanceAnalysisData(
    val classNum: String?,
    val subjects: List<BalanceAnalysisSubject>?
)
