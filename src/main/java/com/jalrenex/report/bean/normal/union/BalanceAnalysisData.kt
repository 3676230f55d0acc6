/*
 * Pairs a class or grade label with its per-subject balance-analysis rows.
 */
package com.jalrenex.report.bean.normal.union

data class BalanceAnalysisData(
    val classNum: String?,  //类型-班号/年级
    val subjects: List<BalanceAnalysisSubject>?  //学科数据列表
)
