package com.jalrenex.lib.bean.resources

import com.jalrenex.lib.bean.BaseData

/**
 * 导出错题本
 */
data class MistakeExportBean(
    val data: MistakeExportData?
) : BaseData()
