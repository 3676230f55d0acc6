package com.jalrenex.report.bean.newncee.school

/** 平行班分析组合内容 */
data class BalanceCombinationData(
    /** 创建时间 */
    val createTime: String?,
    /** 第一科目 */
    val firstSubjectId: Int?,
    /** ID */
    val id: Int?,
    /** 名称 */
    val name: String?,
    /** 第二科目 */
    val secondSubjectId: Int?,
    /** 包含科目 */
    val subjectIds: String?,
    /** 第三科目 */
    val thirdSubjectId: Int?,
    /** 选科组合类型 */
    val type: Int?
)
