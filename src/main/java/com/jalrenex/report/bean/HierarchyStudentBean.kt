/*
 * Extends BaseData and carries a nullable HierarchyStudentData as its data field.
 */
package com.jalrenex.report.bean

import com.jalrenex.lib.bean.BaseData

data class HierarchyStudentBean(
    val data: HierarchyStudentData?
):BaseData()
