/*
 * Response wrapper extending BaseData whose payload is a nullable list of per-class balance
 * analyses.
 */
package com.jalrenex.report.bean.normal.school

import com.jalrenex.lib.bean.BaseData

data class BalanceAnalysisBean(
    val data: List<BalanceAnalysisData>?
): BaseData()
