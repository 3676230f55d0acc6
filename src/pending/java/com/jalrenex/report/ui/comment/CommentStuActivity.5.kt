package com.jalrenex.report.ui.comment

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.report.R
import com.jalrenex.report.bean.HomeworkCommentAnswerData
import com.jalrenex.report.driver.comment.CommentStuUiState
import com.jalrenex.report.vm.comment.CommentStuVM
import com.jalrenex.report.vm.comment.LocalCommentStuVM

class CommentStuActivity : ComposeActivity() {
    // Editable answer section for the selected student: the expand toggle, the input
    // for the question type and the confirm and cancel controls.
    @Composable
    private fun EditAnswer(onExpand: () -> Unit) {
        val vm: CommentStuVM = LocalCommentStuVM.current
        val internalState by vm.internalState.collectAsState()
        val editState: CommentStuUiState.EditState by vm.editState.collectAsState()
        val stuState by vm.stuState.collectAsState()

        // The selected student is matched by ID. It is null when stuState points at a student who
        // is not in the list.
        val entity = vm.stuList.firstOrNull {it.studentID == stuState.stuID}
        val data: HomeworkCommentAnswerData? = entity?.let { vm.answerMap[it.studentID] }

        // Keyed on the loading state, so this runs only when that state changes. On SUCCESS it
        // marks the result OK, which tells the caller that an answer was edited. It is placed
        // before the early return so it is always called, whatever the rest of this composable
        // shows.
        LaunchedEffect(editState.loadingState) {
            if (editState.loadingState == LoadingState.SUCCESS) {
                setResult(RESULT_OK)
            }
        }

        // The whole section is hidden after an error, or when the selected student has no entry in
        // answerMap or is not in stuList.
        if (editState.loadingState == LoadingState.ERROR || data == null) return

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .animateContentSize(),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Row(
                modifier = Modifier
                    .clickNoRipple {
                        // This reads isExpand before the toggle below, so onExpand fires only when
                        // the section is being opened, not when it closes.
                        if (!editState.isExpand) onExpand()
                        vm.updateExpand(!editState.isExpand)
                    },
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A tint of Unspecified keeps the drawable's own colours. The content description
                // is null because the text beside it already labels the control.
                Icon(
                    painterResource(R.drawable.ic_hw_edit_answer), null,
                    modifier = Modifier.size(16.dp), tint = Color.Unspecified
                )
                Text(
                    text = "修改",
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            if (editState.isExpand) {
                if (internalState.isObjective) {
                    EditObjective(
                        modifier = Modifier.fillMaxWidth(),
                        vm.optionAscIIList,
                        vm.selectedOptionList,
                        { onObjectiveAction1(vm) },
                        { onObjectiveAction2(vm) },
                        { onObjectiveOptionSelected(vm, it) },
                        { onObjectiveAction3(vm) }
                    )

                    // Every confirm button is disabled while a submit is loading, so a second tap
                    // cannot send the same edit twice. Here it also needs at least one selected
                    // option.
                    EditConfirm(
                        modifier = Modifier.fillMaxWidth(),
                        enabled = editState.loadingState != LoadingState.LOADING &&
                                vm.selectedOptionList.isNotEmpty(),
                        { onConfirmObjective(vm) },
                        { onCancelObjective(vm) }
                    )
                } else {
                    // For scoreMode 0, isWhole picks percent input and the other case picks a
                    // judgment. Any other scoreMode takes a numeric score.
                    if (internalState.scoreMode == 0) {
                        if (internalState.isWhole) {
                            EditPercent(
                                modifier = Modifier.fillMaxWidth(),
                                editState.inputPercent,
                                { onPercentInput(vm, it) }
                            )
                            // A blank percent string keeps confirm disabled.
                            EditConfirm(
                                modifier = Modifier.fillMaxWidth(),
                                enabled = editState.loadingState != LoadingState.LOADING &&
                                        editState.inputPercent.isNotBlank(),
                                { onConfirmPercent(vm) },
                                { onCancelPercent(vm) }
                            )
                        } else {
                            EditJudgment(
                                modifier = Modifier.fillMaxWidth(),
                                editState.judgment,
                                { onJudgmentInput(vm, it) }
                            )
                            // A null judgment means none has been picked yet, so confirm stays
                            // disabled.
                            EditConfirm(
                                modifier = Modifier.fillMaxWidth(),
                                enabled = editState.loadingState != LoadingState.LOADING &&
                                        editState.judgment != null,
                                { onConfirmJudgment(vm) },
                                { onCancelJudgment(vm) }
                            )
                        }
                    } else {
                        // The entered score is shown against this answer's totalScore.
                        EditSubjective(
                            modifier = Modifier.fillMaxWidth(),
                            data.totalScore, editState.inputScore,
                            { onScoreInput(vm, it) }
                        )
                        // A blank score string keeps confirm disabled.
                        EditConfirm(
                            modifier = Modifier.fillMaxWidth(),
                            enabled = editState.loadingState != LoadingState.LOADING &&
                                    editState.inputScore.isNotBlank(),
                            { onConfirmScore(vm) },
                            { onCancelScore(vm) }
                        )
                    }
                }
            }
        }
    }
}
