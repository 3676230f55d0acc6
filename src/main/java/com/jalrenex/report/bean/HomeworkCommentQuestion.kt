package com.jalrenex.report.bean

/**
 * One answer-sheet question. The existing comments say objective questions use selectType null or
 * 0, while original combination questions may also use 1 or 2.
 */
data class HomeworkCommentQuestion(
    /**
     * 是否是客观题 0 不是，1 是
     */
    val isObjective: Int?,
    /**
     * 客观题是否为原组合题  0 否，1 是
     */
    val isOriginalCombination: Int?,
    /**
     * 客观题选项，例如 A、B、C、D 和 ①、②、③、④
     */
    val question: String?,
    val questionObj: List<HomeworkCommentSubQuestion>?,
    val regionalStyle: Int?,
    /**
     * 客观题默认 null 和 0，原组合题是 null 、0、1、2
     */
    val selectType: Int?,
    /**
     * 客观题具体题号 6，7.a，7.b
     */
    val questionOrder: String?,
    val sheetDetailId: Long?,
)
