/*
 * Sealed set of actions sent to the report comment screen. Two of them load a class and subject
 * from score-rate data. The others refresh, select a question, info or score range, step to the
 * previous or next item, toggle expansions, or report measured heights.
 */
package com.selrito.jzjx.commonlib.drive.report

import com.selrito.jzjx.commonlib.data.server.report.ReportSubjectClsScoreRateBean
import com.selrito.jzjx.commonlib.data.server.report.ReportTempScoreRateBeanV2

sealed class ReportCommentIntent {
    // 更换班级和科目
    data class Init(
        val statID: Int, val examID: Int, val classNum: String,
        val subjectID: Int,
        val bean: ReportSubjectClsScoreRateBean,
        val defQuNum: String? = null
    ) :
        ReportCommentIntent()

    /**
     * Same as Init, but built from the V2 temp score-rate bean and carrying no statID.
     */
    data class InitTemp(
        val examID: Int, val classNum: String,
        val subjectID: Int,
        val bean: ReportTempScoreRateBeanV2,
        val defQuNum: String? = null
    ) :
        ReportCommentIntent()

    // 刷新数据
    data object Refresh : ReportCommentIntent()

    // 选择题号
    data class SelectedQuNumber(val quNumber: String) : ReportCommentIntent()

    data class SelectedInfo(val infoID: Int): ReportCommentIntent()

    // 选择分数区间
    data class SelectedScoreRange(val rangeID: Int) : ReportCommentIntent()

    // 点击上一个
    data object Previous : ReportCommentIntent()

    // 点击下一个
    data object Next : ReportCommentIntent()

    // 展开同类题目
    data object ExapndSimilar : ReportCommentIntent()

    // 展开题目选择
    data object ExpandQu : ReportCommentIntent()

    data object ExpandThread : ReportCommentIntent()

    // 更新答案高度
    data class UpdateAnswerQuHeight(val index: Int, val height: Int) :
        ReportCommentIntent()

    /**
     * Carries an item index and its measured height, as UpdateAnswerQuHeight does, but for similar
     * questions.
     */
    data class UpdateSimilarQuHeight(val index: Int, val height: Int) :
        ReportCommentIntent()
}
