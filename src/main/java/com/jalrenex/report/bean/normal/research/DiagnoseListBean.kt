package com.jalrenex.report.bean.normal.research

import com.jalrenex.lib.bean.BaseData

/**
 * 诊断列表
 */
data class DiagnoseListBean (
    val `data`: List<DiagnoseListData>?
): BaseData()
