/*
 * Holds a nullable list of nullable school entries, extending BaseData.
 */
package com.jalrenex.report.bean.normal.union

import com.jalrenex.lib.bean.BaseData

data class UnionSchoolBean(
    val data: List<UnionSchoolData?>?
) : BaseData()
