package com.jalrenex.report.bean.normal.cls

import com.jalrenex.lib.bean.BaseData

/**
 * 学生大表
 */
data class StuBigTableBean(

    val data: List<StuBigTableData>?

): BaseData()
