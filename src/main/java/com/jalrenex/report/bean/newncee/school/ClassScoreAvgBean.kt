/*
 * Wraps a nullable list of ClassScoreAvgData rows in a BaseData subclass.
 */
package com.jalrenex.report.bean.newncee.school

import com.jalrenex.lib.bean.BaseData

data class ClassScoreAvgBean(
    val data: List<ClassScoreAvgData>?
) : BaseData()
