/*
 * Describes one exam's task card: ids, names, counts, marking flags and a nested TaskItem list.
 */
package com.jalrenex.marking.bean

/**
 * Every field is nullable with no default, so each must be passed explicitly, possibly as null.
 */
data class TaskExam(
    val examId:Int?,
    val examPaperId:Int?,
    val examPaperName:String?,
    val examName:String?,
    val examStudentCount:Int?,
    val examType:Int?,
    val isClass:Int?,
    /**三评复评列表专属是否存在组长*/
    val ifHasLeader:Int?,
    val ifMarkCountPaper:Boolean?,
    val ifMarkCountPerson:Boolean?,
    val ifMarkCountTotal:Boolean?,
    val markList:List<TaskItem>?,
    /**三评复评列表专属,评分方式类型*/
    val rollingMethod:Int?,
    /**三评复评列表专属,评分模式*/
    val scoringMode:Int?,
    /**评卷页数*/
    val sheetCount:Int?,
    val subjectId:Int?,
    val subjectName:String?,
    val type:Int?,
)
