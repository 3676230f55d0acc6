/*
 * Wraps a nullable list of TopStuData rows in a BaseData subclass.
 */
package com.jalrenex.report.bean.newncee.cls

import com.jalrenex.lib.bean.BaseData

data class TopStuBean(
    val data: List<TopStuData>?
) : BaseData()
