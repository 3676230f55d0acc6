/*
 * Holds the four task card categories, each a nullable list of TaskExam entries.
 */
package com.jalrenex.marking.bean

data class TaskData(
    /**改仲裁卡片*/
    val arbitrationList:List<TaskExam>?,
    /**赋分卡片*/
    val subjectiveMarkList:List<TaskExam>?,
    /**三评复评卡片*/
    val threeMarkList:List<TaskExam>?,
    /**客观题卡片*/
    val chooseHandleList:List<TaskExam>?
)
