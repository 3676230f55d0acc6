/*
 * Wraps a nullable list of ExamRateData and extends BaseData.
 */
package com.jalrenex.lib.bean.exam

import com.jalrenex.lib.bean.BaseData

data class ExamRateBean(
    val data: List<ExamRateData>?
) : BaseData()
