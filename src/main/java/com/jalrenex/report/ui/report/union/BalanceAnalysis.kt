/*
 * Builds the Compose UI for the union report's balance analysis section: a card holding a table
 * with locked columns, a popup with cell details, and a bottom-sheet filter. All three read state
 * flows from the view model in LocalUnionViewModel and change that state only by dispatching
 * UnionIntent values. Tapping a table cell that has data records the cell's index, dispatches the
 * popup's position and data, and then shows the popup. UnionBalancePopUp is a separate composable
 * that draws the popup from the same pop state. Screen orientation decides how many rows are
 * shown, whether content scrolls, and whether the 详情 link appears.
 */
package com.jalrenex.report.ui.report.union

import android.content.res.Configuration
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.jalrenex.lib.entity.isNullOrEmpty
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.dialog.BottomDialog
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.filter.FilterBodyScroll
import com.jalrenex.lib.ui.filter.FilterMultiGroup
import com.jalrenex.lib.ui.widget.tablev2.CellEntity
import com.jalrenex.lib.ui.widget.tablev2.TableLockColumn
import com.jalrenex.lib.ui.widget.tablev2.isNullOrEmpty
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.R
import com.jalrenex.report.driver.report.UnionIntent
import com.jalrenex.report.ui.LabelText
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.ui.NewNCEEFilterLabelText
import com.jalrenex.report.vm.LocalUnionViewModel
import com.jalrenex.report.vm.tch.UnionVM
import androidx.compose.foundation.layout.ColumnScope
import com.jalrenex.lib.ui.wrapper.ReportDashDivider

/**
 * 均衡性分析
 */
@Composable
fun BalanceAnalysis(onLandscape: (() -> Unit)? = null) {
    // The orientation is read from LocalConfiguration, so a rotation recomposes this function and
    // switches between the ten-row portrait view and the full landscape view.
    val isLandscape =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val vm = LocalUnionViewModel.current
    val balance by vm.balanceState.collectAsState()
    val balanceFilter by vm.balanceFilterState.collectAsState()
    val balancePop by vm.balancePopState.collectAsState()
    // Holds the index of the last tapped cell that had data. It starts as null, so no cell is
    // highlighted before the first tap.
    var selected by remember {
        mutableStateOf<Int?>(null)
    }
    // The card is drawn only when the table has content. BalanceFilterDialog below is composed
    // either way, so its visibility depends only on balanceFilterState.isShow.
    if (!balance.table.isNullOrEmpty()) {
        ReportCard(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .let { modifier ->
                    if (isLandscape) modifier.navigationBarsPadding() else modifier
                },
            title = "均衡性分析",
            icon = R.drawable.ic_rpt_stack,
            loadingState = balance.loadingState,
            descContent = {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The filter link only sets the sheet's visibility flag. The filter groups and
                    // confirmation live in BalanceFilterDialog.
                    LineText(text = "筛选") {
                        vm.dispatch(UnionIntent.ShowBalanceFilter(true))
                    }
                    // The 详情 link appears only in portrait, because the landscape view already
                    // shows every row.
                    if (!isLandscape) {
                        LineText(text = "详情") {
                            // The module key is stored before onLandscape runs, so the callback's
                            // handler can read which module to show. When onLandscape is null,
                            // only the key is set.
                            vm.setLandscapeModule("union_balance_analysis")
                            onLandscape?.invoke()
                        }
                    }
                }
            },
        ) {
            // In landscape the full table plus its notes can be taller than the screen, so only
            // that case gets a vertical scroll.
            Column(
                modifier = Modifier.let { modifier ->
                    if (isLandscape) modifier.verticalScroll(rememberScrollState()) else modifier
                },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth()
                        .background(color = whiteF5)
                        .padding(8.dp),
                    text = "点击单元格可查看成绩详情",
                    fontSize = 12.sp,
                    color = fontContentColor
                )
                Spacer(Modifier.height(16.dp))
                // Assign mode locks two leading columns and other modes lock one. In portrait the
                // table is copied with at most its first ten rows. For example, a 25-row table
                // shows rows 1 to 10, and a null rows list becomes empty.
                TableLockColumn(
                    modifier = Modifier.fillMaxWidth(),
                    paddings = PaddingValues(horizontal = 16.dp),
                    lockColumnCount = if (vm.isModeAssign()) 2 else 1,
                    entity = if (isLandscape) balance.table else balance.table?.copy(
                        rows = balance.table?.rows?.take(10) ?: emptyList()
                    ),
                    selectedUid = selected.takeIf { balancePop.isShow }
                ) { index, location, size, cell ->
                    val data = (cell as? CellEntity)?.cellData
                    // Cells without CellEntity cellData do nothing here, and the callback returns
                    // true. Cells with data return false after the popup is dispatched.
                    if (data != null) {
                        selected = index
                        // The popup anchors at the cell's left edge, just below it. For example, a
                        // cell at (120, 400) with height 48 gives an offset of (120, 448).
                        val _location = IntOffset(
                            location.x.toInt(),
                            (location.y.toInt() + size.height)
                        )
                        // The position and data are dispatched before the show flag, so the
                        // popup's first frame uses this cell's values and not the previous cell's.
                        vm.dispatch(
                            UnionIntent.UpdateBalancePop(
                                position = _location, cellData = data
                            )
                        )
                        vm.dispatch(UnionIntent.ShowBalancePop(true))
                        // Writes the raw tap location to the log only in debug builds.
                        if (ClientUtil.isDebug()) Log.i("PopWTF", "${location.x}_${location.y}")
                        false
                    } else true
                }

                Spacer(Modifier.height(16.dp))

                val subject = balance.subject
                // The category label shows only in assign mode when the subject's integer key is
                // 0. This matches the condition under which the filter sheet offers the category
                // group.
                if (vm.isModeAssign() && subject != null && subject.keyInt() == 0) {
                    NewNCEEFilterLabelText(
                        modifier = Modifier.padding(
                            start = 16.dp, end = 16.dp, bottom = 4.dp
                        ), category = balanceFilter.category
                    )
                }
                // The colour legend text is fixed. The ordering and colouring it describes come
                // from the table data, not from this function.
                LabelText(
                    text = "此图按各班级总分平均分降序排列，蓝色代表班级指标值相对较大，红色代表班级指标值相对较小，横向查看同一班级不同学科情况，纵向比较同一学科不同班级情况，如出现色块跳跃则该班级该科值得关注。",
                    modifier = Modifier.padding(horizontal = 16.dp)
                )

                Spacer(Modifier.height(16.dp))
            }
        }
    }
    BalanceFilterDialog()
}

/**
 * The popup has no fixed position. It takes its offset, content and visibility from
 * balancePopState, which BalanceAnalysis fills on each cell tap.
 */
@Composable
fun UnionBalancePopUp() {
    val vm = LocalUnionViewModel.current
    val pop by vm.balancePopState.collectAsState()
    val density = LocalDensity.current
    // The shadow width is kept in both dp and px. The px value shifts the popup left so the shadow
    // sits beside the cell edge and does not push the card past it.
    var shadow by remember { mutableStateOf(4.dp) }
    var shadowPx by remember { mutableFloatStateOf(with(density) { shadow.toPx() }) }
    if (pop.isShow) {
        // Only x is adjusted. For example, 4 dp at density 2.75 is 11 px, so a tap anchor x of 300
        // becomes 289, while y keeps the below-the-cell value.
        val _position =
            pop.position.copy(
                x = pop.position.x - shadowPx.toInt(),
            )
        // The popup is focusable, so an outside tap or back press calls onDismissRequest. That
        // dispatches ShowBalancePop(false), which closes the popup and also clears the table
        // highlight.
        Popup(
            offset = _position, onDismissRequest = {
                vm.dispatch(UnionIntent.ShowBalancePop(false))
            }, properties = PopupProperties(focusable = true)
        ) {
            // If cellData is not a List, the Popup window is still created, but nothing is drawn
            // inside it.
            if (pop.cellData is List<*>) {
                Row(
                    modifier = Modifier
                        .shadow(shadow)
                        .background(color = Color.White, shape = RoundedCornerShape(4.dp))
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    (pop.cellData as List<*>).forEach { pair ->
                        if (pair is Pair<*, *> && pair.first is String && pair.second is String) {
                            // Each element that is a Pair of two Strings becomes one column, with
                            // the label above the value. Elements of any other shape are skipped,
                            // so they take up no space in the row.
                            Column(
                                modifier = Modifier.width(IntrinsicSize.Max),
                                verticalArrangement = Arrangement.spacedBy(12.dp),
                                horizontalAlignment = Alignment.Start
                            ) {
                                Text(
                                    text = pair.first as String,
                                    fontSize = 12.sp,
                                    color = fontTitleColor,
                                    textAlign = TextAlign.Center
                                )

                                // The value is limited to 90 dp and one line and ends in an
                                // ellipsis. IntrinsicSize.Max on the column keeps the label and
                                // value at the same width.
                                Text(
                                    modifier = Modifier.widthIn(max = 90.dp),
                                    text = pair.second as String,
                                    fontSize = 12.sp,
                                    color = fontTitleColor,
                                    textAlign = TextAlign.Center,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows the balance filter as a bottom sheet. Every choice is dispatched immediately as
 * SelectBalanceFilter, and the confirm button later dispatches ConfirmBalanceFilter.
 */
@Composable
private fun BalanceFilterDialog() {
    val isLandscape =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val vm = LocalUnionViewModel.current
    val state by vm.balanceFilterState.collectAsState()
    // The scroll state is remembered outside BottomDialog, so the scroll position is kept while
    // the sheet is hidden and shown again in the same composition.
    val scrollState = rememberScrollState()
    BottomDialog(isShow = state.isShow, onDismiss = {
        vm.dispatch(UnionIntent.ShowBalanceFilter(false))
    }) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
                )
        ) {
            Text(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(16.dp),
                text = "筛选",
                fontSize = 14.sp,
                color = fontTitleColor,
            )
            // In landscape the filter area takes the height left between the title and the
            // buttons. In portrait it is capped at 320 dp and scrolls past that height.
            Column(
                modifier = Modifier
                    .let { modifier ->
                        if (isLandscape) modifier.weight(1f)
                        else modifier.heightIn(max = 320.dp)
                    }
                    .verticalScroll(scrollState)
            ) {
                // The subject, category and class groups all send the same intent type. The view
                // model tells them apart by the item each one passes.
                FilterBodyScroll(
                    filter = state.subjectFilter,
                    selectedItem = state.subject,
                ) {
                    vm.dispatch(UnionIntent.SelectBalanceFilter(it))
                }
                // A subject key that is null or not numeric hides the category group. Only the key
                // 0 in assign mode shows it.
                if (state.subject?.key?.toString()?.toIntOrNull() == 0 && vm.isModeAssign()) {
                    FilterBodyScroll(
                        filter = state.categoryFilter,
                        selectedItem = state.category,
                    ) {
                        vm.dispatch(UnionIntent.SelectBalanceFilter(it))
                    }
                }
                // The class group is omitted when classFilter is empty, so the sheet can show
                // subject choices alone.
                if (!state.classFilter.isNullOrEmpty()) {
                    FilterMultiGroup(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        filter = state.classFilter,
                        selectedItems = state.classes
                    ) {
                        vm.dispatch(UnionIntent.SelectBalanceFilter(it))
                    }
                }

                Spacer(Modifier.height(8.dp))
            }
            HorizontalDivider(
                thickness = 0.5.dp,
                color = colorLine
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Cancel only hides the sheet and dispatches nothing else. Interaction indication
                // is turned off for both buttons.
                Text(
                    text = "取消",
                    modifier = Modifier
                        .weight(1f)
                        .background(
                            color = whiteF7,
                            shape = CircleShape
                        )
                        .padding(vertical = 8.dp)
                        .clickable(
                            indication = null, interactionSource =
                                remember { MutableInteractionSource() }) {
                            vm.dispatch(UnionIntent.ShowBalanceFilter(false))
                        },
                    fontSize = 16.sp,
                    color = fontContentColor,
                    textAlign = TextAlign.Center
                )
                // While the filter state is loading, the button reads 加载中 and taps are ignored, so
                // ConfirmBalanceFilter cannot be dispatched again until loading ends.
                Text(
                    text = if (state.loadingState == LoadingState.LOADING) "加载中" else "确定",
                    modifier = Modifier
                        .weight(1f)
                        .background(
                            color = MaterialTheme.colorScheme.primary, shape = CircleShape
                        )
                        .padding(vertical = 8.dp)
                        .clickable(
                            indication = null,
                            interactionSource = remember { MutableInteractionSource() }
                        ) {
                            if (state.loadingState != LoadingState.LOADING) {
                                vm.dispatch(UnionIntent.ShowBalanceFilter(false))
                                // Closing the dialog first, then confirming the current filter
                                // selections, so the report reloads behind the dismissed sheet.
                                vm.dispatch(UnionIntent.ConfirmBalanceFilter)
                            }
                        },
                    fontSize = 16.sp,
                    color = Color.White,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * A content lambda with a ColumnScope receiver that draws a single ReportDashDivider.
 */
private val BalanceAnalysisTailContent: @Composable (ColumnScope.() -> Unit) = {
    ReportDashDivider()
}
