/*
 * Renders the per-school marking progress screen: an optional hint banner, a summary header, a
 * pull-to-refresh list of question cards, and a filter overlay drawn on top. Every composable here
 * obtains ProgressVM from the same ViewModelStoreOwner, so they read one shared set of state flows
 * (schoolState, schoolFilterState, internalState) and report user actions back through vm.dispatch
 * with ProgressIntent values. SchoolQuestion lays out one question card, using SchoolType for each
 * type badge and SchoolItem for each clickable school cell. Cells sit in three-column FlowRows,
 * and partial last rows are padded with weighted spacers so every cell keeps a third of the width.
 */
package com.jalrenex.marking.ui.progress

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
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
fun ProgressSchoolScreen(navController: NavHostController, owner: ViewModelStoreOwner) {
    // Scoping the view model to owner rather than to this composition means SchoolInfo and
    // SchoolQuestion, which call viewModel with the same owner and class, receive this same
    // instance and its state.
    val vm = viewModel<ProgressVM>(viewModelStoreOwner = owner)
    // Reading the collected value here makes the whole screen recompose whenever the view model
    // emits a new school state.
    val schoolState = vm.schoolState.collectAsState().value
    val filterState = vm.schoolFilterState.collectAsState().value
    // The list state is created at this level so the header's toggle callback below can scroll the
    // same list that the LazyColumn shows.
    val state = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
        ) {
            // The banner exists only while schoolState.isShowHint is true; closing it goes through
            // the view model, so it stays hidden as long as that flag stays false.
            if (schoolState.isShowHint) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(accent4Secondary)
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "点击学校名称，可查看单校阅卷详情",
                        color = accent4,
                        fontSize = 14.sp
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    Icon(
                        painter = painterResource(R.drawable.ic_close),
                        modifier = Modifier
                            .size(16.dp)
                            .clickNoRipple {
                                // HideSchoolHintClick(vm) yields a function that is called at once
                                // on each tap; nothing is remembered between clicks.
                                HideSchoolHintClick(vm).invoke()
                            },
                        contentDescription = null,
                        tint = accent4
                    )
                }
            }
            // The toggle first dispatches ShowPartQuestionSchool and then launches
            // scrollToFirstItem on the composition's scope, so the scroll coroutine is tied to
            // this screen's lifetime and starts after the dispatch returns.
            SchoolInfo(owner) {
                vm.dispatch(ProgressIntent.ShowPartQuestionSchool)
                coroutineScope.launch {
                    scrollToFirstItem(state)
                }
            }
            // weight(1f) gives the refreshable area all the height left after the banner and
            // header; a pull dispatches RefreshSchool, and the indicator follows
            // schoolState.loadingState.
            SwipeRefreshV2(
                onRefresh = {
                    vm.dispatch(ProgressIntent.RefreshSchool)
                }, loading = schoolState.loadingState, modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
            ) {
                // The list keeps 16 dp padding around its content and 12 dp between cards,
                // matching the gaps used inside each card.
                LazyColumn(
                    state = state,
                    modifier = Modifier
                        .fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Items are addressed by index only, with no keys; SchoolQuestionItem is built
                    // from the view model's list for each index and invoked with this
                    // LazyItemScope as receiver.
                    items(vm.schoolProgressList.size) { index ->
                        SchoolQuestionItem(vm.schoolProgressList, owner, navController, vm).invoke(this, index)
                    }
                }
            }
        }
        // Placed after the Column inside the Box, the mask draws over the whole screen while
        // filterState.isShow is true; null filters are left out of filterList, and the three
        // current selections are passed in group, school, status order.
        FilterMask(
            isShow = filterState.isShow,
            filterList = listOfNotNull(filterState.groupFilter, filterState.schoolFilter, filterState.statusFilter),
            selectedItems = arrayOf(filterState.group, filterState.school, filterState.status),
            onSelect = {
                vm.dispatch(ProgressIntent.SelectSchoolFilter(it))
            },
            onDismiss = {
                vm.dispatch(ProgressIntent.ShowSchoolFilter(false))
            },
            onConfirm = {
                vm.dispatch(ProgressIntent.ConfirmSchoolFilter)
            }
        )
    }
}

/**
 * Summary header for the screen; its only outward effect is calling onToggleFinish, leaving the
 * caller to decide what the toggle dispatches.
 */
@Composable
private fun SchoolInfo(owner: ViewModelStoreOwner, onToggleFinish: () -> Unit) {
    val vm = viewModel<ProgressVM>(viewModelStoreOwner = owner)
    val internalState = vm.internalState.collectAsState().value
    val baseState = vm.schoolState.collectAsState().value
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The title depends on the scoring mode: group scoring shows the group name, any other
        // mode shows the exam name, cut to one line with an ellipsis.
        Text(
            text = if (internalState.scoringMode == ProgressDef.SCORING_MODE_GROUP) baseState.groupName else baseState.examName,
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
                text = baseState.subjectName,
                color = fontContentColor,
                fontSize = 12.sp
            )
            // Only the sheet count is coloured: it turns red when it differs from the student
            // count, so 48/50 shows 48 in red while 50/50 stays in the content colour.
            val str = buildAnnotatedString {
                append("正常卡人数/考生人数:")
                withStyle(
                    style = SpanStyle(
                        color = if (baseState.sheetCount == baseState.studentCount) {
                            fontContentColor
                        } else {
                            Color.Red
                        }
                    )
                ) {
                    append(baseState.sheetCount.toString())
                }
                append("/" + baseState.studentCount)
            }
            Text(
                text = str,
                color = fontContentColor,
                fontSize = 12.sp
            )
        }
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
            Text(
                text = buildAnnotatedString {
                    append("阅卷进度:")
                    withStyle(style = SpanStyle(color = MaterialTheme.colorScheme.primary)) {
                        // progress is treated as a fraction and scaled to a percentage first, so
                        // 0.375 becomes 37.5 before scaleNumber formats it and the percent sign is
                        // appended.
                        append((baseState.progress * 100F).scaleNumber(zeroFill = false))
                        append("%")
                    }
                },
                color = fontContentColor,
                fontSize = 12.sp
            )
            Spacer(modifier = Modifier.weight(1f))
            // The unfinished-questions toggle is not offered at all when internalState.isClassMark
            // is true.
            if (!internalState.isClassMark) {
                Row(
                    modifier = Modifier.clickNoRipple { onToggleFinish() },
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Icon and tint only mirror schoolState.isShowPartQuestion; tapping does not
                    // change them directly, they update once the dispatched intent changes that
                    // state.
                    Icon(
                        painter = painterResource(if (baseState.isShowPartQuestion) R.drawable.ic_check_circle_s else R.drawable.ic_check_circle_n),
                        modifier = Modifier.size(12.dp),
                        tint = if (baseState.isShowPartQuestion) accent1 else fontContentColor,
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
 * Draws one question card: a header with the question label and its progress, a divider, a body of
 * type badges and school cells, and optional warning badges; onSchoolClick fires for a tapped cell
 * and onMore for a type whose cells were cut to nine.
 */
@Composable
fun SchoolQuestion(
    owner: ViewModelStoreOwner,
    entity: ProgressDetailEntity.Question,
    onSchoolClick: (ProgressDetailEntity.Detail) -> Unit,
    onMore: (ProgressDetailEntity.Type) -> Unit,
) {
    val vm = viewModel<ProgressVM>(owner)
    val internalState = vm.internalState.collectAsState().value
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(8.dp))
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(
                text = buildAnnotatedString {
                    // The label has three forms: optional-handle questions show questionNum as is,
                    // optional questions prefix a non-blank questionType and a colon (type "X",
                    // number "3" gives "X:3"), and all others go through the questionNum()
                    // formatting extension.
                    if (entity.isOptionalHandle) {
                        append(entity.questionNum)
                    } else if (entity.isOptionalQuestion) {
                        if (entity.questionType.isNotBlank()) {
                            append(entity.questionType + ":")
                        }
                        append(entity.questionNum)
                    } else {
                        append(entity.questionNum.questionNum())
                    }
                },
                modifier = Modifier.weight(1f),
                color = fontTitleColor,
                fontSize = 14.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The required amount is shown only in debug builds and only when needDenominator is
            // zero or more, so a negative value hides it.
            if (ClientUtil.isDebug() && entity.needDenominator >= 0) {
                Text(text = "需阅量：" + entity.needDenominator.toString(), color = fontTitleColor, fontSize = 14.sp)
            }
            Text(
                text = buildAnnotatedString {
                    // The group progress label needs both group scoring mode and a non-null
                    // groupID; otherwise the overall question label is used, and the counts stay
                    // red until entity.isFinish is true.
                    if (internalState.scoringMode == ProgressDef.SCORING_MODE_GROUP && internalState.groupID != null) {
                        append("阅卷组进度:")
                    } else {
                        append("题目整体进度:")
                    }
                    withStyle(style = SpanStyle(color = if (entity.isFinish) fontTitleColor else Color.Red)) {
                        append(entity.readCount.toString())
                        append("/")
                        append(entity.workload.toString())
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
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Optional-handle questions show all type badges in one row and then merge the cells
            // of every type into a single grid, with a fallback message when no type has any cell.
            if (entity.isOptionalHandle) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    entity.typeList.forEach {
                        SchoolType(it)
                    }
                }
                if (entity.typeList.any { it.detailList.isNotEmpty() }) {
                    FlowRow(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        maxItemsInEachRow = 3
                    ) {
                        // flatMap keeps the types' order, so cells appear type by type; with 7
                        // cells, 7 % 3 = 1 and the check below adds 2 spacers to complete the last
                        // row.
                        val detailList = entity.typeList.flatMap { it.detailList }
                        detailList.forEach {
                            SchoolItem(
                                Modifier.weight(1F),
                                entity = it,
                                onSchoolClick = onSchoolClick
                            )
                        }
                        // Fill the last row so every item keeps a third of the width
                        if (detailList.size % 3 != 0) {
                            repeat(3 - detailList.size % 3) {
                                Spacer(Modifier.weight(1F))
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
                // For other questions, an empty type list shows the no-teacher message, and each
                // type then gets its own header row and grid.
                if (entity.typeList.isEmpty()) {
                    Text(
                        text = "尚未设置阅卷教师",
                        color = fontContentColor,
                        fontSize = 12.sp
                    )
                }
                entity.typeList.forEach { type ->
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        SchoolType(type)
                        // The "more" link uses the same mode and markType test as the grid below,
                        // plus more than nine cells, so it appears exactly when that grid hides
                        // cells beyond the ninth.
                        if (type.detailList.size > 9
                            && internalState.scoringMode != ProgressDef.SCORING_MODE_DEF
                            && (type.markType == 1 || type.markType == 2)
                        ) {
                            Spacer(Modifier.weight(1F))
                            Text(
                                text = "查看更多详情",
                                modifier = Modifier.clickIntervalNoRipple {
                                    onMore(type)
                                },
                                color = accent1,
                                fontSize = 12.sp
                            )
                        }
                    }

                    // A type with no cells shows the message only when hasRealContent is false;
                    // with no cells and hasRealContent true, nothing is drawn under its header.
                    if (type.detailList.isEmpty() && !type.hasRealContent) {
                        Text(
                            text = "尚未设置阅卷教师",
                            color = fontContentColor,
                            fontSize = 12.sp
                        )
                    } else if (type.detailList.isNotEmpty()) {
                        FlowRow(
                            modifier = Modifier.fillMaxWidth(),
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            maxItemsInEachRow = 3
                        ) {
                            // Outside SCORING_MODE_DEF, types with markType 1 or 2 are limited to
                            // three rows of cells.
                            if (internalState.scoringMode != ProgressDef.SCORING_MODE_DEF
                                && (type.markType == 1 || type.markType == 2)
                            ) {
                                // Only the first nine are shown; the rest are reached through "more"
                                type.detailList.take(9).forEach {
                                    SchoolItem(
                                        Modifier.weight(1F),
                                        entity = it,
                                        onSchoolClick = onSchoolClick
                                    )
                                }
                                // Padding is added only below nine cells, because at nine or more
                                // take(9) always fills three full rows; 5 cells give 5 % 3 = 2 and
                                // one spacer, while 10 cells show nine and need none.
                                if (type.detailList.size % 3 != 0 && type.detailList.size < 9) {
                                    repeat(3 - type.detailList.size % 3) {
                                        Spacer(Modifier.weight(1F))
                                    }
                                }
                            } else {
                                // Here every cell is drawn with no limit, so the row count grows
                                // with the list.
                                type.detailList.forEach {
                                    SchoolItem(
                                        Modifier.weight(1F),
                                        entity = it,
                                        onSchoolClick = onSchoolClick
                                    )
                                }
                                // Every partial last row is padded, for example 10 cells leave 1
                                // in the last row and get 2 spacers.
                                if (type.detailList.size % 3 != 0) {
                                    repeat(3 - type.detailList.size % 3) {
                                        Spacer(Modifier.weight(1F))
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The badge row appears when either count is positive, and each badge inside it again
            // checks its own count, so a zero count never shows a badge.
            if (entity.warnCount > 0 || entity.directMark > 0) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    if (entity.warnCount > 0) {
                        Text(
                            text = "阅卷报警：" + entity.warnCount,
                            modifier = Modifier
                                .background(bgBtn, RoundedCornerShape(4.dp))
                                .padding(4.dp),
                            color = Color.Red,
                            fontSize = 12.sp
                        )
                    }
                    if (entity.directMark > 0) {
                        Text(
                            text = "直接打分：" + entity.directMark,
                            modifier = Modifier
                                .background(bgBtn, RoundedCornerShape(4.dp))
                                .padding(4.dp),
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
 * Draws one type badge on the type's secondary colour; Color.Unspecified keeps the icon's own
 * colours instead of tinting it.
 */
@Composable
private fun SchoolType(type: ProgressDetailEntity.Type) {
    Row(
        modifier = Modifier
            .background(type.colorSecondary, RoundedCornerShape(4.dp))
            .padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(type.icon),
            modifier = Modifier.size(16.dp),
            tint = Color.Unspecified,
            contentDescription = null
        )
        // The text joins name and read count with no separator and adds "/workload" only when
        // workload is zero or more: name "A", 4 read, workload 10 gives "A4/10", and workload -1
        // gives "A4".
        val str = buildAnnotatedString {
            append(type.name)
            append(type.readCount.toString())
            if (type.workload >= 0) {
                append("/" + type.workload)
            }
        }
        Text(
            text = str,
            color = type.color,
            fontSize = 12.sp
        )
    }
}

/**
 * One school cell; the caller's modifier is applied before the background, so the weight passed
 * from a FlowRow decides the cell's width.
 */
@Composable
private fun SchoolItem(
    modifier: Modifier = Modifier,
    entity: ProgressDetailEntity.Detail,
    onSchoolClick: (ProgressDetailEntity.Detail) -> Unit
) {
    Column(
        modifier = modifier
            .background(bgBtn, RoundedCornerShape(4.dp))
            .padding(4.dp)
            .clickIntervalNoRipple { onSchoolClick(entity) },
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // Name and count both turn red until entity.isFinish is true, marking schools that have
        // not finished.
        Text(
            text = entity.name,
            color = if (entity.isFinish) fontContentColor else Color.Red,
            fontSize = 12.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // A negative readCount hides the count line, and a negative workload drops the
        // denominator, so 3 read with workload -1 shows just "3".
        if (entity.readCount >= 0) {
            val str = buildAnnotatedString {
                append(entity.readCount.toString())
                if (entity.workload >= 0) {
                    append("/" + entity.workload)
                }
            }
            Text(
                text = str,
                color = if (entity.isFinish) fontContentColor else Color.Red,
                fontSize = 10.sp
            )
        }
    }
}
