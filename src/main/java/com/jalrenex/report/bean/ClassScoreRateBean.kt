/*
 * Extends BaseData to wrap a nullable list of ClassScoreRateData.
 */
package com.jalrenex.report.bean

import com.jalrenex.lib.bean.BaseData

data class ClassScoreRateBean(val data: List<ClassScoreRateData>?) : BaseData()
