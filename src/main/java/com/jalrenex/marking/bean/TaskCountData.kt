package com.jalrenex.marking.bean

/**
 * Every count is nullable, so a missing count stays null rather than becoming zero; callers choose
 * the default.
 */
data class TaskCountData(
    /**改仲裁卡片 任务数*/
    val arbitrationCount:Int?,
    /**客观题卡片 任务数*/
    val chooseHandleCount:Int?,
    /**赋分卡片 任务数 */
    val markCount:Int?,
    /**三评复评卡片 任务数 */
    val threeMarkCount:Int?
)
