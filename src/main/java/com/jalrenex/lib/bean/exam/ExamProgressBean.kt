/*
 * Extends BaseData with a nullable list of ExamProgressData entries.
 */
package com.jalrenex.lib.bean.exam

import com.jalrenex.lib.bean.BaseData

data class ExamProgressBean(
    val data: List<ExamProgressData>?
) : BaseData()
