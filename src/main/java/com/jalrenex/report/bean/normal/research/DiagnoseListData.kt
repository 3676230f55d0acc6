package com.jalrenex.report.bean.normal.research

/**
 * 诊断点数据
 */
data class DiagnoseListData (
    val point: String?,
    val questionOrder: String?
)
