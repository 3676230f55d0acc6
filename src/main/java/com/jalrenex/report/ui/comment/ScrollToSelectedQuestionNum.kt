/*
 * Animates the question-number list toward the entry that matches the selected number.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.foundation.lazy.LazyListState

import com.jalrenex.report.entity.comment.QuestionNumEntity

suspend fun scrollToSelectedQuestionNum(
    questionNumList: List<QuestionNumEntity>,
    scrollState: LazyListState,
    selectedQuestionNum: String?,
) {
    val index = questionNumList.indexOfFirst { it.questionNum == selectedQuestionNum }
    // Index 0, or -1 when nothing matches, causes no scroll.
    if (index > 0) {
        // Index 1 scrolls to item 0 instead; index 4 scrolls to item 4.
        if (index == 1) {
            scrollState.animateScrollToItem(0)
        } else {
            scrollState.animateScrollToItem(index)
        }
    }
}
