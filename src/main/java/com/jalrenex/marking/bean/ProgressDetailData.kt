/*
 * Holds one question's progress counts, with nested detailVOList entries for a finer breakdown;
 * every field is nullable.
 */
package com.jalrenex.marking.bean

/**
 * Flags such as ifSingle and isOption are nullable Int, not Boolean, so each holds whatever number
 * the response carries.
 */
data class ProgressDetailData(
    val arbitrationWorkload: Int?,
    val denominator: Int?,
    val detailVOList: List<ProgressDetailVO?>?,
    val examPaperId: Int?,
    val examQuestionGroup: String?,
    val ifSingle: Int?,
    val isBlankCount: Int?,
    val isOption: Int?,
    val needDenominator: Int?,
    val questionNum: String?,
    val readCount: Int?,
    val ruleScore: Int?,
    val sheetDetailId: Int?,
    val waitAbnormalCount: Int?,
    val wholeDenominator: Int?,
    val wholeReadCount: Int?,
    val workloadAll: Int?,
    val workloadThree: Int?,
    val wholeGroupReadCount: Int?,
    val wholeGroupDenominator: Int?
)
