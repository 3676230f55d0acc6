/*
 * Carries a nullable list of TopStuData in a BaseData subclass, and data-class equality compares
 * only that list.
 */
package com.jalrenex.report.bean.normal.cls

import com.jalrenex.lib.bean.BaseData

data class TopStuBean(
    val data: List<TopStuData>?
) : BaseData()
