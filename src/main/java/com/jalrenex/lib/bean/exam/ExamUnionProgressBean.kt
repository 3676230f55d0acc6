/*
 * Wraps a nullable list of ExamUnionProgressData entries and extends BaseData.
 */
package com.jalrenex.lib.bean.exam

import com.jalrenex.lib.bean.BaseData

data class ExamUnionProgressBean(
    val data: List<ExamUnionProgressData>?
) : BaseData()
