package com.jalrenex.report.bean.normal.union

import com.jalrenex.lib.bean.BaseData

//联考报表-班级均分竞争力分析
data class ClassCompeteAvgBean(
    val data: List<ClassCompeteAvgData>?
) : BaseData()
