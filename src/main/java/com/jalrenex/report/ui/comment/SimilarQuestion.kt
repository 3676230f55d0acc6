/*
 * Shows the list of similar questions from the comment-detail view model, which it reads from a
 * composition local. It also shows an empty-state notice or a loading row. The view model's state
 * flow is collected only for its loading state, while the items come from similarQuestionList.
 * Tapping an item passes that entity to similarQuestionClick, which opens the question screen.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.content.Context
import com.jalrenex.lib.entity.QuestionDivEntity
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.question.QuestionActivity
import com.jalrenex.lib.ui.accent3
import com.jalrenex.lib.ui.accent3Secondary
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.report.vm.comment.LocalCommentDetailVM

@Composable
fun SimilarQuestion() {
    val context = LocalContext.current
    val vm = LocalCommentDetailVM.current
    // Collecting the flow makes this composable recompose on each emitted state. Only loadingState
    // is read from it.
    val state = vm.similarQuestionState.collectAsState()
    // animateContentSize smooths the height change when the column switches between the notice,
    // the loading row and the items.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(horizontal = 16.dp)
            .animateContentSize(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {

        // The notice needs both conditions. An empty list while LOADING shows the spinner instead,
        // so "not found" never flashes during a fetch.
        if (vm.similarQuestionList.isEmpty() && state.value.loadingState != LoadingState.LOADING) {
            Text(
                text = "当前未找到相关同类题！",
                modifier = Modifier
                    .fillMaxWidth()
                    .background(accent3Secondary)
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                color = accent3,
                fontSize = 14.sp
            )
        } else {

            // When the list is non-empty and not loading, this branch draws nothing and only the
            // items below appear.
            if (state.value.loadingState == LoadingState.LOADING) {
                Row(
                    modifier = Modifier.align(alignment = Alignment.CenterHorizontally),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(24.dp)
                    )
                    Text(
                        text = "加载中",
                        color = fontContentColor,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
        // Items render outside the if/else, so during a reload a non-empty list still shows
        // beneath the loading row.
        vm.similarQuestionList.forEach {
            val title = it.title
            // A null question becomes an empty string so QuestionItem always gets text.
            val question = it.question ?: ""
            QuestionItem(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickIntervalNoRipple {
                        // The lambda captures the entity for this row, so each item opens its own
                        // question.
                        similarQuestionClick(context = context, entity = it)
                    },
                title = title,
                question = question
            )

        }

    }


}

/**
 * Opens the similar question in the question detail screen.
 */
private fun similarQuestionClick(context: Context, entity: QuestionDivEntity) {
    // A null questionID is sent as -1 and a null question as an empty string.
    QuestionActivity.startDef(context, entity.questionID ?: -1, entity.question.orEmpty())
}
