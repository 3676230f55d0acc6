/*
 * Draws a research report card with a ratio or grade-distribution chart. It reads its data from
 * the research view model, which it gets from a composition local, and sends user actions back to
 * it as ResearchIntent values. In portrait the card shows a ratio selector, the plot, an optional
 * source label and a divider. In landscape it shows a table with a locked header instead, and
 * tapping a row opens a detail screen. The filter dialog sits outside the card, so it is composed
 * whether or not a plot exists and is shown only by filterState.isShow: the filter links set it to
 * true and dismissal sets it to false. Picking a filter item and confirming are sent as separate
 * intents.
 */
package com.jalrenex.report.ui.report.research

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.ui.FontContentColor
import com.jalrenex.lib.ui.WhiteF5
import com.jalrenex.lib.ui.filter.BottomFilterDialog
import com.jalrenex.lib.ui.widget.PlotView
import com.jalrenex.lib.ui.widget.tablev2.TableLockHeaderColumn
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.report.R
import com.jalrenex.report.driver.report.ResearchIntent
import com.jalrenex.report.ui.DistActivity
import com.jalrenex.report.ui.LineButtonSelector
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.ui.NewNCEEFilterLabelText
import com.jalrenex.report.vm.LocalResearchViewModel

/**
 * onLandscape is called only from the portrait detail link, after the view model has recorded the
 * landscape module; when it is null, that link only records the module.
 */
@Composable
fun RatioSitu(
    onLandscape: (() -> Unit)? = null,
) {

    val context = LocalContext.current
    // Landscape-only hint telling the user that tapping a row shows details; it is shown above the
    // table.
    val landscapeTip = "点击行查看详情"
    // The orientation comes from LocalConfiguration, so rotating the device recomposes this
    // function and switches between the chart layout and the table layout.
    val orientation = LocalConfiguration.current.orientation
    val isLandscapeMode = orientation == Configuration.ORIENTATION_LANDSCAPE

    val vm = LocalResearchViewModel.current
    // kernalState supplies the exam mode and school ID passed to the detail screen, and
    // internalState supplies the subject ID tested by the filter and label conditions.
    val kernalState by vm.kernalState.collectAsState()
    val internalState by vm.internalState.collectAsState()
    val state by vm.ratioSituState.collectAsState()
    val filterState by vm.ratioSituFilterState.collectAsState()

    // The whole card is skipped until a plot is available, even in landscape where only the table
    // is drawn; the dialog below is still composed.
    if (state.plot != null) {

        // Navigation bar padding is added only in landscape, so the wide table layout clears the
        // navigation bar while the portrait layout keeps its full width.
        val modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .then(
                if (isLandscapeMode) Modifier.navigationBarsPadding()
                else Modifier
            )

        // The title switches on assign mode only, regardless of orientation.
        val title = if (vm.isModeAssign()) "比率情况" else "学生等级分布"

        ReportCard(
            modifier = modifier,
            title = title,
            icon = R.drawable.ic_link_circle,
            descContent = {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // && binds tighter than ||, so this reads as (assign and union and
                    // non-constant subject) or normal mode. In normal mode the link shows
                    // regardless of subject or orientation.
                    if (vm.isModeAssign()
                        && vm.isModeUnion()
                        && !EnumUtil.isConstSubject(internalState.subjectID)
                        || vm.isModeNormal()) {

                        LineText(
                            text = "筛选",
                            onClick = {
                                vm.dispatch(ResearchIntent.ShowRatioFilter(isShow = true))
                            },
                        )
                    }

                    // Unlike the condition above, this one also needs portrait orientation, so in
                    // new-mode assign reports the filter link disappears in landscape.
                    if (vm.isModeNew()
                        && vm.isModeAssign()
                        && !EnumUtil.isConstSubject(internalState.subjectID)
                        && !isLandscapeMode) {

                        LineText(
                            text = "筛选",
                            onClick = {
                                vm.dispatch(ResearchIntent.ShowRatioFilter(isShow = true))
                            },
                        )
                    }

                    // The detail link appears only in portrait. The module key
                    // "research_ratio_situ" is stored before onLandscape runs.
                    if (!isLandscapeMode) {
                        LineText(
                            text = "详情",
                            onClick = {
                                vm.setLandscapeModule("research_ratio_situ")
                                onLandscape?.invoke()
                            }
                        )
                    }
                }
            },
            content = {
                if (isLandscapeMode) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // The padding on both sides of background gives a 16dp gap below the grey
                        // band and 8dp of inner spacing around the hint text.
                        Text(
                            text = landscapeTip,
                            modifier = Modifier
                                .padding(bottom = 16.dp)
                                .fillMaxWidth()
                                .background(WhiteF5)
                                .padding(8.dp),
                            color = FontContentColor,
                            fontSize = 12.sp,
                            textAlign = TextAlign.Center,
                        )
                        // The row carries "statID_classNum_subjectID". The first and last parts
                        // must parse as integers and the middle must be non-blank, or the click is
                        // ignored. A class name containing "_" still yields the right IDs, but
                        // only its first segment is passed as the class.
                        TableLockHeaderColumn(
                            modifier = Modifier.fillMaxWidth(),
                            paddings = PaddingValues(
                                start = 16.dp,
                                end = 16.dp,
                                bottom = 16.dp
                            ),
                            entity = state.table,
                            onRowClick = { value, _ , _ ->

                                val split = value
                                    ?.toString()
                                    ?.split("_")

                                val statID = split
                                    ?.firstOrNull()
                                    ?.toIntOrNull()

                                val classNum = split
                                    ?.getOrNull(1)

                                val subjectID = split
                                    ?.lastOrNull()
                                    ?.toIntOrNull()

                                if (statID != null
                                    && !classNum.isNullOrBlank()
                                    && subjectID != null) {

                                    // With no source selected the detail screen gets source 1,
                                    // while a missing class type is passed on as null rather than
                                    // a default.
                                    val sourceID = state
                                        .source
                                        ?.keyInt() ?: 1

                                    // The exam mode and school come from the shared kernel state,
                                    // while the stat, class and subject come from the tapped row.
                                    DistActivity.researchRatioSitu(
                                        context = context,
                                        examMode = kernalState.examMode,
                                        statID = statID,
                                        schoolID = kernalState.schoolID,
                                        classNum = classNum,
                                        subjectID = subjectID,
                                        source = sourceID,
                                        classType = state
                                            .classType
                                            ?.keyInt(),
                                    )
                                }
                            },
                        )
                    }
                } else {
                    // The highlighted item is read from state.ratio rather than local state, so
                    // the selection changes only after the view model processes SelectRatio.
                    LineButtonSelector(
                        modifier = Modifier.fillMaxWidth(),
                        filter = state.ratioFilter,
                        selectedItem = state.ratio,
                        onSelected = { item ->
                            vm.dispatch(ResearchIntent.SelectRatio(item))
                        },
                    )
                    // While a finger is on the chart, onInterrupted(true) sends
                    // EnabledScroll(false), and lifting it sends EnabledScroll(true). This lets a
                    // drag on the plot pan the chart instead of scrolling the surrounding page.
                    PlotView(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(220.dp),
                        options = state.plot,
                        onInterrupted = { touching ->
                            vm.dispatch(ResearchIntent.EnabledScroll(!touching))
                        }
                    )

                    // The source label uses the assign and non-constant-subject tests from the
                    // first filter condition but drops the union requirement, so it can appear
                    // where no filter link is offered.
                    if (vm.isModeAssign() && !EnumUtil.isConstSubject(internalState.subjectID)) {
                        NewNCEEFilterLabelText(
                            modifier = Modifier.padding(
                                start = 16.dp,
                                end = 16.dp,
                                bottom = 16.dp
                            ),
                            source = state.source,
                        )
                    }

                    // The divider is drawn only in the portrait branch; the landscape table ends
                    // with its own bottom padding instead.
                    ReportDashDivider()
                }
            },
        )
    }

    // Ratio Situation
    BottomFilterDialog(
        isShow = filterState.isShow,
        filters = listOfNotNull(
            filterState.sourceFilter,
            filterState.classTypeFilter,
        ),
        selectedItems = listOfNotNull(
            filterState.source,
            filterState.classType,
        ),
        title = "筛选",
        isShowLabel = true,
        onSelected = { item ->
            vm.dispatch(ResearchIntent.SelectRatioFilter(item))
        },
        onDismiss = {
            vm.dispatch(ResearchIntent.ShowRatioFilter(isShow = false))
        },
        onConfirm = {
            vm.dispatch(ResearchIntent.ConfirmRatioFilter)
        },
    )
}
