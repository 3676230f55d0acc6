package com.jalrenex.report.bean

/**
 * 知识点掌握度分析--班级得分率
 */
data class ClassScoreRateData(
    val avgScore:Double?,
    val bookChapters:List<ClassScoreRateChapter>?,
    val classScoreRate:Double?,
    val examPaperId:Int?,
    val examQuestionIds:String?,
    val examQuestionOrderIds:String?,//试题排序
    val isObjective:Int?,//0-主观 1-客观
    val materialGroup:List<ClassScoreRateMaterial>?,
    val markInfoPointId:Int?,
    val maxScoreRateUnion:Double?,
    val questionOrder:String?,
    val schoolScoreRate:Double?,
    val score:Double?,
    val scoreRateContrast:Double?,
    val scoreRateContrastUnion:Double?, //班级知识点掌握度与联考对比
    val scoreRateUnion:Double?,//班级与联考对比
    val sheetDetailId:Int?,
    val statClassId:Int?,
    val statSchoolId:Int?,
    val statUnionId:Int?,
    val haveKnowledge:Int?,//判断当前试题是否有对应的章节
    val total:Int?,
    val type:Int?, //1.累计积分 2.累计无积分 3.无积分 4本题说明
)
