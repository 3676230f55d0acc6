/*
 * Response wrapper adding a nullable list of ScoreDistData to BaseData.
 */
package com.jalrenex.report.bean.normal.union

import com.jalrenex.lib.bean.BaseData

data class ScoreDistBean(
    val data : List<ScoreDistData>?
): BaseData()
