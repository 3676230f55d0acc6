/*
 * Defines the closed set of user actions a comment list screen can dispatch, each subclass
 * carrying only that action's data, so a `when` over it can be exhaustive.
 */
package com.jalrenex.report.driver.comment

import com.jalrenex.lib.entity.FilterItemEntityV2

sealed class CommentListIntent{
    /**
     * Sent with the starting tab number and the vacation flag.
     */
    data class Init(val defNav: Int, val isVacation: Boolean): CommentListIntent()
    data class Navigate(val item: FilterItemEntityV2?): CommentListIntent()
    data class InputHomeworkKeyword(val keyword: String): CommentListIntent()
    data class ShowHomeworkFilter(val isShow: Boolean): CommentListIntent()
    /**
     * The item is nullable here, as in Navigate and SelectRoleFilter.
     */
    data class SelectHomeworkFilter(val item: FilterItemEntityV2?): CommentListIntent()
    /**
     * Carries no data, so one shared instance serves every dispatch.
     */
    data object ConfirmHomeworkFilter: CommentListIntent()

    // 输入考试搜索关键词
    data class InputExamKeyword(val keyword: String): CommentListIntent()
    data class ShowRoleFilter(val isShow: Boolean): CommentListIntent()
    data class SelectRoleFilter(val item: FilterItemEntityV2?): CommentListIntent()
    data object ConfirmExamFilter: CommentListIntent()
    data object ConfirmRoleFilter: CommentListIntent()
}
