/*
 * Per-question analysis; details is nullable, and scoreRate is text, not a number.
 */
package com.jalrenex.lib.bean.qa

data class HwkAnalysisQuDetail(
    val details: List<HwkAnalysisQuDetailItem>?,
    val questionOrder: Int, // 题目序号
    val questionTypeName: String, // 题目类型
    val realTypeId: Int,
    val scoreRate: String // 得分率
)
