/*
 * Wraps a nullable list of per-subject union score rows, extending BaseData.
 */
package com.jalrenex.report.bean.newncee.school

import com.jalrenex.lib.bean.BaseData

data class ScoreGeneralUnionBean(val data: List<ScoreGeneralUnionData>?) : BaseData()
