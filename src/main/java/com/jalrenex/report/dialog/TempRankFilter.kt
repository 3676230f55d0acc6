/*
 * Shows a right-side sliding panel of ranking filters, driven entirely by a TempRankVM created
 * from the caller's ViewModelStoreOwner. The view model's filterState supplies the filter groups,
 * current selections and expanded flags, and internalState.mode decides which class filters
 * appear. Every tap goes back as a TempRankIntent through vm.dispatch, so these composables keep
 * no selection state of their own. SingleFilter builds each collapsible single-choice group from
 * FilterHeader plus a FlowRow of chips. The scrim, the cancel button and system back all close the
 * panel by dispatching ShowFilter(false).
 */
package com.jalrenex.report.dialog

import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.entity.isNullOrEmpty
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF4
import com.jalrenex.lib.ui.filter.FilterGroup
import com.jalrenex.report.R
import com.jalrenex.report.driver.TempRankIntent
import com.jalrenex.report.vm.TempRankVM
import kotlinx.coroutines.Dispatchers

/**
 * 临时排名筛选弹层
 *
 * [owner] 用于创建 [TempRankVM] 的作用域
 */
@Composable
fun TempRankFilter(owner: ViewModelStoreOwner) {
    // 使用传入的 owner 创建 VM
    val vm: TempRankVM = viewModel(owner)
    // internalState only feeds the mode check that picks which class filters are drawn;
    // filterState drives visibility, selections and expand flags.
    val internalState by vm.internalState.collectAsState()
    val state by vm.filterState.collectAsState()
    // The paging items are read only by the confirm button, to learn whether a refresh is still
    // loading; collection runs with Dispatchers.Default as its context.
    val tempRanks = vm.tempRankPaging.collectAsLazyPagingItems(Dispatchers.Default)
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

    // The scrim colour fades linearly between transparent and 60% black as isShowFilter flips, so
    // the dimming fades in and out alongside the slide.
    val bgColor by animateColorAsState(
        targetValue = if (state.isShowFilter)
            Color.Black.copy(alpha = 0.6f) else Color.Transparent,
        animationSpec = tween(easing = LinearEasing),
        label = "tempRank"
    )
    val scrollState = rememberScrollState()

    // Both offsets equal the full content width, so the panel enters from and leaves past the
    // right edge; the animated scrim is drawn behind it over the whole screen.
    AnimatedVisibility(
        modifier = Modifier
            .fillMaxSize()
            .background(bgColor),
        visible = state.isShowFilter,
        enter = slideInHorizontally(
            animationSpec = tween(easing = LinearEasing),
            initialOffsetX = { it }
        ),
        exit = slideOutHorizontally(
            animationSpec = tween(easing = LinearEasing),
            targetOffsetX = { it }
        ),
    ) {
        // The spacer takes all width left of the fixed panel, so any tap outside the panel lands
        // on it and closes the filter.
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // 点击空白处关闭筛选浮窗
            Spacer(modifier = Modifier.fillMaxHeight().weight(1f).clickNoRipple { vm.dispatch(TempRankIntent.ShowFilter(false)) })

            // The panel width is 375dp minus 40dp, which is 335dp; only the left corners are
            // rounded because the right side touches the screen edge.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(375.dp - 40.dp)
                    .background(Color.White, shape = RoundedCornerShape(topStart = 8.dp, bottomStart = 8.dp))
                    .navigationBarsPadding(),
            ) {
                // Padding and insets come after verticalScroll, so they sit inside the scrolled
                // content and scroll away with it. In landscape, systemBarsPadding also clears
                // side bars; in portrait, only the status bar is avoided.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .verticalScroll(scrollState)
                        .padding(start = 20.dp, end = 20.dp, bottom = 16.dp)
                        .then(
                            if (isLandscape) Modifier.systemBarsPadding()
                            else Modifier.statusBarsPadding()
                        ),
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                ) {
                    // 学校
                    if (!state.schoolFilter.isNullOrEmpty()) {
                        // Lambdas are remembered per vm so recompositions pass SingleFilter the
                        // same instance; a new view model yields new lambdas.
                        SingleFilter(
                            isExpand = state.isExpandSchool,
                            filter = state.schoolFilter,
                            selectedItem = state.school,
                            onSelected = remember(vm) { { item -> vm.dispatch(TempRankIntent.SelectSchool(item)) } }
                        ) { id, expand -> vm.dispatch(TempRankIntent.ExpandFilter(id, expand)) }
                    }
                    // 科目
                    if (!state.subjectFilter.isNullOrEmpty()) {
                        SingleFilter(
                            isExpand = state.isExpandSubject,
                            filter = state.subjectFilter,
                            selectedItem = state.subject,
                            onSelected = remember(vm) { { item -> vm.dispatch(TempRankIntent.SelectSubject(item)) } }
                        ) { id, expand -> vm.dispatch(TempRankIntent.ExpandFilter(id, expand)) }
                    }
                    // Mode 1 shows the class-type group, then one class group chosen by the
                    // selected class type. Mode 5 shows only the admin class group. Any other mode
                    // picks the class group from the subject and adds the combination group. The
                    // three FilterGroup branches skip the emptiness checks used for SingleFilter.
                    if (internalState.mode == 1) {
                        FilterGroup(
                            filter = state.classTypeFilter,
                            selectedItem = state.classType,
                            onSelected = remember(vm) { {vm.dispatch(TempRankIntent.SelectClassType(it))} }
                        )
                        // A null classType, or any id other than CLASS_TYPE_TECH, falls to the
                        // admin class group. Both groups read and write the same state.cls.
                        if (state.classType?.id == FilterItemEntityV2.CLASS_TYPE_TECH) {
                            // 教学班：
                            // 教学班级筛选
                            FilterGroup(
                                filter = state.techClassFilter,
                                selectedItem = state.cls,
                                onSelected = remember(vm) { {vm.dispatch(TempRankIntent.SelectClass(it))} }
                            )
                        } else {
                            // 行政班：
                            // 行政班级筛选
                            FilterGroup(
                                filter = state.adminClassFilter,
                                selectedItem = state.cls,
                                onSelected = remember(vm) { {vm.dispatch(TempRankIntent.SelectClass(it))} }
                            )
                        }
                    } else if (internalState.mode == 5) {
                        // 行政班级筛选
                        FilterGroup(
                            filter = state.adminClassFilter,
                            selectedItem = state.cls,
                            onSelected = remember(vm) { {vm.dispatch(TempRankIntent.SelectClass(it))} }
                        )
                    } else {
                        // 班级
                        if (EnumUtil.isMainSubject(state.subject?.keyInt())) {
                            // 总分：只支持行政班
                            // 行政班级筛选
                            if (!state.adminClassFilter.isNullOrEmpty()) {
                                // For subjects EnumUtil.isMainSubject accepts, only admin classes
                                // are offered; the desc note appears only while the group is
                                // expanded.
                                SingleFilter(
                                    label = "行政班级",
                                    desc = "*总分仅支持以行政班级筛选",
                                    isExpand = state.isExpandClass,
                                    filter = state.adminClassFilter,
                                    selectedItem = state.cls,
                                    onSelected = remember(vm) { { item -> vm.dispatch(TempRankIntent.SelectClass(item)) } }
                                ) { id, expand -> vm.dispatch(TempRankIntent.ExpandFilter(id, expand)) }
                            }
                        } else {
                            // 科目：只支持教学班班级筛选
                            if (!state.techClassFilter.isNullOrEmpty()) {
                                // Other subjects, including a null subject passed as a null
                                // keyInt, offer only teaching classes, with the matching note.
                                SingleFilter(
                                    label = "教学班级",
                                    desc = "*科目仅支持教学班级筛选",
                                    isExpand = state.isExpandClass,
                                    filter = state.techClassFilter,
                                    selectedItem = state.cls,
                                    onSelected = remember(vm) { { item -> vm.dispatch(TempRankIntent.SelectClass(item)) } }
                                ) { id, expand -> vm.dispatch(TempRankIntent.ExpandFilter(id, expand)) }
                            }
                        }
                        // 组合筛选
                        if (!state.combinationFilter.isNullOrEmpty()) {
                            // 组合筛选
                            SingleFilter(
                                isExpand = state.isExpandCombination,
                                filter = state.combinationFilter,
                                selectedItem = state.combination,
                                onSelected = remember(vm) { { item -> vm.dispatch(TempRankIntent.SelectCombination(item)) } }
                            ) { id, expand -> vm.dispatch(TempRankIntent.ExpandFilter(id, expand)) }
                        }
                    }
                }
                // The divider and button row sit outside the scrolling column, so they stay pinned
                // at the panel's bottom.
                HorizontalDivider(thickness = 0.5.dp, color = colorLine)
                Row(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Cancel only hides the panel; no intent here resets the selections made.
                    TextButton(
                        modifier = Modifier.weight(1f),
                        onClick = remember(vm) { { vm.dispatch(TempRankIntent.ShowFilter(false)) } },
                        content = {
                            Text(
                                text = "取消",
                                color = fontTitleColor,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Center
                            )
                        },
                        shape = CircleShape,
                        colors = ButtonDefaults.textButtonColors(containerColor = whiteF4)
                    )
                    // The lambda is keyed on tempRanks as well as vm, so it always reads the
                    // current paging object's load state.
                    TextButton(
                        modifier = Modifier.weight(1f),
                        onClick = remember(tempRanks, vm) { {
                            // Taps are ignored while the refresh load is Loading, so ConfirmFilter
                            // cannot be dispatched again while results are still reloading.
                            if (tempRanks.loadState.refresh !is LoadState.Loading) {
                                vm.dispatch(TempRankIntent.ConfirmFilter)
                            }
                        } },
                        content = {
                            Text(
                                text = "确定",
                                color = Color.White,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Center
                            )
                        },
                        shape = CircleShape,
                        colors = ButtonDefaults.textButtonColors(containerColor = MaterialTheme.colorScheme.primary)
                    )
                }
            }
        }
    }

    // Back is captured only while the panel is visible; otherwise it reaches the next handler.
    BackHandler(
        enabled = state.isShowFilter,
        onBack = remember(vm) { { vm.dispatch(TempRankIntent.ShowFilter(false)) } }
    )
}

/**
 * Draws a group's title row with an optional tag chip, and a right-aligned expand/collapse toggle
 * that reports the inverted flag through onExpand. The parent owns the flag, so the toggle changes
 * nothing until the caller dispatches and the new isExpand comes back. The optional note below
 * shows only while expanded.
 */
@Composable
fun FilterHeader(
    title: String,
    label: String? = null,
    desc: String? = null,
    isExpand: Boolean,
    onExpand: (Boolean) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                color = fontTitleColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
            // A null or blank label draws no tag chip, so groups without one show just the title.
            if (!label.isNullOrBlank()) {
                Text(
                    modifier = Modifier
                        .background(color = MaterialTheme.colorScheme.primaryContainer, shape = RoundedCornerShape(4.dp))
                        .padding(4.dp),
                    text = label,
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 12.sp
                )
            }
            // The weighted spacer pushes the toggle to the row's right end, however long the title
            // is.
            Spacer(modifier = Modifier.weight(1f))
            // clickIntervalNoRipple is used for the toggle, while the chips use clickNoRipple.
            Row(
                modifier = Modifier
                    .clickIntervalNoRipple { onExpand(!isExpand) },
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = if (isExpand) "收起" else "展开",
                    color = fontContentColor,
                    fontSize = 12.sp
                )
                Icon(
                    painter = painterResource(if (isExpand) R.drawable.ic_arrow_spinner_up else R.drawable.ic_arrow_spinner_down),
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = fontContentColor
                )
            }
        }
        // The note needs both a non-blank text and an expanded group; collapsed groups hide it.
        if (!desc.isNullOrBlank() && isExpand) {
            Text(
                text = desc,
                color = fontDescColor,
                fontSize = 12.sp
            )
        }
    }
}

/**
 * 单选分组筛选
 */
@Composable
fun SingleFilter(
    label: String? = null,
    desc: String? = null,
    isExpand: Boolean,
    filter: FilterEntityV2?,
    selectedItem: FilterItemEntityV2?,
    onSelected: (FilterItemEntityV2) -> Unit,
    onExpand: (Int, Boolean) -> Unit
) {
    // Saved across configuration changes and only read in this function, so each row holds 3
    // chips.
    val maxItemsInEachRow = rememberSaveable {
        mutableIntStateOf(3)
    }
    Column(modifier = Modifier.fillMaxWidth()) {
        // A null filter gives an empty title, and expand callbacks then report id -1.
        FilterHeader(
            title = filter?.name ?: "",
            label = label,
            desc = desc,
            isExpand = isExpand,
            onExpand = remember(onExpand, filter) { { expand -> onExpand(filter?.id ?: -1, expand) } }
        )
        // The chips only show while isExpand is true, and they animate in and out.
        AnimatedVisibility(
            visible = isExpand,
            content = {
                Column {
                    // A fixed 20dp gap is inside the animated block, so it collapses along with
                    // the chips.
                    Spacer(modifier = Modifier.height(20.dp))
                    FlowRow(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
                        maxItemsInEachRow = maxItemsInEachRow.intValue
                    ) {
                        // A null filter or null children draws no chips, and the fill step below
                        // then sees size 0.
                        val children = filter?.children
                        // Selection is decided by comparing keys with selectedItem, so with no
                        // selection no chip is highlighted.
                        children?.forEach { item ->
                            val isSelected = item.key == selectedItem?.key
                            // Every chip has weight 1 for an equal share of its row. Only
                            // unselected chips get a click handler, so tapping the current choice
                            // dispatches nothing. Long names are cut to one line with an ellipsis.
                            Text(
                                text = item.name,
                                modifier = Modifier
                                    .weight(1f)
                                    .then(if (isSelected) Modifier
                                        .background(
                                            color = MaterialTheme.colorScheme.primaryContainer,
                                            shape = CircleShape
                                        )
                                        .border(
                                            width = 0.5.dp,
                                            color = MaterialTheme.colorScheme.primary,
                                            shape = CircleShape
                                        ) else Modifier
                                        .background(color = whiteF4, shape = CircleShape)
                                        .clickNoRipple { onSelected(item) })
                                    .padding(vertical = 8.dp, horizontal = 4.dp),
                                color = if (isSelected) MaterialTheme.colorScheme.primary else fontTitleColor,
                                fontSize = 12.sp,
                                textAlign = TextAlign.Center,
                                overflow = TextOverflow.Ellipsis,
                                softWrap = false,
                                maxLines = 1
                            )
                        }
                        val size = children?.size ?: 0
                        // Empty spacers fill out the last row so its chips keep the same width as
                        // full rows. For example, 7 items with 3 per row give 7 % 3 = 1, so 3 - 1
                        // = 2 spacers are added. With 6 or 0 items the remainder is 0 and nothing
                        // is added.
                        if (size % maxItemsInEachRow.intValue != 0) {
                            // 补齐最后一行的空位
                            repeat(maxItemsInEachRow.intValue - size % maxItemsInEachRow.intValue) {
                                // Each spacer has the same weight as a chip, so it holds exactly
                                // one chip slot.
                                Spacer(modifier = Modifier.weight(1f))
                            }
                        }
                    }
                }
            }
        )
    }
}

/**
 * 多选分组筛选
 */
@Composable
fun MultiFilter(
    title: String,
    label: String? = null,
    desc: String? = null,
    isExpand: Boolean,
    filter: FilterEntityV2?,
    selectedItems: Set<FilterItemEntityV2>? = null
) {
}
