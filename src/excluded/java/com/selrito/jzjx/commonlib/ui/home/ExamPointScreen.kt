/*
 * Builds a filter page for exam-point analysis: a title bar with a confirm action above a
 * scrollable column of filter groups. It reads two state flows from an ExamPointFilterVM scoped to
 * the hosting activity. It draws a FilterGroup for each filter list that is non-null and sends
 * every tap back to the view model as a SelectFilter intent. Tapping confirm takes the current
 * mode and selections, packs them into an ExamPointAnalParam and starts ExamPointAnalActivity with
 * it.
 */
package com.selrito.jzjx.commonlib.ui.home

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.filter.FilterGroup
import com.selrito.jzjx.commonlib.data.param.ExamPointAnalParam
import com.selrito.jzjx.commonlib.drive.exam.ExamPointFilterIntent
import com.selrito.jzjx.commonlib.ui.activity.exam.ExamPointAnalActivity
import com.selrito.jzjx.commonlib.vm.exam.ExamPointFilterVM

@Composable
fun ExamPointScreen(
    modifier: Modifier = Modifier,
) {
    val ctx = LocalContext.current
    // The view model is tied to the activity, not the nearest navigation entry, so any composable
    // in the same activity that requests ExamPointFilterVM this way shares this instance and its
    // selections. The cast throws ClassCastException if the local context is not a
    // ComponentActivity.
    val vm = viewModel<ExamPointFilterVM>(
        viewModelStoreOwner = (LocalContext.current as ComponentActivity),
    )
    // The State objects are captured by the click lambda below, so reading value there gives the
    // selections at tap time, not at the last composition.
    val internalState = vm.internalState.collectAsState()
    val filterState = vm.filterState.collectAsState()
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
        ) {
            TitleBar(
                title = "筛选",
                onBack = {},
                end = {
                    Text(
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .padding(end = 16.dp)
                            .clickNoRipple {
                                // Any filter left unselected passes null. The year key goes
                                // through toString and toIntOrNull, so a key "12" becomes 12 while
                                // "abc" becomes null instead of throwing. yearId still carries the
                                // item's id separately. The class filter passes its key as a
                                // string rather than an id, and the student filter passes both id
                                // and name.
                                ExamPointAnalActivity.start(
                                    ctx,
                                    ExamPointAnalParam(
                                        mode = internalState.value.mode,
                                        levelId = filterState.value.level?.id,
                                        year = filterState.value.year?.key?.toString()?.toIntOrNull(),
                                        yearId = filterState.value.year?.id,
                                        classId = filterState.value.cls?.key?.toString(),
                                        studentId = filterState.value.student?.id,
                                        studentName = filterState.value.student?.name,
                                        subjectId = filterState.value.subject?.id,
                                        timeId = filterState.value.time?.id,
                                    ),
                                )
                            },
                        text = "确定",
                        fontSize = 14.sp,
                    )
                },
            )
            // The scroll modifier comes before padding, so the 16 dp inset scrolls with the groups
            // instead of staying fixed at the edges.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(
                        state = rememberScrollState(),
                    )
                    .padding(16f.dp),
                verticalArrangement = Arrangement.spacedBy(16f.dp),
            ) {
                // The order of these blocks sets the on-screen order of the groups. Every group
                // dispatches the same SelectFilter intent with no group tag, so the view model
                // must work out from the filter itself which selection slot to update.
                if (filterState.value.levelFilter != null) { // 选择层级
                    FilterGroup(
                        group = filterState.value.levelFilter,
                        selected = filterState.value.level,
                    ) { filter ->
                        vm.dispatch(ExamPointFilterIntent.SelectFilter(filter))
                    }
                }
                // The selected argument comes from filterState, so the highlight changes only
                // after the view model emits a new state, not on the tap itself.
                if (filterState.value.yearFilter != null) {
                    FilterGroup(
                        group = filterState.value.yearFilter,
                        selected = filterState.value.year,
                    ) { filter ->
                        vm.dispatch(ExamPointFilterIntent.SelectFilter(filter))
                    }
                }
                if (filterState.value.classFilter != null) {
                    FilterGroup(
                        group = filterState.value.classFilter,
                        selected = filterState.value.cls,
                    ) { filter ->
                        vm.dispatch(ExamPointFilterIntent.SelectFilter(filter))
                    }
                }
                if (filterState.value.subjectFilter != null) {
                    FilterGroup(
                        group = filterState.value.subjectFilter,
                        selected = filterState.value.subject,
                    ) { filter ->
                        vm.dispatch(ExamPointFilterIntent.SelectFilter(filter))
                    }
                }
                if (filterState.value.studentFilter != null) {
                    FilterGroup(
                        group = filterState.value.studentFilter,
                        selected = filterState.value.student,
                    ) { filter ->
                        vm.dispatch(ExamPointFilterIntent.SelectFilter(filter))
                    }
                }
                // The time group is drawn last, after student. If its list becomes null, the group
                // is removed, but any time selection already held in filterState is still sent on
                // confirm.
                if (filterState.value.timeFilter != null) {
                    FilterGroup(
                        group = filterState.value.timeFilter,
                        selected = filterState.value.time,
                    ) { filter ->
                        vm.dispatch(ExamPointFilterIntent.SelectFilter(filter))
                    }
                }
            }
        }
    }
}
