/*
 * Wraps a nullable list of StuBigTableData rows on top of BaseData.
 */
package com.jalrenex.report.bean.newncee.cls

import com.jalrenex.lib.bean.BaseData

data class StuBigTableBean(
    val data: List<StuBigTableData>?
) : BaseData()
