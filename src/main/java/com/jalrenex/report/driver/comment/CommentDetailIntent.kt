/*
 * Defines the closed set of actions for a comment detail screen: three Init variants that start it
 * from different parameter sets, then click, show and refresh events.
 */
package com.jalrenex.report.driver.comment

import com.jalrenex.lib.entity.FuncEntity
import com.jalrenex.report.entity.comment.AnswerStatisticEntity
import com.jalrenex.report.entity.comment.CommentStuEntity

/**
 * Because the class is sealed, a when over it can be exhaustive, so a new subclass forces every
 * such when to handle it.
 */
sealed class CommentDetailIntent {

    data class Init(
        val commentMode: Int,
        val mode: Int,
        val isUnion: Boolean,
        val statID: Int,
        val schoolID: Int?,
        val examID: Int,
        val classNum: String?,
        val classType: Int?,
        val subjectID: Int,
        val subjectName: String,
        val defQuestionNum: String? = null
    ) : CommentDetailIntent()

    /**
     * Identifies its data by homeworkID and a Long sheetDetailID rather than by examID.
     */
    data class InitHomework(
        val commentMode: Int,
        val homeworkID: Int,
        val homeworkScoreMode: Int,
        val sheetDetailID: Long,
        val subjectID: Int,
        val classNum: String?,
        val isWhole: Boolean,
        val defQuestionNum: String? = null
    ) : CommentDetailIntent()

    /**
     * Combines examID with sheetDetailID and markInfoPointID, unlike the other two Init variants.
     */
    data class InitTemp(
        val commentMode: Int,
        val mode: Int,
        val schoolID: Int?,
        val examID: Int,
        val classNum: String?,
        val classType: Int?,
        val subjectID: Int,
        val type: Int,
        val sheetDetailID: Long,
        val markInfoPointID: Int,
        val defQuestionNum: String? = null
    ) : CommentDetailIntent()

    //显示题统计方式.
    data class ClickIndicator(val entity: FuncEntity) : CommentDetailIntent()

    //显示导航的题目.
    data class ClickQuestionNum(val questionNum: String) : CommentDetailIntent()

    //显示得分率范围.
    data class ClickRateRange(val rangeID: Int) : CommentDetailIntent()

    //显示题目.
    data object ExpandQuestion : CommentDetailIntent()

    //显示整体信息
    data class ShowNav(val isShow: Boolean) : CommentDetailIntent()

    /**
     * Like ShowCriteria and ShowStuComment, the payload defaults to null, so hiding can be sent
     * with only false.
     */
    data class ShowDist(
        val isShow: Boolean,
        val entity: AnswerStatisticEntity? = null
    ) : CommentDetailIntent()

    data class ShowCriteria(
        val isShow: Boolean,
        val title: String? = null
    ) : CommentDetailIntent()

    data class ShowStuComment(
        val isShow: Boolean,
        val stu: CommentStuEntity? = null
    ) : CommentDetailIntent()
    /**
     * As a data object it has one instance, and its toString is its name.
     */
    data object RefreshAll : CommentDetailIntent()
}
