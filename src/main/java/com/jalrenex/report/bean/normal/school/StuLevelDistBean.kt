/*
 * Wraps a nullable list of StuLevelDistData rows on top of BaseData.
 */
package com.jalrenex.report.bean.normal.school

import com.jalrenex.lib.bean.BaseData

data class StuLevelDistBean(
    val data: List<StuLevelDistData>?
) : BaseData()
