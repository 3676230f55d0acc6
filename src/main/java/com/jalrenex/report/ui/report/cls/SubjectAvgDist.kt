/*
 * Renders a class report card for the subject average distribution, reading its chart, table and
 * filter data from the class view model's state flows. In portrait the card shows a plot with
 * optional filter and detail links. In landscape it shows a table with a locked header instead. A
 * bottom filter dialog sits outside the card and is driven by a separate filter state. Every user
 * action is sent back as a ClassIntent, so showing, selecting and confirming the filter all go
 * through the view model rather than local state.
 */
package com.jalrenex.report.ui.report.cls

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.ui.filter.BottomFilterDialog
import com.jalrenex.lib.ui.widget.PlotView
import com.jalrenex.lib.ui.widget.tablev2.TableLockHeaderColumn
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.report.R
import com.jalrenex.report.driver.report.ClassIntent
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.ui.NewNCEEFilterLabelText
import com.jalrenex.report.vm.LocalClassViewModel
import com.jalrenex.report.vm.LocalTchViewModel

/**
 * onLandscape is called after the detail link records the landscape module; when it is null,
 * tapping the link only records the module.
 */
@Composable
fun SubjectAvgDist(
    onLandscape: (() -> Unit)? = null
) {
    // The same composable serves both orientations, and reading the configuration here makes it
    // recompose on rotation.
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val vm = LocalTchViewModel.current
    val vc = LocalClassViewModel.current
    // internal supplies the current subject used for the filter checks, while state holds the
    // plot, table and source for the card.
    val internal by vc.internalState.collectAsState()
    val state by vc.subjectAvgDistState.collectAsState()
    val filter by vc.subjectAvgDistFilterState.collectAsState()

    // The whole card, including the landscape table, is skipped while plot is null, but the filter
    // dialog below is still composed.
    if (state.plot != null) {

        ReportCard(
            modifier = Modifier
                .then(if (isLandscape) Modifier.navigationBarsPadding() else Modifier )
                .fillMaxWidth()
                .background(Color.White),
            title = run {
                // The title depends on both modes as well as orientation, so assign mode alone
                // gets the second portrait title.
                if (vc.isModeAssign() && vc.isModeUnion()) {
                    if (isLandscape) "学科成绩详情" else "各科均分分布"
                } else {
                    if (isLandscape) "学科成绩详情" else "各科平均分柱状图"
                }
            },
            icon = if (vc.isModeAssign()) R.drawable.ic_signboard_clock else R.drawable.ic_rpt_hwk,
            descContent = {
                if (isLandscape) {

                } else {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        if (vc.isModeAssign()) {
                            // When internal.subject is null, null is passed to isConstSubject, and
                            // the filter link appears only when that check returns false.
                            val isConstSubject = EnumUtil.isConstSubject(internal.subject?.keyInt())
                            if (isConstSubject.not()) {
                                LineText(
                                    text = "筛选",
                                    onClick = remember(vc) {
                                        {
                                            // This only opens the dialog; a selection takes effect
                                            // through the confirm intent.
                                            vc.dispatch(ClassIntent.ShowSubjectAvgDistFilter(true))
                                        }
                                    }
                                )
                            }
                        }
                        if (vc.isModeAssign()) {
                            LineText(
                                text = "详情",
                                onClick = remember(vc, onLandscape) {
                                    {
                                        // The module key is recorded before onLandscape fires, so
                                        // it is already set when the callback runs.
                                        vc.setLandscapeModule("class_subject_avg")
                                        onLandscape?.invoke()
                                    }
                                }
                            )
                        }
                    }
                }
            }
        ) {
            if (isLandscape) {
                // Landscape shows state.table with padding on three sides and no top padding.
                TableLockHeaderColumn(
                    modifier = Modifier.fillMaxWidth(),
                    paddings = PaddingValues(start = 16.dp, end = 16.dp, bottom = 16.dp),
                    entity = state.table
                )
            } else {
                PlotView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(220.dp),
                    options = state.plot
                )

                if (vc.isModeAssign()) {
                    // This repeats the check on the filter link, so the source label is shown only
                    // when filtering is offered.
                    val isConstSubject = EnumUtil.isConstSubject(internal.subject?.keyInt())
                    if (isConstSubject.not()) {
                        NewNCEEFilterLabelText(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            source = state.source
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                }

                ReportDashDivider()
            }
        }
    }

    // bottom filter
    val isShow = filter.isShow
    val entity = filter.sourceFilter
    val source = filter.source

    // listOfNotNull turns a missing sourceFilter or source into an empty list instead of passing
    // null to the dialog.
    BottomFilterDialog(
        isShow,
        listOfNotNull(entity), listOfNotNull(source),
        "筛选" ,
        onSelected = remember (vc){
            { item: FilterItemEntityV2 ->
                vc.dispatch(ClassIntent.SelectSubjectAvgDistFilter(item))
            }
        },
        onDismiss = remember (vc){
            {
                // Dismissal goes through the view model, so the next filter state emitted carries
                // isShow as false and the dialog closes on recomposition.
                vc.dispatch(ClassIntent.ShowSubjectAvgDistFilter(false))
            }
        },
        onConfirm = remember (vc){ { vc.dispatch(ClassIntent.ConfirmSubjectAvgDistFilter) } }
    )
}
