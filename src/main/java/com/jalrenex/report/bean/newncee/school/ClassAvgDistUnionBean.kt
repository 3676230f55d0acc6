/*
 * Wraps a nullable list of ClassAvgDistUnionData rows in a BaseData subclass.
 */
package com.jalrenex.report.bean.newncee.school

import com.jalrenex.lib.bean.BaseData

data class ClassAvgDistUnionBean(
    val data: List<ClassAvgDistUnionData>?
) : BaseData()
