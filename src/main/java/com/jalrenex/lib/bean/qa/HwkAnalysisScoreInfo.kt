/*
 * Holds the student count for one score level in the distribution.
 */
package com.jalrenex.lib.bean.qa

data class HwkAnalysisScoreInfo(
    val scoreLevel: Int, // 分数等级(0-59)
    val studentNum: Int // 得到该分数的人数
)
