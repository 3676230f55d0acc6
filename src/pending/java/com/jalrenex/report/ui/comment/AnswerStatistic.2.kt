package com.jalrenex.report.ui.comment

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.jalrenex.lib.router.HomeworkModuleRouter
import com.jalrenex.report.driver.comment.CommentDetailIntent
import com.jalrenex.report.entity.comment.AnswerStatisticEntity
import com.jalrenex.report.entity.comment.CommentStuEntity
import com.jalrenex.report.vm.comment.CommentDetailVM

private fun onActivityResultRefresh(vm: CommentDetailVM, it: ActivityResult) {
    // Cancelled or other results keep the current data and skip the full reload.
    if (it.resultCode == Activity.RESULT_OK) {
        vm.dispatch(CommentDetailIntent.RefreshAll)
    }
}

private fun onCriteriaClick(vm: CommentDetailVM, it: String) {
    vm.dispatch(CommentDetailIntent.ShowCriteria(true, it))
}

private fun proportionOf(entity: AnswerStatisticEntity): Float {
    return entity.proportion.toFloat()
}

/**
 * 进度条不做额外绘制
 */
private fun DrawScope.drawIndicatorScope() {
}

/**
 * 点击答题学生结果跳转
 */
private fun onStudentClick(
    context: Context,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    questionState: State<CommentDetailUiState.QuestionState>,
    internalState: State<CommentDetailUiState.InternalState>,
    stu: CommentStuEntity
) {
    // The PDF route wins whenever either flag is set, so whole mode ignores commentMode and
    // isGotoPdf.
    if (questionState.value.isGotoPdf || internalState.value.isWhole) {
        // Only this route gets the launcher, so only returning from it can trigger the refresh in
        // onActivityResultRefresh.
        HomeworkModuleRouter.startHomeworkCompositePdf(
            context,
            internalState.value.isWhole,
            internalState.value.scoreMode,
            internalState.value.homeworkID,
            internalState.value.subjectID,
            internalState.value.classNum ?: "",
            questionState.value.sheetDetailID,
            stu.studentID,
            stu.studentName,
            questionState.value.regionStyle,
            stu.hwRecordID,
            stu.hwRecordStudentID,
            launcher
        )
    } else {
        // Any commentMode other than 3 falls through to the exam PDF.
        if (internalState.value.commentMode == 3) {
            HomeworkModuleRouter.startHomeworkCompositeDetail(
                context,
                internalState.value.scoreMode,
                internalState.value.homeworkID,
                questionState.value.sheetDetailID,
                stu.studentID,
                stu.studentName,
                stu.hwRecordID
            )
        } else {
            // A null classNum is passed as an empty string, and classType is reduced to whether it
            // equals 2.
            HomeworkModuleRouter.startExamCompositePdf(
                context,
                internalState.value.examID,
                stu.studentID,
                stu.studentName,
                internalState.value.classNum ?: "",
                internalState.value.subjectID,
                internalState.value.subjectName,
                internalState.value.classType == 2,
                stu.score
            )
        }
    }
}
