/*
 * Renders a card with a locked-column table and the selected category and combination labels,
 * shown only when the view model reports assign mode, plus a bottom filter dialog. Both read state
 * flows from the view model taken from LocalSchoolViewModel. Every user action goes back as a
 * SchoolIntent through dispatch, so the view model updates the flows and this composable
 * recomposes with the new table, labels or dialog visibility.
 */
package com.jalrenex.report.ui.report.school

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.jalrenex.lib.ui.filter.BottomFilterDialog
import com.jalrenex.lib.ui.widget.tablev2.TableLockColumn
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.report.R
import com.jalrenex.report.driver.report.SchoolIntent
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.ui.NewNCEEFilterLabelText
import com.jalrenex.report.vm.LocalSchoolViewModel

@Composable
fun CombinationGeneral() {
    val vm = LocalSchoolViewModel.current
    // collectAsState turns each emission of the table state into a recomposition; reads go through
    // value so they track the latest emission.
    val state = vm.combinationGeneralState.collectAsState()
    val filterState = vm.combinationGeneralFilterState.collectAsState()
    if (vm.isModeAssign()) {
        ReportCard(
            title = "组合成绩概况",
            icon = R.drawable.ic_epsilon,
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            descContent = {
                LineText(
                    text = "筛选"
                ) {
                    // Tapping the filter link only sets the dialog's visibility flag; the dialog
                    // below picks it up from filterState.
                    vm.dispatch(
                        SchoolIntent.ShowCombinationGeneralFilter(
                            isShow = true,
                        )
                    )
                }
            },
            tailContent = {
                Spacer(modifier = Modifier.height(16.dp))
                ReportDashDivider()
            },
        ) {
            // The table content comes entirely from state.value.table; nothing is computed here.
            TableLockColumn(
                modifier = Modifier.fillMaxWidth(),
                paddings = PaddingValues(horizontal = 16.dp),
                entity = state.value.table
            )
            Spacer(modifier = Modifier.height(16.dp))
            if (vm.isModeAssign()) {
                NewNCEEFilterLabelText(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    category = state.value.category,
                    combination = state.value.combination
                )
            }
        }
    }
    // Composed outside the mode check, so its visibility depends only on filterState.value.isShow.
    // listOfNotNull drops any null filter or selection, keeping category before combination; with
    // neither present the dialog gets empty lists.
    BottomFilterDialog(
        isShow = filterState.value.isShow,
        filters = listOfNotNull(
            filterState.value.categoryFilter,
            filterState.value.combinationFilter
        ),
        selectedItems = listOfNotNull(
            filterState.value.category,
            filterState.value.combination
        ),
        title = "筛选",
        isShowLabel = true,
        onSelected = {
            vm.dispatch(SchoolIntent.SelectCombinationGeneralFilter(it))
        },
        onDismiss = {
            vm.dispatch(SchoolIntent.ShowCombinationGeneralFilter(false))
        },
        onConfirm = {
            vm.dispatch(SchoolIntent.ConfirmCombinationGeneralFilter)
        }
    )
}
