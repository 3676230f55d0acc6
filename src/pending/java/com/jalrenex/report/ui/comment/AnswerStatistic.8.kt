package com.jalrenex.report.ui.comment

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.report.R
import com.jalrenex.report.driver.comment.CommentDetailIntent
import com.jalrenex.report.driver.comment.CommentDetailUiState
import com.jalrenex.report.vm.comment.CommentDetailVM

/**
 * The dialog's visibility lives in the view model, so closing it goes through an intent rather
 * than local state.
 */
private fun distDialogDismiss(vm: CommentDetailVM) {
    vm.dispatch(CommentDetailIntent.ShowDist(false))
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun distDialogContent(
    state: State<CommentDetailUiState.InternalState>,
    vm: CommentDetailVM,
    state1: State<CommentDetailUiState.StudentDistState>,
    context: Context,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    state2: State<CommentDetailUiState.QuestionState>,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Box(modifier = Modifier.fillMaxWidth()) {
            // A scoreMode of 1 shows scores and any other value shows levels. The chip labels
            // below use the same test, so the title and the labels always agree.
            Text(
                text = if (state.value.scoreMode == 1) "学生得分分布" else "学生等级分布",
                modifier = Modifier.align(Alignment.Center),
                style = MaterialTheme.typography.titleMedium
            )
            // Unspecified tint keeps the drawable's own colours.
            Icon(
                painter = painterResource(R.drawable.ic_close),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .size(16.dp)
                    .composed {
                        // Clicks within 800 ms of the last accepted one are ignored
                        var lastClickTime by remember { mutableLongStateOf(0L) }
                        // The timestamp starts at 0, so the first click always passes. The close
                        // icon and each chip keep their own timestamp, so a click on one never
                        // blocks another.
                        clickable(enabled = true, onClickLabel = null, role = null) {
                            val now = System.currentTimeMillis()
                            if (now - lastClickTime >= 800L) {
                                lastClickTime = now
                                distDialogDismiss(vm)
                            }
                        }
                    },
                tint = Color.Unspecified
            )
        }

        Text(
            text = state1.value.title,
            color = fontTitleColor,
            style = MaterialTheme.typography.bodyMedium
        )

        // Scrolling inside the dialog keeps a long student list from pushing the content past the
        // screen.
        FlowRow(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            for (student in vm.distList) {
                // In score mode, a student with score 85 reads "Name(85分)". Otherwise the level
                // appears in the brackets.
                Text(
                    text = "${student.name}(${if (state.value.scoreMode == 1) "${student.score}分" else student.level})",
                    modifier = Modifier
                        .border(0.5.dp, colorLine, RoundedCornerShape(4.dp))
                        .padding(8.dp)
                        .composed {
                            // Clicks within 800 ms of the last accepted one are ignored
                            var lastClickTime by remember { mutableLongStateOf(0L) }
                            // Each chip remembers its own timestamp, so quickly tapping different
                            // students is not blocked.
                            clickable(enabled = true, onClickLabel = null, role = null) {
                                val now = System.currentTimeMillis()
                                if (now - lastClickTime >= 800L) {
                                    lastClickTime = now
                                    // The state values are read when the click fires, so the
                                    // answer screen gets the current question and mode, not those
                                    // from the last composition.
                                    openStudentAnswer(context, launcher, student, state2.value, state.value)
                                }
                            }
                        },
                    color = fontTitleColor,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}
