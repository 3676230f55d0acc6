package com.jalrenex.report.dialog.comment

import android.app.Activity
import androidx.activity.compose.LocalActivity
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.report.driver.comment.CommentStuIntent
import com.jalrenex.report.vm.comment.LocalCommentDetailVM
import com.jalrenex.report.vm.comment.LocalCommentStuSubVM

@Composable
private fun EditAnswer(modifier: Modifier = Modifier) {
    val activity = LocalActivity.current
    val commentDetailVM = LocalCommentDetailVM.current
    val commentDetailState = commentDetailVM.internalState.collectAsState()
    val quesStateQuesState = commentDetailVM.questionState.collectAsState()
    // 批注模式 3 为答案模式
    val isAnswerMode = commentDetailState.value.commentMode == 3

    val commentStuSubVM = LocalCommentStuSubVM.current
    val internalState = commentStuSubVM.internalState.collectAsState()
    val editState = commentStuSubVM.editState.collectAsState()
    val currentAnswerState = commentStuSubVM.currentAnswer.collectAsState()

    //编辑完成时返回成功
    LaunchedEffect(key1 = editState.value.loadingState) {
        // Runs only when loadingState changes, so RESULT_OK is set once each time the state moves
        // into SUCCESS. When there is no hosting Activity (null), no result is set.
        if (editState.value.loadingState == LoadingState.SUCCESS) {
            activity?.setResult(Activity.RESULT_OK)
        }
    }

    // animateContentSize smooths the height change when the branches below swap editors of
    // different sizes.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .animateContentSize(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The objective check comes first, so scoreMode and isWhole are never consulted for
        // objective questions.
        if (internalState.value.isObjective()) {
            EditObjective(
                modifier = Modifier.fillMaxWidth(),
                isAnswerMode = isAnswerMode,
                objectiveAnswer = editState.value.objectiveAnswer,
                optionAscIIList = commentStuSubVM.optionAscIIList,
                selectedOptionList = commentStuSubVM.selectedOptionList,
                onAdd = {
                    commentStuSubVM.dispatch(CommentStuIntent.AddOption)
                },
                onRemove = {
                    commentStuSubVM.dispatch(CommentStuIntent.RemoveOption)
                },
                onSelect = {
                    commentStuSubVM.dispatch(CommentStuIntent.SelectOption(it))
                },
                onSelectFirst = {
                    commentStuSubVM.dispatch(CommentStuIntent.SelectOption(0))
                }
            )
        } else {
            // A nonzero scoreMode always shows score entry. Only scoreMode 0 chooses between
            // percent and judgment.
            if (internalState.value.scoreMode != 0) {
                // The current answer's own total score wins over the current question's. Both may
                // be null, and then null is passed on.
                EditSubjective(
                    modifier = Modifier.fillMaxWidth(),
                    totalScore = currentAnswerState.value?.totalScore
                        ?: quesStateQuesState.value.currentQuestionNum?.totalScore,
                    inputScore = editState.value.inputScore,
                    onInputScore = {
                        commentStuSubVM.dispatch(CommentStuIntent.InputScore(it))
                    }
                )
            } else {
                if (internalState.value.isWhole()) {
                    EditPercent(
                        modifier = Modifier.fillMaxWidth(),
                        inputPercent = editState.value.inputPercent,
                        onInputPercent = {
                            commentStuSubVM.dispatch(CommentStuIntent.InputPercent(it))
                        }
                    )
                } else {
                    EditJudgment(
                        modifier = Modifier.fillMaxWidth(),
                        judgment = editState.value.judgment,
                        onJudgment = {
                            commentStuSubVM.dispatch(CommentStuIntent.SwitchJudgment(it))
                        }
                    )
                }
            }
        }
    }
}
