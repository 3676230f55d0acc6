/*
 * Extends BaseData and carries one nullable StuNceeHierarchyData as data.
 */
package com.jalrenex.report.bean.normal.stu

import com.jalrenex.lib.bean.BaseData

data class StuNceeHierarchyBean(
    val data: StuNceeHierarchyData?,
) : BaseData()
