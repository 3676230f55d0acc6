package com.jalrenex.lib.bean.resources

/**
 * 试卷列表数据
 */
data class ExamPaperListData (
    val examClassIds : String?,
    val examDate : String?,
    val examName : String?,
    val examPaperId : Int?,
    val hwId : Int?,
    val type : Int?
        )
