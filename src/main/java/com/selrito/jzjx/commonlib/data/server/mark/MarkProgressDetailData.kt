/*
 * Marking progress for one question: per-teacher rows in detailVOList, alongside the question's
 * own totals and rule score.
 */
package com.selrito.jzjx.commonlib.data.server.mark

data class MarkProgressDetailData(
    val detailVOList: List<MarkProgressDetailItem>,
    val examPaperId: Int,//试卷id
    val examQuestionGroup: String?,//试题分组id
    val isBlankCount: Int?,
    val isOption: Int,//是否是选择题
    val questionNum: String,//题号
    val readCount: Int,//已阅份数
    val ruleScore: Int,//规则分数
    val workloadAll: Int//阅卷工作量

)
