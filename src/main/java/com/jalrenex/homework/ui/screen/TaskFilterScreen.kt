/*
 * Shows the filter page for the homework task list, with a title bar that navigates back, a grid
 * of filter groups and a loading mask. The collected filterState decides which item in each group
 * is marked as chosen. A tap on the grid is sent to the view model as a SelectedFilter intent. The
 * new state then flows back through filterState and redraws the grid.
 */
package com.jalrenex.homework.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.jalrenex.homework.R
import com.jalrenex.homework.driver.TaskFilterIntent
import com.jalrenex.homework.vm.TaskFilterVM
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.dialog.LoadingMask
import com.jalrenex.lib.ui.filter.FilterGridLayout

/**
 * 作业列表筛选页面
 */
@Composable
fun TaskFilterScreen(modifier: Modifier, navController: NavHostController, owner: ViewModelStoreOwner) {
    // Because the view model is scoped to the given owner and not to this composable, other
    // screens that use the same owner get the same TaskFilterVM instance.
    val vm: TaskFilterVM = viewModel(owner)
    val state by vm.filterState.collectAsState()
    // Keyed on Unit, so Init runs once when the screen enters composition and the cleanup runs
    // once when it leaves, not on every recomposition.
    DisposableEffect(Unit) {
        vm.dispatch(TaskFilterIntent.Init(0))
        onDispose {
            // Only filterList is emptied here, and filterState is left unchanged, so the selected
            // ids stay in the view model after leaving.
            vm.filterList.clear()
        }
    }
    Column(
        modifier = modifier.background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        TitleBar(title = "", onBack = {
            navController.popBackStack()
        }) {
            Text(text = stringResource(id = R.string.label_task_module_filter_title))
        }
        // The weight(1f) modifier lets the grid fill the height left below the title bar.
        FilterGridLayout(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            // A group with nothing chosen shows its "全部" item, whose id is -1.
            selectedIDs = listOf(
                0 to (state.levelID ?: -1),
                7 to (state.gradeID ?: -1),
                1 to (state.subjectID ?: -1),
                5 to (state.classID ?: -1),
                12 to (state.homeworkTypeID ?: -1),
            ),
            filterList = vm.filterList,
            onSelected = {
                vm.dispatch(TaskFilterIntent.SelectedFilter(it))
            }
        )
    }
    // The mask is driven only by state.loadingState, which is passed as a one-item list.
    LoadingMask(listOf(state.loadingState))
}
