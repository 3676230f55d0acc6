/*
 * Carries read-only score-rate values, ids and nested chapter and material-group lists, with every
 * property nullable.
 */
package com.selrito.jzjx.commonlib.data.server.report

import java.io.Serializable

/**
 * Callers must null-check each field. Java serialization succeeds only if the list element types
 * are also serializable.
 */
data class ReportTempScoreRateDataV2(
    val avgScore: Double?,
    val bookChapters: List<ReportSubjectClsScoreRateChapter>?,
    val classScoreRate: Double?,
    val examPaperId: Int?,
    val examQuestionIds: String?,
    val examQuestionOrderIds: String?,
    val haveKnowledge: Int?,
    val isObjective: Int?,
    val materialGroup: List<ReportSubjectClsScoreRateMaterialGroup>?,
    val markInfoPointId: Int?,
    val questionOrder: String?,
    val schoolScoreRate: Double?,
    val score: Double?,
    val scoreRateContrast: Double?,
    val sheetDetailId: Int?,
    val statClassId: Int?,
    val statSchoolId: Int?,
    val total: Int?,
    val type: Int?
) : Serializable
