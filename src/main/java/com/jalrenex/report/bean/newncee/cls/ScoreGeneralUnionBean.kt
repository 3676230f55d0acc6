/*
 * Wraps a nullable list of ScoreGeneralUnionData entries in a BaseData subclass.
 */
package com.jalrenex.report.bean.newncee.cls

import com.jalrenex.lib.bean.BaseData

data class ScoreGeneralUnionBean(
    val data: List<ScoreGeneralUnionData>?
) : BaseData()
