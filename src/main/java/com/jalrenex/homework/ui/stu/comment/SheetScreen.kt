/*
 * Renders a student's answer-sheet view for a commented homework, picking one body from the
 * ViewModel flows: a pending-grading notice, a claim prompt, the sheet page list with its loading
 * or empty view, or a marking view. User actions leave only as StuHomeworkDetailIntent dispatches.
 * Two activity-result launchers turn results from other screens back into intents. The remembered
 * index is the state shared between a missing-page upload and its result callback. LackHolder
 * draws one missing-page card and reports its zero-based position through a debounced onUpload.
 */
package com.jalrenex.homework.ui.stu.comment

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.jalrenex.homework.R
import com.jalrenex.homework.driver.StuHomeworkDetailIntent
import com.jalrenex.homework.ui.wrapper.ImageSortRecycler
import com.jalrenex.homework.vm.LocalStuHomeworkCmtDetailVM
import com.jalrenex.lib.ui.accent5
import com.jalrenex.lib.ui.accent5Secondary
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.colorLineLight
import com.jalrenex.lib.ui.dialog.CommonBottomDialog
import com.jalrenex.lib.ui.dialog.CommonHintDialogV2
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.util.extension.dashedBorder

@Composable
fun SheetScreen(modifier: Modifier = Modifier) {
    val ctx = LocalContext.current
    val vm = LocalStuHomeworkCmtDetailVM.current
    // Four flows are collected, so a change in any one of them recomposes the whole screen.
    val wrapState by vm.internalState.collectAsState()
    val state by vm.studentState.collectAsState()
    val detailState by vm.sheetState.collectAsState()
    val questionState by vm.questionState.collectAsState()

    // -1 means no page is waiting for a photo; remember keeps it across recompositions, but not
    // across a configuration change.
    val index = remember {
        mutableIntStateOf(-1)
    }

    // Acts only on RESULT_OK with a non-blank "path" extra. For example, index 2 and a returned
    // path dispatch UploadLackSheet(2, path), then reset to -1. On cancel or an empty path, index
    // keeps its last value.
    val uploadLack = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            val path = it.data?.getStringExtra("path")
            if (!path.isNullOrBlank()) {
                vm.dispatch(StuHomeworkDetailIntent.UploadLackSheet(index.intValue, path))
                index.intValue = -1
            }
        }
    }
    // Launcher handed to the claim flow. A missing intent or a missing "isRefresh" extra reads as
    // false, so only an explicit true reloads the wrong-question data.
    val refreshForRefresh = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            val isSubmit = it.data?.getBooleanExtra("isRefresh", false) ?: false
            if (isSubmit) {
                vm.dispatch(StuHomeworkDetailIntent.RefreshWrongQuestion)
            }
        }
    }

    Column(
        modifier = modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Branch order matters: isJam wins over every other flag, and isMarking is checked before
        // isClaiming or the sheet loading state.
        if (state.isJam) {
            EmptyView(
                Modifier
                    .fillMaxWidth()
                    .weight(1f),
                msg = "你的作业已提交，目前批改暂未完成，系统正全力处理中，过会儿再来查看吧~"
            )
        } else if (!state.isMarking) {
            // The claim prompt replaces the sheet list whenever isClaiming is set, even if sheet
            // data has loaded.
            if (state.isClaiming) {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentAlignment = Alignment.Center
                ) {
                    // Passing refreshForRefresh as the launcher routes the claim screen's result
                    // back into the callback above.
                    EmptyHomeworkCommit(
                        exceptionCount = questionState.exceptionCount,
                        onClick = { ClaimActivity.startClaim(ctx, wrapState.homeworkID, wrapState.classNum, refreshForRefresh) }
                    )
                }
            } else if (!detailState.loading.isErrorOrEmpty()) {
                // The two links appear only once loading is done, but the LazyColumn below is
                // composed during loading too.
                if (detailState.loading.isNotLoading()) {
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            "这不是我的作业？",
                            Modifier.clickNoRipple {
                                // Only raises the flag. The return dialog at the bottom reads
                                // isShowBack and does the confirmation.
                                vm.dispatch(StuHomeworkDetailIntent.ShowBack(true))
                            },
                            style = MaterialTheme.typography.bodyMedium.copy(
                                color = accent5,
                                textDecoration = TextDecoration.Underline
                            )
                        )
                        // The weighted spacer pushes the second link to the far end of the row.
                        Spacer(Modifier.weight(1f))
                        Text(
                            "图片顺序不对？",
                            Modifier.clickNoRipple {
                                vm.dispatch(StuHomeworkDetailIntent.ShowSort(true))
                            },
                            style = MaterialTheme.typography.bodyMedium.copy(
                                color = accent5,
                                textDecoration = TextDecoration.Underline
                            )
                        )
                    }
                }
                LazyColumn(
                    Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Item positions come from vm.sheetList as-is, so the index passed to
                    // LackHolder is the page's position in this list.
                    // A missing page stores its position before the camera starts, because the result
                    // callback only receives a path and reads this value to know which page it fills.
                    val list = vm.sheetList
                    val itemContent = SheetItemContent(list, ctx, uploadLack, vm, index)
                    // Each item calls itemContent with its LazyItemScope receiver and position.
                    // The item count is read from vm.sheetList when this list content is composed.
                    items(list.size) { i -> itemContent(this, i) }
                }
            } else {
                // Reached when the sheet loading state is an error or empty. EmptyView gets that
                // state so it can show the matching message.
                EmptyView(
                    Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    loadingState = detailState.loading
                )
            }
        } else {
            // Marking branch: the box keeps the remaining height even while CommentMarking is
            // hidden.
            Box(
                Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.Center
            ) {
                // Waits until both the wrapper state and the sheet state have finished loading, so
                // the marking view does not flash during a reload.
                if (wrapState.loading.isNotLoading() && detailState.loading.isNotLoading()) {
                    CommentMarking { vm.dispatch(StuHomeworkDetailIntent.RefreshWrongQuestion) }
                }
            }

        }
    }

    // Placed outside the Column, so it can appear whatever body branch is active. Its visibility
    // comes only from isShowSort.
    CommonBottomDialog(
        detailState.isShowSort,
        "调整答卷顺序",
        onDismiss = { vm.dispatch(StuHomeworkDetailIntent.ShowSort(false)) },
        onConfirm = { vm.dispatch(StuHomeworkDetailIntent.ConfirmSort) },
        onCancel = { vm.dispatch(StuHomeworkDetailIntent.ShowSort(false)) }
    ) {
        // Fixed 300 dp height. The reorderable grid uses the ViewModel's adapter and the span
        // count from sheet state, so ConfirmSort can read the order from the ViewModel.
        ImageSortRecycler(
            Modifier
                .fillMaxWidth()
                .height(300.dp),
            vm.imageSortAdapter,
            detailState.sortSpanCount
        )
    }

    // Rebuilt on every recomposition. Only the phrase "退回系统" gets the accent5 span; the rest keeps
    // the dialog's default style.
    val annotated = buildAnnotatedString {
        append("如果这不是您的作业，可能是其他同学把学号填成了你的或者被系统误识别为你的。")
        append("\n")
        append("接下来，我们将会把这份作业 ")
        withStyle(style = SpanStyle(color = accent5)) {
            append("退回系统")
        }
        append(" ，然后我们会引导你去寻找自己的作业。")
    }
    // Confirm dispatches ConfirmBack. Dismiss and the "退回"-labelled cancel button both just
    // dispatch ShowBack(false).
    CommonHintDialogV2(
        detailState.isShowBack,
        content = annotated,
        cancelText = "退回",
        onDismiss = { vm.dispatch(StuHomeworkDetailIntent.ShowBack(false)) },
        onConfirm = { vm.dispatch(StuHomeworkDetailIntent.ConfirmBack) },
        onCancel = { vm.dispatch(StuHomeworkDetailIntent.ShowBack(false)) },
    )

}

/**
 * Placeholder card for a missing sheet page. index is the zero-based list position and is passed
 * unchanged to onUpload.
 */
@Composable
internal fun LackHolder(
    index: Int,
    onUpload: (Int) -> Unit
) {
    Box(
        Modifier
            .fillMaxWidth()
            .background(accent5Secondary, RoundedCornerShape(4.dp))
            .dashedBorder(color = accent5, shape = RoundedCornerShape(4.dp), width = 1.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The badge is rounded only at top-start and bottom-end, so it fits the card's 4 dp
        // corner.
        Text(
            "缺",
            modifier = Modifier
                .align(Alignment.TopStart)
                .background(accent5, RoundedCornerShape(topStart = 4.dp, bottomEnd = 4.dp))
                .padding(horizontal = 8.dp, vertical = 2.dp),
            color = Color.White,
            style = MaterialTheme.typography.bodySmall
        )
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The page number shown is one-based: index 0 is shown as page 1.
            Text(
                "第${index+1}页图像缺失，您可以对缺失部分作业拍照上传，进行补充提交，提交完毕后将会重新批阅！",
                textAlign = TextAlign.Center,
                color = accent5,
                style = MaterialTheme.typography.bodyMedium
            )
            Row(
                Modifier
                    .background(Color.White, RoundedCornerShape(4.dp))
                    .border(width = 0.5.dp, color = colorLineLight, shape = RoundedCornerShape(4.dp))
                    .padding(horizontal = 12.dp, vertical = 6.dp)
                    .composed {
                        // composed gives each LackHolder its own timestamp. Starting at 0 means
                        // the first click always passes, because the current time minus 0 is far
                        // above 800.
                        val long = remember {
                            mutableLongStateOf(0L)
                        }
                        clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            enabled = true,
                            onClickLabel = null,
                            role = null,
                            onClick = {
                                // ignore repeated clicks within 800 ms
                                val now = System.currentTimeMillis()
                                if (now - long.longValue >= 800L) {
                                    // The stamp moves only on accepted clicks, so the window
                                    // counts from the last upload that went through. Clicks at
                                    // 1000, 1500 and 1900 ms: the first and third fire, the second
                                    // is dropped.
                                    long.longValue = now
                                    onUpload(index)
                                }
                            }
                        )  },
                verticalAlignment = Alignment.Top
            ) {
                // Color.Unspecified keeps the drawable's own colors instead of tinting them.
                Icon(
                    painter = painterResource(R.drawable.ic_sheet_upload),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Color.Unspecified
                )
                Text(
                    "上传",
                    style = MaterialTheme.typography.titleSmall
                )
            }
        }
    }
}
