package com.jalrenex.report.dialog.comment

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ui.dialog.BottomDialog
import com.jalrenex.report.driver.comment.CommentDetailIntent
import com.jalrenex.report.driver.comment.CommentStuIntent
import com.jalrenex.report.vm.comment.CommentDetailVM
import com.jalrenex.report.vm.comment.CommentStuSubVM
import com.jalrenex.report.vm.comment.localCommentDetailVM
import com.jalrenex.report.vm.comment.localCommentStuSubVM

// This file holds the part of the comment dialog that shows the student comment sheet.
// It reads the detail view model states, opens the bottom dialog, and provides the
// student sub view model to the dialog content.
@Composable
fun CommentStuDialog() {
    val detailVM: CommentDetailVM = localCommentDetailVM.current

    // 获取外部状态
    val internalState by detailVM.internalState.collectAsState()
    val questionState by detailVM.questionState.collectAsState()
    val answerStatisticState by detailVM.answerStatisticState.collectAsState()

    val isShow = answerStatisticState.isShowStuDialog

    // 关闭事件
    val onDismiss: () -> Unit = remember(detailVM) {
        {
            // Dismiss only sends the intent; the sheet closes once isShowStuDialog turns false in
            // answerStatisticState.
            detailVM.dispatch(CommentDetailIntent.ShowStuComment(false))
        }
    }

    // 弹窗
    BottomDialog(
        show = isShow,
        onDismiss = onDismiss
    ) {
        // 生成SubVM
        val subVM = viewModel<CommentStuSubVM>()

        // 传递插槽内容的参数
        SideEffect {
            // SideEffect runs after every successful composition, so InitSub is sent again on each
            // recomposition with the latest internal, question and answer statistic values.
            // viewModel() gives back the same instance for the same store owner, so these values
            // are pushed in rather than passed once.
            subVM.dispatch(
                CommentStuIntent.InitSub(
                    commentMode = internalState.commentMode,
                    homeworkID = internalState.homeworkID,
                    sheetDetailID = questionState.sheetDetailID,
                    scoreMode = internalState.scoreMode,
                    isWhole = internalState.isWhole,
                    isObjective = questionState.isObjective,
                    selectType = questionState.selectType,
                    student = answerStatisticState.student,
                )
            )
        }

        // CommentStuQuery reads localCommentStuSubVM, so it must stay inside this provider.
        CompositionLocalProvider(
            localCommentStuSubVM provides subVM
        ) {
            // 学生列表
            CommentStuQuery()
        }
    }
}

@Preview(
    device = DeviceConfiguration.popup,
)
@Composable
fun CommentStuPopupPreview() {
    ReportTheme {
        CommentStuDialog()
    }
}
