/*
 * Renders the answer-analysis panel from the comment-detail view model's answerAnalysisState. A
 * notice appears when there is nothing to show, or when the content belongs to a similar question.
 * Below it, one QuestionItem is drawn per non-blank field, with titles switched to their
 * similar-question labels when isSimilar is set.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.ui.accent3
import com.jalrenex.lib.ui.accent3Secondary
import com.jalrenex.report.vm.comment.LocalCommentDetailVM

/**
 * The answer-analysis panel of the comment detail: answer, analysis, analyse and ability of the
 * current question, or of a similar question when the question has none (isSimilar).
 */
@Composable
fun AnswerAnalysis() {
    // The view model comes from LocalCommentDetailVM rather than a parameter, so the enclosing
    // provider decides which instance this panel reads.
    val vm = LocalCommentDetailVM.current
    val state by vm.answerAnalysisState.collectAsState()
    // animateContentSize animates the height change as blocks appear or disappear between states.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(horizontal = 16.dp)
            .animateContentSize(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The panel counts as empty only when all five text fields are blank. The question field
        // counts here even though it is drawn only for similar questions.
        val isEmpty = state.question.isBlank() && state.answer.isBlank() && state.analysis.isBlank() &&
                state.analyse.isBlank() && state.ability.isBlank()
        // Order matters here. An empty state shows the no-analysis notice even when isSimilar is
        // true, so the similar-question notice appears only when some content exists.
        val notice = when {
            isEmpty -> "当前试题没有答案解析"
            state.isSimilar -> "当前试题没有答案解析，已为您推荐同类题。"
            else -> null
        }
        if (notice != null) {
            Text(
                text = notice,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(accent3Secondary)
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                color = accent3,
                fontSize = 14.sp
            )
        }
        // The question stem is drawn only for a similar question. For the current question, only
        // answer, analysis, analyse and ability are drawn.
        if (state.isSimilar && state.question.isNotBlank())
            QuestionItem(title = "【同类题】", question = state.question)
        if (state.answer.isNotBlank())
            QuestionItem(title = if (state.isSimilar) "【同类题答案】" else "【答案】", question = state.answer)
        if (state.analysis.isNotBlank())
            QuestionItem(title = if (state.isSimilar) "【同类题解析】" else "【解析】", question = state.analysis)
        if (state.analyse.isNotBlank())
            QuestionItem(title = if (state.isSimilar) "【同类题分析】" else "【分析】", question = state.analyse)
        if (state.ability.isNotBlank())
            QuestionItem(title = if (state.isSimilar) "【同类题点评】" else "【点评】", question = state.ability)
    }
}
