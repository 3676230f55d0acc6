/*
 * Wraps a nullable list of ScoreGeneralData and extends BaseData, so callers must handle null.
 */
package com.jalrenex.report.bean.newncee.research

import com.jalrenex.lib.bean.BaseData

data class ScoreGeneralBean(
    val data: List<ScoreGeneralData>?
) : BaseData()
