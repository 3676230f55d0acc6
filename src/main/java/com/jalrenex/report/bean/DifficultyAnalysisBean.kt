/*
 * Extends BaseData with one nullable DifficultyAnalysisData value in data, shaped like
 * CriticalStuBean.
 */
package com.jalrenex.report.bean

import com.jalrenex.lib.bean.BaseData

data class DifficultyAnalysisBean(
    val data: DifficultyAnalysisData?
) : BaseData()
