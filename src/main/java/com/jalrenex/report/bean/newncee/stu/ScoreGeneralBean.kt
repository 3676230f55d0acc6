/*
 * Wraps a nullable ScoreGeneralData payload in a BaseData response object.
 */
package com.jalrenex.report.bean.newncee.stu

import com.jalrenex.lib.bean.BaseData

data class ScoreGeneralBean(val data: ScoreGeneralData?) : BaseData()
