/*
 * Declares, as a sealed hierarchy, every action that a comment-students screen can send, so a
 * `when` over CommentStuIntent can be exhaustive without an else branch. The Init, InitTemp,
 * InitHomework and InitSub cases carry the parameters for loading one data source, while the
 * remaining cases each carry a single filter, scoring or editing change.
 */
package com.jalrenex.report.driver.comment

import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.report.entity.comment.CommentStuEntity
import java.math.BigDecimal

/**
 * @description : 接收到的意图
 **/
sealed class CommentStuIntent {

    // 初始化
    data class Init(
        @SchoolComment.CommentMode val commentMode: Int,
        val item: String,
        val statID: Int,
        val schoolID: Int?,
        val classType: Int?,
        val classNum: String?,
        val subjectID: Int,
        val isObjective: Boolean,
        val statClassID: Int,
        val statSchoolID: Int,
        val statUnionID: Int?,
        val isItemScore: Boolean,
        val isUnion: Boolean,
    ) : CommentStuIntent()

    // 按考试、题号初始化
    data class InitTemp(
        @SchoolComment.CommentMode val commentMode: Int,
        val item: String,
        val schoolID: Int?,
        val examID: Int,
        val classNum: String?,
        val subjectID: Int,
        val questionNum: String,
        val sheetDetailID: Long,
        val markInfoPointID: Int,
        val isObjective: Boolean,
    ) : CommentStuIntent()

    /**
     * The item is nullable, so a receiver must handle a selection that carries no filter item.
     */
    data class SelectFilter(val item: FilterItemEntityV2?) : CommentStuIntent()

    data class SwitchJudgment(val judgement: BigDecimal?) : CommentStuIntent()

    /**
     * The score arrives as raw text; a receiver must parse it and handle empty or non-numeric
     * input.
     */
    data class InputScore(val value: String) : CommentStuIntent()

    data class InputPercent(val value: String) : CommentStuIntent()

    data class SelectOption(val option: Int) : CommentStuIntent()

    data class ExpandEdit(val isExpand: Boolean) : CommentStuIntent()

    data class ShowFilter(val isShow: Boolean) : CommentStuIntent()

    /**
     * The callback defaults to null; because data class equality compares lambdas by reference,
     * two ConfirmEdit values with different callbacks are never equal.
     */
    data class ConfirmEdit(val onFinish: (() -> Unit)? = null) : CommentStuIntent()

    /**
     * imgUrls may be null as well as empty, and a receiver must handle both.
     */
    data class ClickStu(val stuID: Int, val imgUrls: List<String>?) : CommentStuIntent()

    /**
     * A data object is a single instance with no payload, so equality holds for every
     * ConfirmFilter sent.
     */
    data object ConfirmFilter : CommentStuIntent()

    data object AddOption : CommentStuIntent()

    data object RemoveOption : CommentStuIntent()

    // 加载作业数据
    data class InitHomework(
        @SchoolComment.CommentMode val commentMode: Int,
        val scoreMode: Int,
        val homeworkID: Int,
        val isWhole: Boolean,
        val classNum: String?,
        val item: String,
        val questionNum: String,
        val isObjective: Boolean,
        @SchoolComment.SelectType val selectType: Int,
    ) : CommentStuIntent()

    // 加载单个学生的作业数据
    data class InitSub(
        @SchoolComment.CommentMode val commentMode: Int,
        val homeworkID: Int,
        val sheetDetailID: Long,
        val scoreMode: Int,
        val isWhole: Boolean,
        val isObjective: Boolean,
        @SchoolComment.SelectType val selectType: Int,
        val student: CommentStuEntity?,
    ) : CommentStuIntent()

}
