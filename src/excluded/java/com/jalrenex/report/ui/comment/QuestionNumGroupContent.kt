/*
 * Emits one lazy-list item per question number. The entry whose questionNum equals
 * selectedQuestionNum is marked as selected. Each entry's drawing and click handling go to the
 * activity's QuestionNum composable.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.remember

import com.jalrenex.report.entity.comment.QuestionNumEntity

class QuestionNumGroupContent(
    private val questionNumList: List<QuestionNumEntity>,
    private val activity: CommentActivity,
    private val selectedQuestionNum: String?,
    private val onClick: (String) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.items(
            items = questionNumList,
            key = null,
            contentType = { null }
        ) {
            val select = selectedQuestionNum == it.questionNum
            val rangeColor = it.rangeColor
            val questionNum = it.questionNum
            // This wrapper is remembered against onClick, so each item keeps the same lambda
            // across recompositions until a different onClick is passed in.
            val onQuestionNumClick = remember(onClick) { { s: String -> onClick(s) } }
            activity.QuestionNum(select, rangeColor, questionNum, onQuestionNumClick)
        }
    }
}
