package com.jalrenex.report.bean.normal.cls

import com.jalrenex.lib.bean.BaseData

/**
 * 学生-学生分段分布
 */
data class StuLevelDistBean(

    val data: List<StuLevelDistData>?

): BaseData()
