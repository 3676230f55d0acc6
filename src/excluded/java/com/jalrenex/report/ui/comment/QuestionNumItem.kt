/*
 * Renders the list entry at index through the activity's QuestionNum, marking it current when its
 * questionNum equals selectedQuestionNum and passing each click's value to onClick.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.jalrenex.report.entity.comment.QuestionNumEntity

@Composable
fun LazyItemScope.QuestionNumItem(
    items: List<QuestionNumEntity>,
    index: Int,
    activity: CommentDetailActivity,
    selectedQuestionNum: String,
    onClick: (String) -> Unit
) {
    // An index outside items throws, so index must come from the same list the lazy list was built
    // from.
    val item = items[index]
    with(activity) {
        QuestionNum(
            current = selectedQuestionNum == item.questionNum,
            color = item.rangeColor,
            num = item.questionNum,
            onClick = { onClick(it) }
        )
    }
}
