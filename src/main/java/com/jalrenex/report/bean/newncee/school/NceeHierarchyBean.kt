/*
 * Wraps a nullable NceeHierarchyData in a BaseData subclass, which table() reads.
 */
package com.jalrenex.report.bean.newncee.school

import com.jalrenex.lib.bean.BaseData

data class NceeHierarchyBean(
    val data: NceeHierarchyData?,
) : BaseData()
