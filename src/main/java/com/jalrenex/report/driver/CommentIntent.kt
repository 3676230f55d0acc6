/*
 * Lists the user actions a comment screen can raise: two expand toggles without data, three clicks
 * carrying a question number, range ID or indicator index, and two start-up events; being sealed,
 * a `when` over it can cover every case.
 */
package com.jalrenex.report.driver

/**
 * Description: 讲评用户行为事件
 */
sealed class CommentIntent{
    data object ExpandSimilar : CommentIntent()
    data object ExpandQuestion : CommentIntent()
    data class ClickQuestionNum(val questionNum:String) : CommentIntent()
    data class ClickRateRange(val rangeID: Int) : CommentIntent()
    data class ClickIndicator(val index: Int) : CommentIntent()

    data class Init(
        val statID: Int,
        val examID: Int,
        val classNum: String,
        val subjectID: Int,
        val defQuestionNum : String? = null
    ) : CommentIntent()
    /**
     * Replaces Init's statID with examID-based keys plus type, sheetDetailID and markInfoPointID;
     * in both start-up events defQuestionNum defaults to null, so callers may omit it.
     */
    data class InitTemp(
        val examID: Int,
        val classNum: String,
        val subjectID: Int,
        val type: Int,
        val sheetDetailID: Int,
        val markInfoPointID: Int,
        val defQuestionNum : String? = null
    ): CommentIntent()
}
