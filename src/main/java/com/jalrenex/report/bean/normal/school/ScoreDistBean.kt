/*
 * Wraps a nullable list of ScoreDistData rows on top of BaseData.
 */
package com.jalrenex.report.bean.normal.school

import com.jalrenex.lib.bean.BaseData

data class ScoreDistBean(
    val data: List<ScoreDistData>?
) : BaseData()
