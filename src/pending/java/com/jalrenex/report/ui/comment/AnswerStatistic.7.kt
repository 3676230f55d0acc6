package com.jalrenex.report.ui.comment

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.dialog.BottomDialog
import com.jalrenex.report.R
import com.jalrenex.report.driver.comment.CommentDetailIntent
import com.jalrenex.report.vm.comment.CommentDetailUiState
import com.jalrenex.report.vm.comment.CommentDetailVM
import com.jalrenex.report.vm.comment.LocalCommentDetailVM

@Composable
private fun PerformanceDialogContent(
    vm: CommentDetailVM,
    criteriaState: State<CommentDetailUiState.CriteriaState>,
    internalState: State<CommentDetailUiState.InternalState>
) {
    // Only the top corners are rounded on the white background.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The Box overlays the centred title and the close icon at the end edge so the icon does
        // not push the title off centre.
        Box(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = "评分标准分项表现情况",
                modifier = Modifier.align(Alignment.Center),
                style = MaterialTheme.typography.titleMedium
            )
            // Tint is Unspecified so the drawable keeps its own colours.
            Icon(
                painter = painterResource(R.drawable.ic_close),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .size(16.dp)
                    .click(vm) { dismissDialog() },
                tint = Color.Unspecified
            )
        }
        Text(
            text = criteriaStateOf(criteriaState).title,
            style = MaterialTheme.typography.titleMedium
        )
        val loading = criteriaStateOf(criteriaState).loading
        // The spinner appears only while LOADING; the title and dataList below are drawn in every
        // loading state.
        if (loading == LoadingState.LOADING) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
        }
        criteriaStateOf(criteriaState).dataList.forEach {
            // Header for one group: a title "A" with count 3 renders as "A  3人".
            Text(
                text = it.title + "  " + it.count + "人",
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.titleMedium
            )
            // Groups with no students show only the header line, with no empty FlowRow under it.
            if (it.studentList.isNotEmpty()) {
                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    it.studentList.forEach { student ->
                        // Score mode 1 also shows each student's rate
                        val text = if (internalStateOf(internalState).scoreMode == 1) {
                            "${student.name}(${student.rate})"
                        } else "${student.name}"
                        Text(
                            text = text,
                            style = MaterialTheme.typography.titleSmall
                        )
                    }
                }
            }
        }
    }
}

/**
 * 学生作答分布弹窗
 */
@Composable
private fun DistDialog() {
    val context = LocalContext.current
    val vm = LocalCommentDetailVM.current
    val internalState = vm.internalState.collectAsState()
    val commonState = vm.questionState.collectAsState()
    val submitDistStudentState = vm.distState.collectAsState()
    // A result of RESULT_OK from an activity launched through this launcher reloads everything via
    // RefreshAll; cancelled or other results change nothing. The callback is remembered per vm so
    // it is not rebuilt on every recomposition.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        onResult = remember(vm) {
            {
                if (it.resultCode == Activity.RESULT_OK) {
                    vm.dispatch(CommentDetailIntent.RefreshAll)
                }
            }
        }
    )
    // Visibility follows isShow in distState; onDismiss is remembered per vm to keep the lambda
    // stable.
    BottomDialog(
        show = studentDistStateOf(submitDistStudentState).isShow,
        onDismiss = remember(vm) {
            { onDistDialogDismiss(vm) }
        }
    ) {
        // The launcher is passed in so activities started from the body can trigger the refresh
        // above.
        DistDialogBody(
            internalState,
            vm,
            submitDistStudentState,
            context,
            launcher,
            commonState
        )
    }
}
