/*
 * Shows a paged, searchable list of exam statistic cards, where tapping a card opens that exam's
 * report. State comes from StatisticVM through two state flows and a paging flow. Every user
 * action (typing, searching, opening or closing a filter, picking a filter option) is sent back as
 * a StatisticIntent through vm.dispatch, and the screen redraws from the updated state. The
 * general filter button appears only when ClientUtil.isTeacher() is true, and the role chip only
 * when the UI state asks for it. Two FilterMask overlays and a LoadingDialog sit above the list
 * inside one Box.
 */
package com.selrito.jzjx.commonlib.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.jalrenex.lib.entity.FuncEntity
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.ui.SearchTextFieldV2
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.dialog.FilterMask
import com.jalrenex.lib.ui.dialog.LoadingDialog
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.router.ReportModuleRouter
import com.selrito.jzjx.commonlib.drive.home.StatisticExamEntity
import com.selrito.jzjx.commonlib.drive.home.StatisticIntent
import com.selrito.jzjx.commonlib.vm.home.StatisticVM
import com.selrito.jzjx.commonlib.R

/*
* 考试管理
* */
@Composable
fun StatisticScreen(owner: ViewModelStoreOwner) {
    // The view model is scoped to the passed owner instead of the nearest one, so it lives as long
    // as that owner and is the same instance for anything else using that owner.
    val vm: StatisticVM = viewModel(viewModelStoreOwner = owner)
    // uiState only decides whether the role chip shows; filterState carries the keywords, the
    // filter option lists, the current selections, the visibility of both masks and the loading
    // state.
    val uiState by vm.internalState.collectAsState()
    val filterState by vm.filterState.collectAsState()

    // statisticPaging can be null; then items is null, the list gets zero rows and pull-to-refresh
    // does nothing.
    val flow = vm.statisticPaging
    val items = flow?.collectAsLazyPagingItems()
    val controller = LocalSoftwareKeyboardController.current
    val manager = LocalFocusManager.current

    Column(
        Modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                // The keyboard controller can be null, and then only the focus is cleared.
                detectTapGestures(
                    onPress = {
                        // Tapping outside the search field hides the keyboard
                        controller?.hide()
                        manager.clearFocus()
                    }
                )
            }) {
        //title
        Box(
            Modifier
                .zIndex(2f)
                .fillMaxWidth()
                .background(Color.White)
                .statusBarsPadding()
                .padding(vertical = 8.dp, horizontal = 16.dp)
        ) {
            Text(
                text = "考试列表",
                modifier = Modifier.align(Alignment.Center),
                color = fontTitleColor,
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium
            )
            // When isTeacher() is false, no filter button is drawn, so the first FilterMask can't
            // be opened from this screen.
            if (ClientUtil.isTeacher()) {
                Row(
                    Modifier
                        .padding(end = 16.dp)
                        .align(Alignment.CenterEnd)
                        .clickIntervalNoRipple { vm.dispatch(StatisticIntent.ShowFilter(true)) },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painterResource(id = R.drawable.ic_rpt_filter),
                        contentDescription = null,
                        modifier = Modifier.size(12.dp),
                        tint = Color.Unspecified
                    )
                    Text(text = "筛选", fontSize = 12.sp)
                }
            }
        }
        // weight(1f) gives this Box the height left under the title. The Box lets the masks and
        // the loading dialog below be drawn over the search row and the list.
        Box(Modifier.fillMaxWidth().weight(1f)) {
            Column {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A null keyword shows as empty text. Each change sends InputKeywords, while
                    // ConfirmSearch is sent only through onSearch.
                    SearchTextFieldV2(
                        modifier = Modifier.weight(1f),
                        value = filterState.keywords ?: "",
                        onValueChange = { vm.dispatch(StatisticIntent.InputKeywords(it)) },
                        placeholder = "搜索考试名称",
                        onSearch = { vm.dispatch(StatisticIntent.ConfirmSearch) })

                    // The chip shows the chosen role's name, or nothing when no role is set, and
                    // tapping it sends ShowRoleFilter(true) to open the second mask.
                    if (uiState.isShowRoleFilter) {
                        Row(
                            Modifier
                                .background(whiteF7, CircleShape)
                                .padding(horizontal = 16.dp, vertical = 12.dp)
                                .clickNoRipple { vm.dispatch(StatisticIntent.ShowRoleFilter(true)) },
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = filterState.role?.name ?: "",
                                color = fontContentColor,
                                fontSize = 14.sp
                            )
                            Icon(
                                painterResource(id = R.drawable.ic_arrow_spinner_down),
                                contentDescription = null,
                                modifier = Modifier.size(12.dp),
                                tint = fontContentColor
                            )
                        }
                    }
                }
                // Pull-to-refresh calls refresh() on the paging items, which reloads from the
                // first page.
                SwipeRefreshV2(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    pagingItems = items,
                    onRefresh = { items?.refresh() }) {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(vertical = 12.dp, horizontal = 0.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // While the latest refresh is in an error state, no rows are emitted, even
                        // if pages loaded earlier are still held.
                        if (items?.loadState?.refresh !is LoadState.Error) {
                            items(items?.itemCount ?: 0) {
                                // With Paging Compose, get(index) also tells the pager which item
                                // is being read, so scrolling near the end loads more. It returns
                                // null for placeholders, which are skipped here.
                                val entity = items?.get(it)
                                entity?.let {
                                    StatisticExam(it)
                                }
                            }
                        }
                    }
                }
            }

            // listOfNotNull drops any filter list that is null. The five selections are spread as
            // a vararg in the fixed order level, year, mode, type, subject.
            FilterMask(
                isShow = filterState.isShow,
                filterList = listOfNotNull(
                    filterState.levelFilter,
                    filterState.yearFilter,
                    filterState.modeFilter,
                    filterState.typeFilter,
                    filterState.subjectFilter
                ),
                selectedItems = *arrayOf(
                    filterState.level,
                    filterState.year,
                    filterState.mode,
                    filterState.type,
                    filterState.subject
                ),
                onSelect = { vm.dispatch(StatisticIntent.SelectFilter(it)) },
                onDismiss = { vm.dispatch(StatisticIntent.ShowFilter(false)) },
                onConfirm = { vm.dispatch(StatisticIntent.ConfirmFilter) }
            )

            // The role mask sends the same SelectFilter and ConfirmFilter intents as the general
            // mask. Only its dismiss intent is different.
            FilterMask(
                isShow = filterState.isShowRole,
                filterList = listOfNotNull(
                    filterState.roleFilter,
                ),
                selectedItems = *arrayOf(
                    filterState.role,
                ),
                onSelect = { vm.dispatch(StatisticIntent.SelectFilter(it)) },
                onDismiss = { vm.dispatch(StatisticIntent.ShowRoleFilter(false)) },
                onConfirm = { vm.dispatch(StatisticIntent.ConfirmFilter) }
            )

            // The dialog is declared last in the Box, so it is drawn above both masks.
            LoadingDialog(filterState.loadingState)
        }
    }
}


/**
 * Draws one exam card: optional type and new-exam badges before the one-line name, then the
 * subject names, an optional campus line and a row of icon-labelled facts. Tapping the card opens
 * the teacher report for the exam's mode and statID. The click modifier comes before background
 * and padding, so the whole padded card reacts to taps.
 */
@Composable
private fun StatisticExam(entity: StatisticExamEntity) {
    val context = LocalContext.current
    Box(
        Modifier
            .clickIntervalNoRipple {
                // The report screen receives the exam mode and the statistic id.
                ReportModuleRouter.startTchReport(entity.mode, context, entity.statID)
            }
            .background(Color.White)
            .padding(16.dp)
    ) {
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The type badge is drawn only for a non-blank type name, on the entry's own
                // statisticColor.
                if (entity.statisticTypeName.isNotBlank()) {
                    Text(
                        text = entity.statisticTypeName,
                        modifier = Modifier
                            .background(entity.statisticColor, RoundedCornerShape(4.dp))
                            .padding(4.dp),
                        color = Color.White,
                        fontSize = 12.sp
                    )
                }
                // A mode that isNew rejects gets no badge. For new modes, isAssign picks which of
                // the two labels is shown.
                if (ExamModeDef.isNew(entity.mode)) {
                    Text(
                        text = if (ExamModeDef.isAssign(entity.mode)) "新高考(赋分)" else "新高考",
                        modifier = Modifier
                            .background(Color(0xFFFF930F), RoundedCornerShape(4.dp))
                            .padding(4.dp),
                        color = Color.White,
                        fontSize = 12.sp
                    )
                }
                // The name is cut to one line with an ellipsis, so long titles don't push the
                // badges out of the row.
                Text(
                    text = entity.name,
                    color = fontTitleColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            Text(
                fontSize = 12.sp,
                text = entity.subjectNames
            )
            // A null or blank campus leaves out the whole line rather than an empty Text.
            if (!entity.campus.isNullOrBlank()) {
                Text(text = entity.campus, style = MaterialTheme.typography.bodySmall)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp),verticalAlignment = Alignment.Top) {
                // Blank names are filtered out, but the time entry always has its prefix, so it is
                // never removed. For example, with grade "" and examTypeName "", only the time
                // item is left, even when time itself is empty.
                val entitys = listOf(
                    FuncEntity(
                        name = entity.grade,
                        iconDef = R.drawable.ic_exam_level
                    ),
                    FuncEntity(
                        name = entity.examTypeName,
                        iconDef = R.drawable.ic_exam_type
                    ),
                    FuncEntity(
                        name = "时间:${entity.time}",
                        iconDef = R.drawable.ic_exam_time
                    )
                ).filter { it.name.isNotBlank() }
                entitys.forEach { data ->
                    Row(horizontalArrangement = Arrangement.spacedBy(2.dp),verticalAlignment = Alignment.Top) {
                        // Color.Unspecified keeps the drawable's own colors instead of tinting it.
                        Icon(
                            painterResource(id = data.iconDef),
                            contentDescription = null,
                            modifier = Modifier.size(12.dp).align(Alignment.CenterVertically),
                            tint = Color.Unspecified
                        )
                        // Icon and label each align to the vertical center, which overrides the
                        // row's Top alignment for these two children.
                        Text(
                            text = data.name,
                            modifier = Modifier.align(Alignment.CenterVertically),
                            fontSize = 12.sp,
                            color = fontContentColor
                        )
                    }
                }
            }
        }
    }
}
