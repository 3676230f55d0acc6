/*
 * Wraps a nullable list of WeakSubjectData on top of BaseData.
 */
package com.jalrenex.report.bean

import com.jalrenex.lib.bean.BaseData

@Suppress("ALL")
data class WeakSubjectBean(val data: List<WeakSubjectData>?) : BaseData()
