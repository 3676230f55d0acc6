/*
 * All three status fields are nullable; finishedCount is a Double, while both flags are Int.
 */
package com.jalrenex.lib.bean.homework

data class VerifyStatusData(
    val finishedCount: Double?,/*完成题目数量*/
    val isAutoScore: Int?,/*是否同步批改*/
    val scoreAreaFlag: Int?/*是否显示得分区域*/
)
