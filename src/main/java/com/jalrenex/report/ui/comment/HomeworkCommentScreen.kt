/*
 * Shows a teacher's homework commenting list: a search row with a filter button, a paged homework
 * list that can be pulled to refresh, and two filter panels drawn over the list. The screen reads
 * homeworkFilterState, roleFilterState and homeworkPaging from CommentListVM and recomposes when
 * they change. Every user action is sent back as a CommentListIntent through vm.dispatch, and the
 * screen changes no state itself. Each panel's visibility comes from its state's isShow flag, so
 * panels open and close only through ShowHomeworkFilter and ShowRoleFilter intents. Tapping a card
 * opens a different screen depending on the homework's vacation value.
 */
package com.jalrenex.report.ui.comment

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.paging.compose.collectAsLazyPagingItems
import com.jalrenex.lib.router.HomeworkModuleRouter
import com.jalrenex.lib.ui.SearchTextFieldV3
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.dialog.FilterMask
import com.jalrenex.lib.ui.filter.FilterBodyScroll
import com.jalrenex.lib.ui.filter.FilterGroup
import com.jalrenex.lib.ui.filter.FilterMultiGroup
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.report.R
import com.jalrenex.report.driver.comment.CommentListIntent
import com.jalrenex.report.entity.homework.HomeworkListEntity
import com.jalrenex.report.vm.CommentListVM

/**
 * The caller supplies listState, so the scroll position is kept outside this composable and is not
 * reset when it leaves and re-enters composition.
 */
@Composable
fun HomeworkCommentScreen(
    modifier: Modifier = Modifier,
    listState: LazyListState,
    vm: CommentListVM,
) {
    val context = LocalContext.current
    // Reading filter.value during composition subscribes this composable, so each new filter state
    // from the VM redraws the search field with the current keyword.
    val filter = vm.homeworkFilterState.collectAsState()
    // The LazyPagingItems collected here drive the list: itemCount sets the number of rows, and
    // reading paging[index] tells the Paging library which positions are in use, which makes it
    // load further pages as the user scrolls.
    val paging = vm.homeworkPaging.collectAsLazyPagingItems()
    // The role state is read only inside the click lambda below, so a tap uses the confirmed role
    // held at the moment of the tap.
    val roleFilter = vm.roleFilterState.collectAsState()
    Column(modifier = modifier) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each keystroke is sent as InputHomeworkKeyword and comes back as
            // filter.value.keyword. The keyboard search action sends ConfirmHomeworkFilter, the
            // same intent the filter panel's confirm button sends.
            SearchTextFieldV3(
                modifier = Modifier.weight(1f),
                value = filter.value.keyword,
                onValueChange = {
                    vm.dispatch(CommentListIntent.InputHomeworkKeyword(it))
                },
                hint = "输入作业编号或作业名称",
                onSearch = {
                    vm.dispatch(CommentListIntent.ConfirmHomeworkFilter)
                }
            )
            // A 42×38 dp tap target that opens the homework filter panel by setting its isShow
            // through ShowHomeworkFilter(true).
            Box(
                modifier = Modifier
                    .size(width = 42.dp, height = 38.dp)
                    .background(whiteF5, RoundedCornerShape(12.dp))
                    .clickIntervalNoRipple {
                        vm.dispatch(CommentListIntent.ShowHomeworkFilter(true))
                    }
            ) {
                Icon(
                    painterResource(R.drawable.ic_rpt_filter),
                    null,
                    modifier = Modifier
                        .size(16.dp)
                        .align(Alignment.Center),
                    tint = Color.Unspecified
                )
            }
        }
        // weight(1f) gives this Box all the height below the search row. The list, HomeworkFilter
        // and RoleFilter are drawn in that order, so both masks cover the list and the role panel
        // sits above the homework panel.
        Box(modifier = Modifier
            .fillMaxWidth()
            .weight(1f)) {
            // Pulling down calls paging.refresh(), which reloads the data from the first page.
            // isAutoShowEmpty is false, so this wrapper draws no automatic empty-state view when
            // there are no items.
            SwipeRefreshV2(
                modifier = Modifier.fillMaxSize(),
                pagingItems = paging,
                isAutoShowEmpty = false,
                onRefresh = {
                    paging.refresh()
                }
            ) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                    state = listState,
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Keys are list positions, not homework IDs. After a refresh or a filter
                    // change, a row keeps its keyed state at the same index even if a different
                    // homework now fills it.
                    items(
                        count = paging.itemCount,
                        key = { index -> index },
                        contentType = { "homework" }
                    ) { index ->
                        val entity = paging[index] ?: return@items
                        // paging[index] is null while an item is still a placeholder, so the early
                        // return draws nothing in that slot. Approve opens the review screen by
                        // homeworkID, and a failed approve only shows a toast.
                        HomeworkItem(
                            entity = entity,
                            onClick = { data ->
                                if (data.vacation > 0) {
                                    //寒暑假
                                    HomeworkModuleRouter.startVacationContentTch(
                                        context, data.groupID, data.homeworkID
                                    )
                                } else {
                                    //自主
                                    HomeworkModuleRouter.setCompositeSubject(entity.subject)
                                    // For non-vacation homework, the composite subject is set on
                                    // the router before the comment screen starts. The role is
                                    // null when no role filter has been confirmed, and keyInt()
                                    // runs only on a non-null confirmRole.
                                    HomeworkModuleRouter.startTchHomeworkCmt(
                                        context,
                                        data.homeworkID,
                                        role = roleFilter.value.confirmRole?.keyInt()
                                    )
                                }
                            },
                            onApprove = {
                                HomeworkModuleRouter.startApprove(context, it.homeworkID)
                            },
                            onApproveFailed = {
                                ToastCompose.showShort(context, "未框选作答区/手阅标记，无法审阅")
                            }
                        )
                    }
                }
            }
            // Both filter panels are always composed. FilterMask gets each panel's isShow flag, so
            // which panel appears depends on state, not on whether it is composed.
            HomeworkFilter(vm)
            RoleFilter(vm)
        }
    }
}

/**
 * The homework filter panel. Its open, dismiss, select and confirm actions all go through the VM,
 * and the panel redraws from homeworkFilterState after each change.
 */
@Composable
private fun HomeworkFilter(vm: CommentListVM) {
    val windowInfo = LocalWindowInfo.current
    val density = LocalDensity.current
    val filter = vm.homeworkFilterState.collectAsState()
    // the filter panel takes at most 60% of the window height
    val maxHeight = with(density) { (windowInfo.containerSize.height).toDp() } * 0.6f
    // Dismissing sends ShowHomeworkFilter(false), and confirming sends ConfirmHomeworkFilter.
    // Choices made in the groups below are sent one at a time as they happen.
    FilterMask(
        isShow = filter.value.isShow,
        onDismiss = {
            vm.dispatch(CommentListIntent.ShowHomeworkFilter(false))
        },
        onConfirm = {
            vm.dispatch(CommentListIntent.ConfirmHomeworkFilter)
        }
    ) {
        // heightIn caps the panel and verticalScroll lets the groups scroll inside it when
        // together they are taller than the cap.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = maxHeight)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Every group sends the same SelectHomeworkFilter intent with the chosen group value,
            // so the VM must tell the groups apart by the value alone. The selected item shown
            // here is whatever the state holds, not a local copy.
            FilterGroup(
                filter = filter.value.sortTypeFilter,
                selectedItem = filter.value.sortType,
                onSelected = { group ->
                    vm.dispatch(CommentListIntent.SelectHomeworkFilter(group))
                }
            )
            FilterGroup(
                filter = filter.value.levelFilter,
                selectedItem = filter.value.level,
                onSelected = { group ->
                    vm.dispatch(CommentListIntent.SelectHomeworkFilter(group))
                }
            )
            FilterGroup(
                filter = filter.value.yearFilter,
                selectedItem = filter.value.year,
                onSelected = { group ->
                    vm.dispatch(CommentListIntent.SelectHomeworkFilter(group))
                }
            )
            FilterGroup(
                filter = filter.value.subjectFilter,
                selectedItem = filter.value.subject,
                onSelected = { group ->
                    vm.dispatch(CommentListIntent.SelectHomeworkFilter(group))
                }
            )
            // Class is the only multi-select group: classNums holds a list of selections and is
            // passed as selectedItems, not as a single selectedItem.
            FilterMultiGroup(
                filter = filter.value.classFilter,
                selectedItems = filter.value.classNums,
                onSelected = { group ->
                    vm.dispatch(CommentListIntent.SelectHomeworkFilter(group))
                }
            )
            FilterGroup(
                filter = filter.value.verifyFilter,
                selectedItem = filter.value.verify,
                onSelected = { group ->
                    vm.dispatch(CommentListIntent.SelectHomeworkFilter(group))
                }
            )
            FilterGroup(
                filter = filter.value.timeFilter,
                selectedItem = filter.value.time,
                onSelected = { group ->
                    vm.dispatch(CommentListIntent.SelectHomeworkFilter(group))
                }
            )
        }
    }
}

/**
 * The role panel follows the same pattern as the homework panel but holds a single
 * FilterBodyScroll. Unlike the homework panel, its Column has no height cap.
 */
@Composable
private fun RoleFilter(vm: CommentListVM) {
    val filter = vm.roleFilterState.collectAsState()
    FilterMask(
        isShow = filter.value.isShow,
        onDismiss = {
            vm.dispatch(CommentListIntent.ShowRoleFilter(false))
        },
        onConfirm = {
            vm.dispatch(CommentListIntent.ConfirmRoleFilter)
        }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
        ) {
            FilterBodyScroll(
                filter = filter.value.roleFilter,
                selectedItem = filter.value.role,
                onSelected = { group ->
                    vm.dispatch(CommentListIntent.SelectRoleFilter(group))
                }
            )
        }
    }
}

/**
 * One homework card. A tap anywhere on the card calls onClick. The bottom action row appears only
 * when verifyStatus is nonzero, and onApprove and onApproveFailed are called only from that row.
 */
@Composable
private fun HomeworkItem(
    entity: HomeworkListEntity,
    onClick: (HomeworkListEntity) -> Unit,
    onApprove: (HomeworkListEntity) -> Unit,
    onApproveFailed: () -> Unit
) {
    Column(
        modifier = Modifier
            .background(Color.White, RoundedCornerShape(8.dp))
            .clickIntervalNoRipple {
                onClick(entity)
            }
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label row starts with an optional AI label, then an optional vacation label,
                // then the subject and grade tags in this order.
                if (entity.isAi) {
                    CommentLabel(
                        Color(0xFFFFB135),
                        "AI智批",
                        R.drawable.ic_comment_label_ai
                    )
                }
                // Only vacation values 1 and 2 get a label. Any other positive value shows no
                // label, but the screen's onClick and the progress text below still treat it as
                // vacation because they test vacation > 0.
                if (entity.vacation == 1) {
                    CommentLabel(
                        Color(0xFFFE7052),
                        "暑假作业",
                        com.jalrenex.lib.R.drawable.ic_comment_label_summer
                    )
                } else if (entity.vacation == 2) {
                    CommentLabel(
                        Color(0xFF3BA7FB),
                        "寒假作业",
                        com.jalrenex.lib.R.drawable.ic_comment_label_winter
                    )
                }
                Box(
                    modifier = Modifier
                        .height(24.dp)
                        .background(
                            MaterialTheme.colorScheme.primary,
                            RoundedCornerShape(4.dp)
                        )
                        .padding(horizontal = 4.dp)
                ) {
                    Text(
                        text = entity.subjectName,
                        modifier = Modifier.align(Alignment.Center),
                        color = Color.White,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodySmall,
                        fontWeight = FontWeight.Medium
                    )
                }
                Box(
                    modifier = Modifier
                        .height(24.dp)
                        .background(
                            MaterialTheme.colorScheme.surface,
                            RoundedCornerShape(4.dp)
                        )
                        .padding(horizontal = 4.dp)
                ) {
                    Text(
                        text = entity.grade,
                        modifier = Modifier.align(Alignment.Center),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            Text(
                text = entity.name,
                style = MaterialTheme.typography.titleMedium,
            )
            // tutorialName may be null. Its line is left out when it is null or blank, so no empty
            // row adds to the 12 dp spacing.
            if (!entity.tutorialName.isNullOrBlank()) {
                Text(
                    text = entity.tutorialName,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = entity.classNum,
                    style = MaterialTheme.typography.bodyMedium
                )
                // The time line is hidden when scanTime is blank, leaving only the class number in
                // this row.
                if (entity.scanTime.isNotBlank()) {
                    Text(
                        text = "时间：" + entity.scanTime,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(whiteF5, RoundedCornerShape(8.dp))
                    .padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = "已交:", style = MaterialTheme.typography.titleSmall)
                // Progress is passed as a lambda, so it is read when the bar draws. A zero gap and
                // an empty stop indicator draw a single solid bar, and clipping to CircleShape
                // rounds its ends.
                LinearProgressIndicator(
                    progress = { entity.progress },
                    modifier = Modifier
                        .weight(1f)
                        .height(8.dp)
                        .clip(CircleShape),
                    color = MaterialTheme.colorScheme.primary,
                    trackColor = Color.White,
                    strokeCap = StrokeCap.Round,
                    gapSize = 0.dp,
                    drawStopIndicator = {}
                )
                // Vacation homework shows progress as a percentage: a progress of 0.45 becomes
                // 45F, which is passed to percent(). Other homework shows a count instead, for
                // example 12 read out of a workload of 40.
                Text(
                    text = if (entity.vacation > 0) {
                        (entity.progress * 100F).percent()
                    } else {
                        "${entity.readCount}/${entity.workload}人"
                    },
                    style = MaterialTheme.typography.titleSmall
                )
            }
            // A verifyStatus of 0 leaves out the divider and the whole review/comment action row.
            if (entity.verifyStatus != 0) {
                Column {
                    HorizontalDivider(thickness = 0.5.dp, color = colorLine)
                    // IntrinsicSize.Min sizes the row from its children's intrinsic heights, so
                    // the two weighted halves and the 46 dp divider share one height.
                    Row(
                        modifier = Modifier.height(IntrinsicSize.Min),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        // A tap here is handled by this half of the row, not by the card's own
                        // click. A verifyStatus of 1 calls onApproveFailed, and any other nonzero
                        // status calls onApprove with this entity.
                        Row(
                            modifier = Modifier
                                .weight(1f)
                                .clickIntervalNoRipple {
                                    if (entity.verifyStatus == 1) {
                                        onApproveFailed()
                                    } else {
                                        onApprove(entity)
                                    }
                                },
                            horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The check icon appears only for verifyStatus 3. Status 2, for
                            // example, shows the review text with no icon.
                            if (entity.verifyStatus == 3) {
                                Icon(
                                    painterResource(com.jalrenex.lib.R.drawable.ic_check_v2_s),
                                    null,
                                    modifier = Modifier.size(16.dp),
                                    tint = Color.Unspecified
                                )
                            }
                            // For status 1 the text takes the color of the bodyMedium typography
                            // style instead of primary, so it does not look like the other, active
                            // entries.
                            Text(
                                text = "审阅",
                                textAlign = TextAlign.Center,
                                color = if (entity.verifyStatus == 1) {
                                    MaterialTheme.typography.bodyMedium.color
                                } else {
                                    MaterialTheme.colorScheme.primary
                                },
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                        VerticalDivider(
                            modifier = Modifier.height(46.dp),
                            thickness = 0.5.dp,
                            color = colorLine
                        )
                        // The comment entry calls the same onClick as tapping the card, so it
                        // follows the same vacation-based routing in the screen.
                        Text(
                            modifier = Modifier
                                .weight(1f)
                                .clickIntervalNoRipple {
                                    onClick(entity)
                                },
                            text = "讲评",
                            textAlign = TextAlign.Center,
                            color = MaterialTheme.colorScheme.primary,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
        }
    }
}

/**
 * A 24 dp tall colored tag with a 20 dp icon and white label text. Its start padding is smaller
 * than its end padding, so the icon sits closer to the left edge than the text does to the right.
 */
@Composable
private fun CommentLabel(color: Color, label: String, @DrawableRes icon: Int) {
    Box(
        modifier = Modifier
            .height(24.dp)
            .background(
                color,
                RoundedCornerShape(4.dp)
            )
            .padding(start = 2.dp, end = 6.dp)
    ) {
        Row(
            modifier = Modifier.align(Alignment.Center),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painterResource(icon),
                null,
                modifier = Modifier.size(20.dp),
                tint = Color.Unspecified
            )
            Text(
                text = label,
                color = Color.White,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
