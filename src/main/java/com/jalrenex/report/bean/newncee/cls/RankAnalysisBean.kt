/*
 * Wraps one nullable RankAnalysisData payload in a BaseData subclass.
 */
package com.jalrenex.report.bean.newncee.cls

import com.jalrenex.lib.bean.BaseData

data class RankAnalysisBean(val data: RankAnalysisData?) : BaseData()
