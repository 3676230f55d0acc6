/*
 * Handles a throttled tap on a student entry by opening one of three screens through
 * HomeworkModuleRouter and then stamping the handled time. Both State holders are read and cast
 * again at each tap, so the chosen screen follows their current values. The timestamp lives in the
 * caller-owned lastClickTime, which is shared across handler instances.
 */
package com.jalrenex.report.ui.comment

import android.content.Context

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State

import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.router.HomeworkModuleRouter
import com.jalrenex.report.driver.comment.CommentDetailUiState
import com.jalrenex.report.entity.comment.AnswerStudent

class OpenDetailClick(
    private val time: Long,
    private val lastClickTime: MutableLongState,
    private val student: AnswerStudent,
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<*, *>,
    private val questionState: State<*>,
    private val internalState: State<*>
): () -> Unit {
    override fun invoke() {
        val clickTime = System.currentTimeMillis()
        // Only handle the click once at least [time] ms have passed since the last handled one
        if (clickTime - time >= lastClickTime.longValue) {
            // The PDF screen wins when either flag is set. The launcher cast is unchecked, so its
            // result type is not verified here.
            if (distDialogQuestion(questionState).isGotoPdf ||
                distDialogInternal(internalState).isWhole
            ) {
                HomeworkModuleRouter.startHomeworkCompositePdf(
                    context,
                    distDialogInternal(internalState).isWhole,
                    distDialogInternal(internalState).scoreMode,
                    distDialogInternal(internalState).homeworkID,
                    distDialogInternal(internalState).subjectID,
                    distDialogInternal(internalState).classNum ?: "",
                    distDialogQuestion(questionState).sheetDetailID,
                    student.id,
                    student.name,
                    distDialogQuestion(questionState).regionStyle,
                    student.hwRecordID,
                    student.hwRecordStudentID,
                    @Suppress("UNCHECKED_CAST") (launcher as ActivityResultLauncher<Intent>)
                )
            } else if (distDialogInternal(internalState).commentMode == 3) {
                // Reached only when neither PDF condition holds and comment mode is 3; this screen
                // gets no launcher.
                HomeworkModuleRouter.startHomeworkCompositeDetail(
                    context,
                    distDialogInternal(internalState).scoreMode,
                    distDialogInternal(internalState).homeworkID,
                    distDialogQuestion(questionState).sheetDetailID,
                    student.id,
                    student.name,
                    student.hwRecordID
                )
            } else {
                // Every other case opens the exam PDF. A missing class number becomes an empty
                // string, and a score that does not parse as a number is passed as null.
                HomeworkModuleRouter.startExamCompositePdf(
                    context,
                    distDialogInternal(internalState).examID,
                    student.id,
                    student.name,
                    distDialogInternal(internalState).classNum ?: "",
                    distDialogInternal(internalState).subjectID,
                    distDialogInternal(internalState).subjectName,
                    distDialogInternal(internalState).classType == FilterItemEntityV2.CLASS_TYPE_TECH,
                    student.score.toDoubleOrNull()
                )
            }
            // Recorded only after the router call returns, so a throwing call leaves the throttle
            // unchanged.
            lastClickTime.longValue = clickTime
        }
    }
}

/**
 * A value of any other type makes this cast throw.
 */
private fun distDialogQuestion(state: State<*>) = state.value as CommentDetailUiState.QuestionState

private fun distDialogInternal(state: State<*>) = state.value as CommentDetailUiState.InternalState
