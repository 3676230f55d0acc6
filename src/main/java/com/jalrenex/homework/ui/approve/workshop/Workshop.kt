/*
 * Shows the approval view model's student list for the current question as a refreshable grid of
 * student cards, with an answer label and a portrait-only batch-action bar laid over its bottom.
 * State comes from LocalApproveVM through collectAsState, so reading any of those values
 * recomposes this screen when the view model emits. User actions go back to the view model either
 * as ApproveEvent dispatches or through callback and modifier objects built around the vm. The
 * grid's visible items are streamed to ApprovePageNotifier. The count of selected students decides
 * whether the bottom bar appears.
 */
package com.jalrenex.homework.ui.approve.workshop

import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.jalrenex.homework.driver.ApproveEvent
import com.jalrenex.homework.enums.ApproveQuestionType
import com.jalrenex.homework.enums.ApproveScorePanelType
import com.jalrenex.homework.ui.approve.wrapper.AnswerLabel
import com.jalrenex.homework.vm.approve.LocalApproveVM
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.state.PagingState
import com.jalrenex.lib.ui.widget.SwipeRefreshLoadGrid

@Composable
fun Workshop(modifier: Modifier = Modifier) {
    val ctx = LocalContext.current
    // Orientation is read once per composition. It sets the trailing spacer height, is passed to
    // each StudentItem, and hides the batch bar in landscape.
    val landscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

    val vm = LocalApproveVM.current
    val internalState = vm.internalState.collectAsState()
    val infoState = vm.infoState.collectAsState()
    val filterState = vm.filterState.collectAsState()
    val settingState = vm.settingState.collectAsState()

    // 列表状态
    val lazyGridState = rememberLazyGridState()
    val students = vm.studentList

    // 监听可见条目变化
    LaunchedEffect(lazyGridState) {
        // snapshotFlow emits each time the list of visible grid items changes, for example after a
        // scroll or a column change. The effect is keyed on the remembered grid state, so this
        // collector runs for as long as the screen stays composed.
        snapshotFlow { lazyGridState.layoutInfo.visibleItemsInfo }
            .collect(ApprovePageNotifier(vm, settingState))
    }

    // 选中数量
    val selectedCount = remember(students) {
        // This counts over vm.studentList, but remember is keyed on the list reference in
        // students, so a new list instance rebuilds the derived state. With 10 students of which 3
        // have isSelected set, the value is 3 and the bar below is shown in portrait.
        derivedStateOf { vm.studentList.count { it.isSelected } }
    }

    // The derivation is rebuilt whenever either loading state changes. If question loading is
    // EMPTY, the grid gets an EMPTY paging state with a message, whatever state the student load
    // is in. Otherwise the student paging state is used as is.
    val studentPaging = remember(key1 = internalState.value.loadQuestion, key2 = internalState.value.loadStudent) {
        derivedStateOf {
            return@derivedStateOf if (internalState.value.loadQuestion == LoadingState.EMPTY) {
                PagingState.EMPTY.apply {
                    message = "暂无内容"
                }
            } else internalState.value.loadStudent
        }
    }
    Box(
        modifier = modifier
            .background(Color.White),
        contentAlignment = Alignment.Center,
    ) {
        // Pull-to-refresh always dispatches RefreshStudent(true). A load-more callback,
        // RefreshStudent(false), is supplied only when the filter status id is 1. For any other
        // status, or no status, null is passed.
        SwipeRefreshLoadGrid(
            modifier = Modifier.fillMaxSize(),
            gridState = lazyGridState,
            pagingState = studentPaging.value,
            onRefresh = { vm.dispatch(ApproveEvent.RefreshStudent(true)) },
            onLoadMore = if (filterState.value.status?.id == 1) {
                { vm.dispatch(ApproveEvent.RefreshStudent(false)) }
            } else {
                null
            },
        ) {
            // The column count comes from the rowCount setting and falls back to 1 when it is
            // unset. The grid uses the state handed back by the refresh wrapper.
            LazyVerticalGrid(
                columns = GridCells.Fixed(settingState.value.rowCount?.keyInt() ?: 1),
                modifier = Modifier.fillMaxSize(),
                state = it,
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // Items are keyed by student id, so ids must be unique within the list. Lazy grids
                // reject duplicate keys, and stable keys keep each card's state attached to the
                // same student across reloads.
                items(
                    items = vm.studentList,
                    key = { it.id },
                ) { item ->
                    // A student row needs the current question; while it is cleared nothing is drawn.
                    val question = internalState.value.currentQuestion ?: return@items
                    // The three confirm callbacks are remembered per vm, so each item keeps the
                    // same instances across recompositions. The original-paper action instead
                    // builds a photo callback per click, holding the context, the student and the
                    // internal state, and sends it inside the GetOriginalUrl event.
                    StudentItem(
                        isModeNormal = settingState.value.isModeNormal,
                        isLandscape = landscape,
                        isShowAnswerRegion = settingState.value.isCheckRegionAnswer,
                        isShowScoreRegion = settingState.value.isCheckRegionScore,
                        question = question,
                        entity = item,
                        scorePanelList = vm.scorePanelList,
                        onCustom = remember(vm) { ApproveStudentScoreCallback(vm) },
                        onPanelConfirm = remember(vm) { ApproveConfirmPanelCallback(vm) },
                        onInputConfirm = remember(vm) { ApproveConfirmValueCallback(vm) },
                        onOriginPaper = { student ->
                            vm.dispatch(ApproveEvent.GetOriginalUrl(student, ApproveStudentPhotoCallback(ctx, student, internalState)))
                        },
                        onAiComment = { student ->
                            vm.dispatch(ApproveEvent.ShowAiComment(true, student.recordStudentID, student.studentName))
                        },
                        onShowPanelDialog = remember(vm) { ApproveStudentScoreCallback(vm) },
                        onSelectedStudent = { vm.dispatch(ApproveEvent.SelectStudent(it)) },
                    )
                }
                // 添加底部占位
                if (vm.studentList.isNotEmpty()) {
                    // The trailing spacer is 30 dp in landscape and 15 dp in portrait. It is only
                    // added when there are students, so an empty list stays empty.
                    item {
                        Spacer(modifier = Modifier.height(if (landscape) 30.dp else 15.dp))
                    }
                }
            }
        }

        // The column is aligned to the bottom of the Box, so the answer label and the action bar
        // float over the end of the grid instead of taking layout space from it.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth(),
        ) {
            // 答案标签
            if (infoState.value.answer.isNotBlank() && vm.studentList.isNotEmpty()) {
                // The label needs a non-blank answer and at least one student. With no current
                // question, its type falls back to SUBJECTIVE.
                AnswerLabel(
                    modifier = Modifier
                        .align(Alignment.End)
                        .padding(16.dp)
                        .composed {
                            // This state lives inside composed, so each label instance keeps its
                            // own last-click holder. ClickGuard receives it together with an 800
                            // ms duration.
                            val clickDurationMillis = remember { mutableLongStateOf(0) }
                            val interactionSource = remember { MutableInteractionSource() }
                            val onClick = ClickGuard(
                                durationMillis = 800,
                                clickDurationMillis = clickDurationMillis,
                                vm = vm,
                                internalState = internalState
                            )
                            // Passing a null indication means clicks on the label draw no ripple
                            // or highlight.
                            clickable(
                                interactionSource = interactionSource,
                                indication = null,
                                onClick = onClick,
                            )
                        },
                    type = internalState.value.currentQuestion?.questionType
                        ?: ApproveQuestionType.SUBJECTIVE,
                    answer = infoState.value.answer,
                )
            }
            // 选中项时显示下方面板
            AnimatedVisibility(
                visible = selectedCount.value > 0 && !landscape,
                modifier = Modifier.pointerInput(Unit, WorkshopTapGestureHandler),
            ) {
                // The bar shows only while at least one student is selected and the screen is in
                // portrait. The pointerInput on AnimatedVisibility routes taps on it through
                // WorkshopTapGestureHandler.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.primaryContainer)
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The selected count is styled in the primary colour, while the text around it
                    // keeps the default body style.
                    val abContent = buildAnnotatedString {
                        append("已选 ")
                        withStyle(style = SpanStyle(color = MaterialTheme.colorScheme.primary)) {
                            append("${selectedCount.value}")
                        }
                        append(" 项")
                    }
                    Text(
                        text = abContent,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // The weighted spacer takes up the free width, which pushes the action group
                    // to the end of the row.
                    Spacer(modifier = Modifier.weight(1f))
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            modifier = Modifier.composed {
                                // The returned click modifier object is invoked directly with the
                                // receiver modifier, the current composer and 0. It gets an 800 ms
                                // duration plus the vm, context and selected-count state. The
                                // exchange action below is wired the same way.
                                ApproveClickModifier(true, null, null, 800L, vm, ctx, selectedCount)(this, currentComposer, 0)
                            },
                            text = "旋转原卷",
                            color = MaterialTheme.colorScheme.primary,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        Text(
                            modifier = Modifier.composed {
                                ApproveExchangeClickModifier(true, null, null, 800L, vm, ctx, selectedCount)(this, currentComposer, 0)
                            },
                            text = "交换原卷顺序",
                            color = MaterialTheme.colorScheme.primary,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        // 按照题目的类型展示批改方式
                        val text = when (internalState.value.currentQuestion?.scorePanelType) {
                            // The action label follows the question's score panel type: OPTION and
                            // LEVEL have their own text, and any other type, including no current
                            // question, uses the score text.
                            ApproveScorePanelType.OPTION -> "指定选项"
                            ApproveScorePanelType.LEVEL -> "指定等级"
                            else -> "指定得分"
                        }
                        Text(
                            modifier = Modifier.composed {
                                // Unlike the two actions above, the score modifier gets only the
                                // vm, with no context or selected-count state.
                                ApproveScoreClickModifier(true, null, null, 800L, vm)(this, currentComposer, 0)
                            },
                            text = text,
                            color = MaterialTheme.colorScheme.primary,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            }
        }
    }
}
