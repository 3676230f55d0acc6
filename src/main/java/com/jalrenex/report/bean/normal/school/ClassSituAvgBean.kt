/*
 * Wraps a nullable list of per-class average rows in a BaseData subclass.
 */
package com.jalrenex.report.bean.normal.school

import com.jalrenex.lib.bean.BaseData

data class ClassSituAvgBean(
    val data: List<ClassSituAvgData>?
) : BaseData()
