/*
 * Wraps a nullable list of ClassCompeteFrontData rows on top of BaseData.
 */
package com.jalrenex.report.bean.normal.union

import com.jalrenex.lib.bean.BaseData

data class ClassCompeteFrontBean(
    val data: List<ClassCompeteFrontData>?
) : BaseData()
