/*
 * Shows a card with a table of the top N students and a bottom dialog for picking a score source.
 * It reads four state flows from the course view model, which comes from a composition local. The
 * card is drawn only once the top-student state holds a table. Taps never change state here:
 * filter, select, dismiss and confirm each dispatch a CourseIntent, and the view model's updated
 * flows recompose this function.
 */
package com.jalrenex.report.ui.report.course

import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.ui.filter.BottomFilterDialog
import com.jalrenex.lib.ui.widget.tablev2.TableLockColumn
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.report.R
import com.jalrenex.report.driver.report.CourseIntent
import com.jalrenex.report.ui.DistActivity
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.ui.NewNCEEFilterLabelText
import com.jalrenex.report.vm.LocalCourseViewModel

@Composable
fun TopStu() {
    val context = LocalContext.current
    val vm = LocalCourseViewModel.current
    // Collecting with collectAsState makes every new emission of these flows recompose TopStu.
    val s by vm.kernalState.collectAsState()
    val iS by vm.internalState.collectAsState()
    val topStuS by vm.topStuState.collectAsState()
    val topStuFilter by vm.topStuFilterState.collectAsState()

    if (topStuS.table != null) {
        // The title condition works out to "not union mode". When union mode is off, the first
        // clause is always true, so the whole-school title shows; in union mode the shorter title
        // shows.
        ReportCard(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            title = if ((!vm.isModeAssign() || !vm.isModeUnion()) && !vm.isModeUnion()) "全校前N名分布"
            else "前N名分布",
            icon = R.drawable.ic_honeycomb,
            descContent = {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // The filter link appears only in assign mode and for a subject that is not
                    // constant. This is the same test that decides whether the source label is
                    // shown under the table.
                    if (vm.isModeAssign() && !EnumUtil.isConstSubject(iS.subject?.keyInt()))
                        LineText(text = "筛选", onClick = { vm.dispatch(CourseIntent.ShowTopStuFilter(true)) })
                    // A constant subject always sends source 1; otherwise the chosen filter
                    // source's id is sent, falling back to 1 when none is set. With no subject,
                    // subjectID is -1, and with no class, classNum is an empty string.
                    LineText(text = "详情", onClick = {
                        DistActivity.courseTopDist(
                            context, s.examMode, s.statID, s.schoolID, s.examID,
                            classNum = iS.classNum?.keyString().orEmpty(),
                            subjectID = iS.subject?.keyInt() ?: -1,
                            source = if (EnumUtil.isConstSubject(iS.subject?.keyInt())) 1 else topStuS.source?.id ?: 1
                        )
                    })
                }
            }
        ) {
            TableLockColumn(
                Modifier.fillMaxWidth(),
                PaddingValues(16.dp, 0.dp, 16.dp, 16.dp),
                entity = topStuS.table
            )
            if (vm.isModeAssign() && !EnumUtil.isConstSubject(iS.subject?.keyInt()))
                // The label shows the source held in topStuS, which is the same source the detail
                // link sends.
                NewNCEEFilterLabelText(Modifier.padding(horizontal = 16.dp), source = topStuS.source)
            Spacer(modifier = Modifier.height(16.dp))
            ReportDashDivider()
        }
    }

    // The dialog sits outside the table check, so it can open before any table exists.
    // listOfNotNull turns a null filter or selection into an empty list. Its selection comes from
    // topStuFilter, which is separate from the source in topStuS.
    BottomFilterDialog(
        isShow = topStuFilter.isShow,
        filters = listOfNotNull(topStuFilter.sourceFilter),
        selectedItems = listOfNotNull(topStuFilter.source),
        title = "筛选",
        onSelected = { item ->
            vm.dispatch(CourseIntent.SelectedTopStuSource(item))
        },
        onDismiss = {
            vm.dispatch(CourseIntent.ShowTopStuFilter(false))
        }
    ) {
        // The trailing lambda is the confirm action. It dispatches ConfirmTopStu after any
        // SelectedTopStuSource intents sent while the user was choosing.
        vm.dispatch(CourseIntent.ConfirmTopStu)
    }
}
