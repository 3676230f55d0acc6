package com.jalrenex.report.bean

import com.jalrenex.lib.bean.BaseData

/**
 * 教师端班级列表
 */
data class TchReportClassBean(
    val data: MutableList<TchReportClass>?,
) : BaseData()
