package com.jalrenex.lib.bean.resources

/**
 * 导出错题本 实体Bean
 */
data class MistakeExportData(
    val name: String?,
    val url: String?
)
