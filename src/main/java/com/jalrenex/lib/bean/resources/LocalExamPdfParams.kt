package com.jalrenex.lib.bean.resources

/**
 * 本地组卷pdf入参
 * @property title String
 * @property level Int
 * @property subjectId Int
 * @property questionList List<LocalExamParamsQuestion>
 * @constructor
 */
data class LocalExamPdfParams(
    val title: String,
    var level: Int,
    var subjectId: Int,
    val questionList: List<LocalExamParamsQuestion>
)
