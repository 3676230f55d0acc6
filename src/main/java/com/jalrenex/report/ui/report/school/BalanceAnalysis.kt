/*
 * Builds the school balance-analysis section from the shared school view model: a card holding a
 * locked-column table, a popup with the details of a tapped cell, and a bottom-sheet filter
 * dialog. BalanceAnalysis reads balanceState for the table and balancePopState for the highlighted
 * cell. A tap on a cell that has data dispatches UpdateBalancePop and then ShowBalancePop, and
 * SchoolBalancePopUp reads that same pop state to place its Popup. BalanceAnalysis does not
 * compose SchoolBalancePopUp itself, so the popup only appears where that composable is placed.
 * The filter dialog reads balanceFilterState, dispatches SelectBalanceFilter for each choice and
 * ConfirmBalanceFilter to apply them. All three need LocalSchoolViewModel to be provided.
 */
package com.jalrenex.report.ui.report.school

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.dialog.BottomDialog
import com.jalrenex.lib.util.extension.clickNoRipple
import com.jalrenex.lib.ui.filter.FilterGroup
import com.jalrenex.lib.ui.filter.FilterMultiGroup
import com.jalrenex.lib.ui.widget.tablev2.CellEntity
import com.jalrenex.lib.ui.widget.tablev2.TableLockColumn
import com.jalrenex.lib.ui.widget.tablev2.isNullOrEmpty
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.report.R
import com.jalrenex.report.driver.report.SchoolIntent
import com.jalrenex.report.ui.LabelText
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.ui.NewNCEEFilterLabelText
import com.jalrenex.report.vm.LocalSchoolViewModel
import com.jalrenex.report.vm.tch.SchoolVM

/**
 * 群体分析-均衡性分析
 */
@Composable
fun BalanceAnalysis(
    onLandscape: (() -> Unit)? = null,
) {
    // The context is checked below against ComposeActivity to decide whether the table is cut down
    // to its first rows.
    val context = LocalContext.current
    // Landscape here comes from the current configuration; it drives padding, scrolling and which
    // links are shown.
    val orientation =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val vm = LocalSchoolViewModel.current
    val balanceState by vm.balanceState.collectAsState()
    val popState by vm.balancePopState.collectAsState()
    // Remembers the index of the last tapped cell so it can be passed back to the table as the
    // selected one.
    var currentTap by remember { mutableStateOf<Int?>(null) }
    // When the table is null or empty the whole card is skipped, but BalanceFilterDialog below is
    // still composed.
    if (!balanceState.table.isNullOrEmpty()) {
        // In landscape the card also pads for the navigation bar, because this layout is then
        // drawn edge to edge as the detail view.
        ReportCard(
            modifier = when {
                orientation -> Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .navigationBarsPadding()
                else -> Modifier
                    .fillMaxWidth()
                    .background(Color.White)
            },
            title = "均衡性分析",
            icon = R.drawable.ic_rpt_stack,
            loadingState = balanceState.loadingState,
            descContent = {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // The filter link is shown in both orientations and only asks the view model
                    // to show the dialog.
                    LineText(text = "筛选") {
                        vm.dispatch(SchoolIntent.ShowBalanceFilter(true))
                    }
                    // The detail link exists only in portrait. It records the module key on the
                    // view model before calling onLandscape; with a null callback only the key is
                    // set.
                    if (!orientation)
                        LineText(text = "详情") {
                            vm.setLandscapeModule("school_balance_analysis")
                            onLandscape?.invoke()
                        }
                }
            },
        ) {
            // In landscape the full table is shown, so the column scrolls vertically; in portrait
            // it relies on the parent for scrolling.
            Column(
                modifier = if (orientation) Modifier.verticalScroll(rememberScrollState())
                else Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth()
                        .background(whiteF5)
                        .padding(8.dp),
                    text = "点击单元格可查看成绩详情",
                    fontSize = 12.sp,
                    color = fontContentColor
                )
                Spacer(modifier = Modifier.height(16.dp))
                // Assign mode locks two leading columns, other modes lock one. Inside a
                // ComposeActivity whose requested orientation is not sensor landscape, only the
                // first 10 rows are passed in: a 25-row table shows rows 1 to 10. selectedUid is
                // currentTap only while the popup is shown, so the highlight clears on dismissal
                // without resetting currentTap.
                TableLockColumn(
                    modifier = Modifier.fillMaxWidth(),
                    paddings = PaddingValues(horizontal = 16.dp),
                    lockColumnCount = if (vm.isModeAssign()) 2 else 1,
                    entity = if (context is ComposeActivity && context.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                        //竖屏默认固定高度显示
                        balanceState.table?.copy(
                            rows = balanceState.table?.rows?.take(10) ?: emptyList()
                        )
                    } else {
                        // Used when the activity requests sensor landscape, and also whenever the
                        // context is not a ComposeActivity.
                        balanceState.table
                    },
                    selectedUid = if (popState.isShow) currentTap else null,
                ) { index, offset, size, cell ->
                    val value = (cell as? CellEntity)?.cellData
                    // Cells without CellEntity cellData open no popup and return true. A tap that
                    // opens the popup returns false; the table decides what each result means.
                    if (value == null) return@TableLockColumn true
                    // Stored before dispatching, so the highlighted cell and the popup content
                    // come from the same tap.
                    currentTap = index
                    // Anchors the popup under the tapped cell by adding the cell height to its y
                    // offset, with float offsets truncated. For example, a cell at (120.7, 300.2)
                    // with height 48 gives (120, 348).
                    vm.dispatch(
                        SchoolIntent.UpdateBalancePop(
                            position = IntOffset(offset.x.toInt(), offset.y.toInt() + size.height),
                            cellData = value,
                        )
                    )
                    // Dispatched after UpdateBalancePop, so the popup becomes visible with the new
                    // position and data already in state.
                    vm.dispatch(SchoolIntent.ShowBalancePop(true))
                    false
                }
                // The "more" link appears only in portrait and only when there are more than 10
                // rows. It does the same as the detail link above.
                if ((balanceState.table?.rows?.size ?: 0) > 10 && !orientation) Text(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 8.dp)
                        .clickNoRipple(
                            enabled = true,
                            onClick = {
                                vm.setLandscapeModule("school_balance_analysis")
                                onLandscape?.invoke()
                            },
                        ),
                    text = "更多",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.primary
                )
                Spacer(modifier = Modifier.height(16.dp))
                // The category label is shown only in assign mode when the subject key is 0, the
                // same condition under which the dialog offers a category filter.
                if (vm.isModeAssign() && balanceState.subject?.keyInt() == 0)
                    NewNCEEFilterLabelText(
                        modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 4.dp),
                        category = balanceState.category
                    )
                LabelText(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    text = "此图按各班级总分平均分降序排列，蓝色代表班级指标值相对较大，红色代表班级指标值相对较小，横向查看同一班级不同学科情况，纵向比较同一学科不同班级情况，如出现色块跳跃则该班级该科值得关注。"
                )
                Spacer(modifier = Modifier.height(16.dp))
                ReportDashDivider()
            }
        }
    }
    // Always composed; whether it is visible depends only on filterState.isShow.
    BalanceFilterDialog()
}

/**
 * 群体分析-均衡性分析单元格详情弹窗
 */
@Composable
fun SchoolBalancePopUp() {
    val vm = LocalSchoolViewModel.current
    val state = vm.balancePopState.collectAsState().value
    val density = LocalDensity.current
    // The shadow elevation is used both to draw the card and to compute the horizontal shift
    // below.
    val elevation = remember { mutableStateOf(4.dp) }
    // Converts the elevation to pixels once, using the density at first composition. For example,
    // 4dp at density 3 gives 12px. Because it is remembered without a key, a later change in
    // density does not recompute it.
    val showHStartX = remember {
        mutableFloatStateOf(with(density) {
            elevation.value.toPx()
        })
    }
    // Returns before creating the Popup, so nothing is composed while it is hidden.
    if (!state.isShow) return
    // Moves the popup left by the shadow width so the visible card lines up with the left edge of
    // the cell. With 12px, x 120 becomes 108.
    val mOffset = state.position.copy(x = state.position.x - showHStartX.floatValue.toInt())
    // Outside taps and back presses both report through onDismissRequest, which only dispatches a
    // hide intent; the view model owns visibility.
    Popup(
        offset = mOffset,
        onDismissRequest = { vm.dispatch(SchoolIntent.ShowBalancePop(false)) },
        properties = PopupProperties(
            focusable = true,
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false,
        )
    ) {
        // If cellData is not a List, the Popup stays open but draws nothing until it is dismissed.
        val data = state.cellData as? List<*> ?: return@Popup
        Row(
            modifier = Modifier
                .shadow(elevation.value)
                .background(Color.White, shape = RoundedCornerShape(4.dp))
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Each entry becomes a column with its label on top and its value underneath, laid out
            // side by side 16dp apart.
            data.forEach {
                // Entries that are not Pairs are skipped silently.
                if (it !is Pair<*, *>) return@forEach
                val key = it.first
                val value = it.second
                // Only pairs with a String on both sides are drawn; any other pair adds nothing to
                // the row.
                if (key is String && value is String)
                    // IntrinsicSize.Max makes the column as wide as its widest child, so the label
                    // and the value share one width.
                    Column(
                        modifier = Modifier
                            .width(IntrinsicSize.Max),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = key,
                            color = fontTitleColor,
                            fontSize = 12.sp,
                            textAlign = TextAlign.Center
                        )
                        // The value is capped at 90dp on a single line and is cut with an
                        // ellipsis, so long values cannot stretch the popup.
                        Text(
                            text = value,
                            modifier = Modifier.widthIn(max = 90.dp),
                            color = fontTitleColor,
                            fontSize = 12.sp,
                            maxLines = 1,
                            softWrap = false,
                            overflow = TextOverflow.Ellipsis,
                            textAlign = TextAlign.Center
                        )
                    }
            }
        }
    }
}

@Composable
private fun BalanceFilterDialog() {
    // Landscape decides below whether the option list fills the leftover height or is capped.
    val orientation =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val vm = LocalSchoolViewModel.current
    val filterState by vm.balanceFilterState.collectAsState()
    val scrollState = rememberScrollState()
    // Closing the sheet by dismissing it only hides it; any selections already dispatched stay in
    // the view model state.
    BottomDialog(
        isShow = filterState.isShow,
        onDismiss = { vm.dispatch(SchoolIntent.ShowBalanceFilter(false)) },
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
                ),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(16.dp),
                text = "筛选",
                fontSize = 14.sp,
                color = fontTitleColor,
            )
            // Title and buttons sit outside this scrolling column, so they stay visible however
            // many options there are.
            Column(
                modifier = Modifier
                    .let {
                        // In landscape the options take the remaining height through weight; in
                        // portrait they are capped at 320dp and scroll beyond that.
                        if (orientation) it.weight(1f)
                        else it.heightIn(max = 320.dp)
                    }
                    .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 16.dp)
                    .verticalScroll(scrollState),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // The subject group is always shown. Each pick is dispatched at once, and the
                // dialog keeps no selection of its own but redraws from filterState.
                FilterGroup(
                    selectedItem = filterState.subject,
                    filter = filterState.subjectFilter,
                ) {
                    vm.dispatch(SchoolIntent.SelectBalanceFilter(it))
                }
                //新高考赋分时才展示
                if (filterState.subject?.keyInt() == 0 && vm.isModeAssign()) FilterGroup(
                    selectedItem = filterState.category,
                    filter = filterState.categoryFilter,
                ) {
                    // Category picks go through the same SelectBalanceFilter intent; the view
                    // model tells items apart.
                    vm.dispatch(SchoolIntent.SelectBalanceFilter(it))
                }
                // The class-type group appears only in normal mode and only when a class-type
                // filter exists.
                if (vm.isModeNormal() && filterState.classTypeFilter != null) FilterGroup(
                    selectedItem = filterState.classType,
                    filter = filterState.classTypeFilter,
                ) {
                    vm.dispatch(SchoolIntent.SelectBalanceFilter(it))
                }
                // Picks the class list. In normal mode with the tech class type it uses
                // techClassFilter. In assign mode it uses classFilter for subject key 0 and
                // techClassFilter otherwise. In every other case, such as normal mode with a
                // non-tech type, it uses classFilter.
                if (vm.isModeNormal() && filterState.classType?.id == FilterItemEntityV2.CLASS_TYPE_TECH) FilterMultiGroup(
                    filter = filterState.techClassFilter,
                    selectedItems = filterState.classes
                ) {
                    // The multi-select groups pass their change through the same single intent as
                    // the single-choice groups.
                    vm.dispatch(SchoolIntent.SelectBalanceFilter(it))
                }
                else if (vm.isModeAssign()) {
                    //新高考：科目key为0时用班级筛选，否则用教学班筛选
                    if (filterState.subject?.keyInt() == 0) FilterMultiGroup(
                        filter = filterState.classFilter,
                        selectedItems = filterState.classes
                    ) {
                        vm.dispatch(SchoolIntent.SelectBalanceFilter(it))
                    } else FilterMultiGroup(
                        filter = filterState.techClassFilter,
                        selectedItems = filterState.classes
                    ) {
                        vm.dispatch(SchoolIntent.SelectBalanceFilter(it))
                    }
                } else FilterMultiGroup(
                    filter = filterState.classFilter,
                    selectedItems = filterState.classes
                ) {
                    vm.dispatch(SchoolIntent.SelectBalanceFilter(it))
                }
                // Keeps a gap between the last group and the divider when the list is scrolled to
                // its end.
                Spacer(modifier = Modifier.height(8.dp))
            }
            HorizontalDivider(thickness = 0.5.dp, color = colorLine)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Cancel only hides the dialog; it dispatches no reset, so earlier picks remain in
                // state.
                Text(
                    modifier = Modifier
                        .weight(1f)
                        .background(whiteF7, CircleShape)
                        .padding(vertical = 8.dp)
                        .clickNoRipple {
                            vm.dispatch(SchoolIntent.ShowBalanceFilter(false))
                        },
                    text = "取消",
                    color = fontContentColor,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center,
                )
                Text(
                    modifier = Modifier
                        .weight(1f)
                        .background(MaterialTheme.colorScheme.primary, CircleShape)
                        .padding(vertical = 8.dp)
                        .clickNoRipple {
                            // Taps are ignored while a load is running, which stops repeated
                            // confirms. The label also switches while loading.
                            if (filterState.loadingState != LoadingState.LOADING)
                                vm.dispatch(SchoolIntent.ConfirmBalanceFilter)
                        },
                    text = if (filterState.loadingState == LoadingState.LOADING) "加载中" else "确定",
                    color = Color.White,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
