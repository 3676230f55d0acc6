/*
 * Wraps a nullable list of ScoreDistData rows and extends BaseData.
 */
package com.jalrenex.report.bean.newncee.research

import com.jalrenex.lib.bean.BaseData

data class ScoreDistBean(
    val data: List<ScoreDistData>?
) : BaseData()
