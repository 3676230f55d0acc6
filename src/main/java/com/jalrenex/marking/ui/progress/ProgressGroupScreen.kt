/*
 * Renders the group view of marking progress: a hint bar that can be closed, a header with exam,
 * subject, answer-sheet count and overall progress, and a pull-to-refresh list of per-question
 * rows, with a filter overlay on top. Every composable here gets ProgressVM through viewModel with
 * the same ViewModelStoreOwner, so they share one instance and read its groupState,
 * groupFilterState and internalState flows. User actions never change state locally; they are
 * dispatched as ProgressIntent values, and the screen recomposes when the flows emit.
 * GroupQuestion builds a question card from GroupType chips and GroupItem tiles and passes clicks
 * back through callbacks.
 */
package com.jalrenex.marking.ui.progress

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.jalrenex.lib.R
import com.jalrenex.lib.ui.accent1
import com.jalrenex.lib.ui.accent4
import com.jalrenex.lib.ui.accent4Secondary
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.colorLineLight
import com.jalrenex.lib.ui.dialog.FilterMask
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.questionNum
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.marking.driver.ProgressIntent
import com.jalrenex.marking.emuns.ProgressDef
import com.jalrenex.marking.entity.ProgressDetailEntity
import com.jalrenex.marking.ui.marking.kernel.bgBtn
import com.jalrenex.marking.vm.ProgressVM
import kotlinx.coroutines.launch

@Composable
fun ProgressGroupScreen(navController: NavHostController, owner: ViewModelStoreOwner) {
    // Taking the ViewModel from the passed owner, not the nearest one, lets this screen share one
    // ProgressVM with GroupInfo, GroupQuestion and anything else given the same owner.
    val vm = viewModel<ProgressVM>(viewModelStoreOwner = owner)
    val groupState by vm.groupState.collectAsState()
    val groupFilterState by vm.groupFilterState.collectAsState()
    // The list state is held here, outside the LazyColumn, so the toggle callback passed to
    // GroupInfo can scroll that same list.
    val state = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // The Box stacks FilterMask over the Column; it is declared last, so it draws above the
    // content.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The hint bar stays while groupState.isShowHint is set; the close icon below is the
            // only control in this file that acts on it.
            if (groupState.isShowHint) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(accent4Secondary)
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "点击分组名称，可查看各组阅卷详情",
                        color = accent4,
                        fontSize = 14.sp
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    Icon(
                        modifier = Modifier
                            .size(16.dp)
                            .clickNoRipple {
                                // A ProgressGroupHintDismiss is built with the ViewModel on each
                                // click and invoked at once, so nothing is kept between clicks.
                                ProgressGroupHintDismiss(vm).invoke()
                            },
                        painter = painterResource(R.drawable.ic_close),
                        contentDescription = null,
                        tint = accent4
                    )
                }
            }
            // The toggle first dispatches ShowPartQuestionGroup, then scrolls to the first item in
            // a coroutine, because scrollToItem suspends and cannot run in the click handler
            // itself. Resetting to index 0 keeps the newly shown list from opening at the old
            // scroll offset.
            GroupInfo(owner = owner, onToggleFinish = {
                vm.dispatch(ProgressIntent.ShowPartQuestionGroup)
                scope.launch {
                    state.scrollToItem(0)
                }
            })
            // weight(1f) gives the refresh wrapper all height left after the hint and header, so
            // the LazyColumn scrolls inside it instead of pushing content off screen. Pulling
            // dispatches RefreshGroup, and the loading flag comes back through groupState.
            SwipeRefreshV2(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                loading = groupState.loadingState,
                onRefresh = { vm.dispatch(ProgressIntent.RefreshGroup) }
            ) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = state,
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // The count is read from vm.groupProgressList on each composition; each row is
                    // drawn by a ProgressGroupItemContent built from the list, owner, navigation
                    // and ViewModel, then invoked with the item scope and index.
                    items(vm.groupProgressList.size) { index ->
                        ProgressGroupItemContent(vm.groupProgressList, owner, navController, vm).invoke(this, index)
                    }
                }
            }
        }
        // listOfNotNull drops a group or status filter that is null, so only existing filters are
        // offered. Selecting, dismissing and confirming all go to the ViewModel as intents; even
        // closing dispatches ShowGroupFilter(false) instead of hiding locally.
        FilterMask(
            isShow = groupFilterState.isShow,
            filterList = listOfNotNull(groupFilterState.groupFilter, groupFilterState.statusFilter),
            selectedItems = arrayOf(groupFilterState.group, groupFilterState.status),
            onSelect = { vm.dispatch(ProgressIntent.SelectGroupFilter(it)) },
            onDismiss = { vm.dispatch(ProgressIntent.ShowGroupFilter(false)) },
            onConfirm = { vm.dispatch(ProgressIntent.ConfirmGroupFilter) }
        )
    }
}

/**
 * Header card with exam name, subject, sheet count against student count, overall progress and,
 * outside class marking, the toggle for showing only unfinished questions. It reads groupState and
 * internalState from the shared ProgressVM and reports the toggle through onToggleFinish, leaving
 * dispatch and scrolling to the caller.
 */
@Composable
private fun GroupInfo(owner: ViewModelStoreOwner, onToggleFinish: () -> Unit) {
    val vm = viewModel<ProgressVM>(viewModelStoreOwner = owner)
    val internalState by vm.internalState.collectAsState()
    val groupState by vm.groupState.collectAsState()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = Color.White)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = groupState.examName,
            color = fontTitleColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = groupState.subjectName,
                color = fontContentColor,
                fontSize = 12.sp
            )
            Text(
                text = buildAnnotatedString {
                    append("正常卡人数/考生人数:")
                    // The sheet count turns red whenever it differs from the student count: 38
                    // sheets for 40 students shows 38 in red, while 40/40 keeps the content color.
                    withStyle(
                        SpanStyle(
                            color = if (groupState.sheetCount == groupState.studentCount) fontContentColor else Color.Red,
                        )
                    ) {
                        append("${groupState.sheetCount}")
                    }
                    append("/${groupState.studentCount}")
                },
                color = fontContentColor,
                fontSize = 12.sp
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = buildAnnotatedString {
                    append("阅卷进度:")
                    withStyle(
                        SpanStyle(
                            color = MaterialTheme.colorScheme.primary
                        )
                    ) {
                        // progress is multiplied by 100 before formatting, so 0.5 is shown as 50
                        // followed by the percent sign; zeroFill is turned off for scaleNumber.
                        append(groupState.progress.times(100).scaleNumber(zeroFill = false))
                        append("%")
                    }
                },
                color = fontContentColor,
                fontSize = 12.sp
            )
            Spacer(modifier = Modifier.weight(1f))
            // When internalState.isClassMark is set the toggle is not drawn, so onToggleFinish
            // cannot be triggered from this header.
            if (!internalState.isClassMark) {
                Row(
                    modifier = Modifier
                        .clickNoRipple {
                            onToggleFinish()
                        },
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon is filled and accent-tinted while isShowPartQuestion is set,
                    // outlined and content-colored otherwise; since the flag comes from
                    // groupState, the icon changes only after the ViewModel has handled the
                    // intent.
                    Icon(
                        modifier = Modifier.size(12.dp),
                        painter = painterResource(if (groupState.isShowPartQuestion) R.drawable.ic_check_circle_s else R.drawable.ic_check_circle_n),
                        tint = if (groupState.isShowPartQuestion) accent1 else fontContentColor,
                        contentDescription = null
                    )
                    Text(
                        text = "查看未阅完的小题",
                        color = fontContentColor,
                        fontSize = 12.sp
                    )
                }
            }
        }
    }
}

/**
 * Draws one question card: a title row, a divider, then either one merged grid of tiles for
 * optional handling or a chip and its own grid per type, and last the warning and direct-mark
 * badges. Tile clicks reach onGroupClick with the tapped detail, and the more-details link hands
 * the whole type to onMore.
 */
@Composable
fun GroupQuestion(
    owner: ViewModelStoreOwner,
    entity: ProgressDetailEntity.Question,
    onGroupClick: (ProgressDetailEntity.Detail) -> Unit,
    onMore: (ProgressDetailEntity.Type) -> Unit
) {
    val vm = viewModel<ProgressVM>(viewModelStoreOwner = owner)
    val internalState by vm.internalState.collectAsState()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = Color.White, shape = RoundedCornerShape(8.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                modifier = Modifier.weight(1f),
                text = buildAnnotatedString {
                    // Title choice: optional handling shows questionNum as it is; an optional
                    // question prefixes questionType and a colon when the type is not blank, so
                    // type "A" with number 12 reads "A:12"; any other question goes through the
                    // questionNum() extension.
                    if (entity.isOptionalHandle) {
                        append(entity.questionNum)
                    } else {
                        if (entity.isOptionalQuestion) {
                            if (entity.questionType.isNotBlank()) {
                                append("${entity.questionType}:")
                            }
                            append("${entity.questionNum}")
                        } else {
                            append(entity.questionNum.questionNum())
                        }
                    }
                },
                color = fontTitleColor,
                fontSize = 14.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The required count appears only in debug builds and only when it is zero or more.
            if (ClientUtil.isDebug() && entity.needDenominator >= 0) {
                Text(
                    text = "需阅量：${entity.needDenominator}",
                    color = fontTitleColor,
                    fontSize = 14.sp
                )
            }
            Text(
                text = buildAnnotatedString {
                    append("题目整体进度:")
                    withStyle(
                        SpanStyle(
                            color = if (entity.isFinish) fontTitleColor else Color.Red
                        )
                    ) {
                        append("${entity.readCount}/${entity.workload}")
                    }
                },
                color = fontTitleColor,
                fontSize = 14.sp
            )
        }
        HorizontalDivider(color = colorLineLight)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // For optional handling, all type chips share one row and the details of every type
            // are merged into a single three-column grid.
            if (entity.isOptionalHandle) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    entity.typeList.forEach { type ->
                        GroupType(type)
                    }
                }
                // If no type has any detail, one message replaces the grid; chips are still shown
                // above it.
                if (entity.typeList.any { it.detailList.isNotEmpty() }) {
                    FlowRow(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        maxItemsInEachRow = 3
                    ) {
                        entity.typeList.flatMap { it.detailList }.forEach { detail ->
                            GroupItem(Modifier.weight(1f), detail) {
                                onGroupClick(it)
                            }
                        }
                        // Fill the last row so items keep equal widths
                        if (entity.typeList.flatMap { it.detailList }.size % 3 != 0) {
                            // Worked example: 7 tiles give 7 % 3 = 1, so 2 spacers are added; 8
                            // tiles give 1 spacer; 6 tiles skip padding because the check above
                            // fails.
                            repeat(3 - entity.typeList.flatMap { it.detailList }.size % 3) {
                                Spacer(modifier = Modifier.weight(1f))
                            }
                        }
                    }
                } else {
                    Text(
                        text = "未设置处理人",
                        color = fontContentColor,
                        fontSize = 12.sp
                    )
                }
            } else {
                // This message covers only a question with no types at all; a type without details
                // is handled inside the loop.
                if (entity.typeList.isEmpty()) {
                    Text(
                        text = "尚未设置阅卷教师",
                        color = fontContentColor,
                        fontSize = 12.sp
                    )
                }
                entity.typeList.forEach { type ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        GroupType(type)
                        // The link uses the same mode and markType test as the capped grid below,
                        // plus more than nine details, so it appears exactly when tiles are cut
                        // off; 12 details show 9 tiles and the link.
                        if (type.detailList.size > 9 && internalState.scoringMode != ProgressDef.SCORING_MODE_DEF && (type.markType == 1 || type.markType == 2)) {
                            Spacer(modifier = Modifier.weight(1f))
                            Text(
                                modifier = Modifier.clickIntervalNoRipple {
                                    onMore(type)
                                },
                                text = "查看更多详情",
                                color = accent1,
                                fontSize = 12.sp
                            )
                        }
                    }
                    // A type without details shows the message only when hasRealContent is false;
                    // with hasRealContent true and no details, nothing is drawn under its chip.
                    if (type.detailList.isEmpty() && !type.hasRealContent) {
                        Text(
                            text = "尚未设置阅卷教师",
                            color = fontContentColor,
                            fontSize = 12.sp
                        )
                    } else if (type.detailList.isNotEmpty()) {
                        FlowRow(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                            maxItemsInEachRow = 3
                        ) {
                            if (
                                internalState.scoringMode != ProgressDef.SCORING_MODE_DEF &&
                                (type.markType == 1 || type.markType == 2)
                            ) {
                                // In this mode at most nine tiles, three full rows, are drawn; the
                                // rest are reachable only through onMore.
                                type.detailList.take(9).forEach { detail ->
                                    GroupItem(Modifier.weight(1f), detail) {
                                        onGroupClick(it)
                                    }
                                }
                                // Padding is skipped at nine details or more because then nine
                                // tiles were drawn and the rows are full; 10 details give 10 % 3 =
                                // 1, yet no spacers are added. With 5 details, 3 - 2 = 1 spacer.
                                if (type.detailList.size % 3 != 0 && type.detailList.size < 9) {
                                    repeat(3 - type.detailList.size % 3) {
                                        Spacer(modifier = Modifier.weight(1f))
                                    }
                                }
                            } else {
                                // Any other scoring mode or markType draws every detail, with no
                                // cap and no more-details link.
                                type.detailList.forEach { detail ->
                                    GroupItem(Modifier.weight(1f), detail) {
                                        onGroupClick(it)
                                    }
                                }
                                if (type.detailList.size % 3 != 0) {
                                    repeat(3 - type.detailList.size % 3) {
                                        Spacer(modifier = Modifier.weight(1f))
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The badge row is left out when neither count is positive, and each badge appears
            // only for its own positive count.
            if (entity.warnCount > 0 || entity.directMark > 0) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    if (entity.warnCount > 0) {
                        Text(
                            modifier = Modifier
                                .background(color = bgBtn, shape = RoundedCornerShape(4.dp))
                                .padding(4.dp),
                            text = "阅卷报警：${entity.warnCount}",
                            color = Color.Red,
                            fontSize = 12.sp
                        )
                    }
                    if (entity.directMark > 0) {
                        Text(
                            modifier = Modifier
                                .background(color = bgBtn, shape = RoundedCornerShape(4.dp))
                                .padding(4.dp),
                            text = "直接打分：${entity.directMark}",
                            color = Color.Red,
                            fontSize = 12.sp
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows one type chip: its icon in its own colors, since Color.Unspecified turns tinting off, then
 * name and counts in the type's color on its secondary color. A negative workload hides the
 * denominator: name "X" with readCount 5 reads "X5" for workload -1 and "X5/8" for workload 8.
 */
@Composable
private fun GroupType(entity: ProgressDetailEntity.Type) {
    Row(
        modifier = Modifier
            .background(color = entity.colorSecondary, shape = RoundedCornerShape(4.dp))
            .padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            modifier = Modifier.size(16.dp),
            painter = painterResource(entity.icon),
            contentDescription = null,
            tint = Color.Unspecified
        )
        Text(
            text = buildAnnotatedString {
                append(entity.name)
                append("${entity.readCount}")
                if (entity.workload >= 0) {
                    append("/${entity.workload}")
                }
            },
            color = entity.color,
            fontSize = 12.sp
        )
    }
}

/**
 * One clickable tile for a detail; the modifier comes from the enclosing FlowRow, so weight(1f)
 * gives every tile in a row an equal share. Name and counts are red until isFinish is true.
 */
@Composable
private fun GroupItem(
    modifier: Modifier = Modifier,
    entity: ProgressDetailEntity.Detail,
    onGroupClick: (ProgressDetailEntity.Detail) -> Unit
) {
    Column(
        modifier = modifier
            .background(color = bgBtn, shape = RoundedCornerShape(4.dp))
            .padding(4.dp)
            .clickIntervalNoRipple {
                onGroupClick(entity)
            },
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = entity.name,
            color = if (entity.isFinish) fontContentColor else Color.Red,
            fontSize = 12.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // A negative readCount hides the whole count line; a negative workload hides only the
        // denominator, so readCount 3 with workload -1 shows just 3.
        if (entity.readCount >= 0) {
            Text(
                text = buildAnnotatedString {
                    append("${entity.readCount}")
                    if (entity.workload >= 0) {
                        append("/${entity.workload}")
                    }
                },
                color = if (entity.isFinish) fontContentColor else Color.Red,
                fontSize = 10.sp
            )
        }
    }
}
