/*
 * Wraps one nullable NceeHierarchyData payload in a BaseData subclass.
 */
package com.jalrenex.report.bean.newncee.cls

import com.jalrenex.lib.bean.BaseData

data class NceeHierarchyBean(val data: NceeHierarchyData?) : BaseData()
