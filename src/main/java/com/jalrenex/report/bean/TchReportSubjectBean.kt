package com.jalrenex.report.bean

import com.jalrenex.lib.bean.BaseData

/**
 * 科目列表
 */
data class TchReportSubjectBean(
    val data: MutableList<TchReportSubject>?,
) : BaseData()
