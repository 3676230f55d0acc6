/*
 * Wraps a nullable list of ScoreGeneralUnionData rows in a BaseData subclass.
 */
package com.jalrenex.report.bean.newncee.research

import com.jalrenex.lib.bean.BaseData

data class ScoreGeneralUnionBean(
        val data: List<ScoreGeneralUnionData>?
) : BaseData()
