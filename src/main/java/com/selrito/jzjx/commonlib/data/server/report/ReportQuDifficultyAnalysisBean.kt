/*
 * BaseData response carrying a single non-null question difficulty analysis payload.
 */
package com.selrito.jzjx.commonlib.data.server.report

import com.jalrenex.lib.bean.BaseData

data class  ReportQuDifficultyAnalysisBean(var data: ReportQuDifficultyAnalysisData) : BaseData()
