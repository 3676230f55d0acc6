/*
 * Shows a full-screen filter page whose choices live in an ExamPointFilterVM, scoped to the
 * ViewModelStoreOwner passed in. The screen collects the view model's filter state and draws one
 * FilterGroup each for subject, time and range, but only for groups whose filter is present.
 * Picking an item sends a SelectFilter intent back to the view model, which produces the next
 * state. Tapping the confirm text in the title bar turns the current selection into an
 * ExamPointAnalParam and starts ExamPointAnalActivity with it.
 */
package com.selrito.jzjx.commonlib.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.filter.FilterGroup
import com.selrito.jzjx.commonlib.data.param.ExamPointAnalParam
import com.selrito.jzjx.commonlib.drive.exam.ExamPointFilterIntent
import com.selrito.jzjx.commonlib.ui.activity.exam.ExamPointAnalActivity
import com.selrito.jzjx.commonlib.vm.exam.ExamPointFilterVM

@Composable
fun ExamPointScreen(owner: ViewModelStoreOwner) {
    val context = LocalContext.current
    // Owners that supply a default factory also supply matching creation extras, so the view model
    // is built with the owner's own extras; any other owner falls back to empty extras.
    val extras = if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
    // The view model is keyed to the given owner, not to this composable, so it outlives
    // recomposition and is shared with any other caller using the same owner.
    val vm = viewModel<ExamPointFilterVM>(owner, extras = extras)
    // Each new state emitted by the view model triggers recomposition, so the groups and the
    // confirm action use the latest selection.
    val state by vm.filterState.collectAsState()
    Box(modifier = Modifier
        .fillMaxSize()
        .background(Color.White), contentAlignment = Alignment.TopStart) {
        Column(modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()){
            TitleBar(
                title = "筛选",
                onBack = { },
                content = {
                    // Confirm: open the analysis screen with the current selection
                    Text("确定", modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 16.dp)
                        .clickNoRipple {
                            // Unselected fields go through as null. Year and grade both come from
                            // the year item: the key is converted to text and parsed, so a key of
                            // 2023 gives year 2023 while a non-numeric key gives null, and gradeID
                            // is taken from its id.
                            ExamPointAnalActivity.start(
                                context, ExamPointAnalParam(
                                    0,
                                    levelID = state.level?.id,
                                    year = state.year?.key?.toString()?.toIntOrNull(),
                                    gradeID = state.year?.id,
                                    studentID = state.student?.id,
                                    studentName = state.student?.name,
                                    clsNum = state.cls?.key?.toString(),
                                    subjectID = state.subject?.id,
                                    subjectName = state.subject?.name,
                                    timeID = state.time?.id,
                                    rangeID = state.range?.keyInt()
                                )
                            )
                        }, fontSize = 14.sp)
                }
            )
            // Padding is applied after verticalScroll, so the 16dp inset scrolls along with the
            // groups.
            Column(modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)) {
                if (state.subjectFilter != null) {
                    // remember(vm) keeps one callback per view model, so recomposition does not
                    // hand FilterGroup a new lambda; the intent carries only the picked item, not
                    // which group it came from.
                    FilterGroup(
                        filter = state.subjectFilter,
                        selectedItem = state.subject,
                        onSelected = remember(vm) { { vm.dispatch(ExamPointFilterIntent.SelectFilter(it)) } }
                    )
                }
                if (state.timeFilter != null) {
                    // Same pattern as the subject group, fed by the time filter and its current
                    // selection.
                    FilterGroup(
                        filter = state.timeFilter,
                        selectedItem = state.time,
                        onSelected = remember(vm) { { vm.dispatch(ExamPointFilterIntent.SelectFilter(it)) } }
                    )
                }
                if (state.rangeFilter != null) {
                    // Same pattern again for the range filter; range is sent on confirm as
                    // keyInt() of the selected item.
                    FilterGroup(
                        filter = state.rangeFilter,
                        selectedItem = state.range,
                        onSelected = remember(vm) { { vm.dispatch(ExamPointFilterIntent.SelectFilter(it)) } }
                    )
                }
            }
        }
    }
}
