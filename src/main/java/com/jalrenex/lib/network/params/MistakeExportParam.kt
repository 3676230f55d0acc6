package com.jalrenex.lib.network.params

/**
 * 导出题目到错题集
 */
data class MistakeExportParam(
    val source: String,
    val examDate: String,
    val questionId: Int
)
