/*
 * Describes one exam-paper question's class and grade results, with optional chapter and
 * material-group lists. Its numbers and strings are non-null, while the two lists,
 * markInfoPointId, sheetDetailId and type accept null.
 */
package com.selrito.jzjx.commonlib.data.server.report

import java.io.Serializable

data class ReportSubjectClsScoreRateData(
    /**
     * 班级平均分
     */
    val avgScore: Double,
    val bookChapters: List<ReportSubjectClsScoreRateChapter>?,
    /**
     * 班级得分率
     */
    val classScoreRate: Double,
    val examPaperId: Int,
    val examQuestionIds: String,
    /**
     * 是否为客观题
     */
    val isObjective: Int,
    /**
     * 材料组
     */
    val materialGroup: List<ReportSubjectClsScoreRateMaterialGroup>?,
    val markInfoPointId: Int?,
    val questionOrder: String,
    /**
     * 年级得分率
     */
    val schoolScoreRate: Double,
    /**
     * 得分
     */
    val score: Double,
    /**
     * 和年级得分率增减对比
     */
    val scoreRateContrast: Double,
    /**
     * 班级id
     */
    val statClassId: Int,
    /**
     * 年级id
     */
    val statSchoolId: Int,
    val sheetDetailId: Int?,
    /**
     * 有知识点
     */
    val haveKnowledge: Int,
    /**
     * 总分
     */
    val total: Int,
    val type: Int?
) : Serializable
