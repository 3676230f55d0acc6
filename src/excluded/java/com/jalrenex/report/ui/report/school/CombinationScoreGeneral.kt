/*
 * Renders a combination score summary card for a school report, driven entirely by the
 * activity-scoped SchoolVM. Three state flows feed it: internal state decides whether the card
 * appears, the combination score state supplies category options and the table, and the filter
 * state drives a bottom dialog. Every user action is sent back as a SchoolIntent rather than held
 * locally. The filter button, the dialog and the category selector all round-trip through the view
 * model, which emits the new state that recomposes this UI.
 */
package com.jalrenex.report.ui.report.school

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.themeColorSecondary
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.filter.BottomFilterDialog
import com.jalrenex.lib.ui.widget.tablev2.TableLockColumn
import com.jalrenex.report.R
import com.jalrenex.report.driver.report.SchoolIntent
import com.jalrenex.lib.ui.wrapper.ReportDashDivider as DashDivider
import com.jalrenex.report.ui.LineButtonSelector
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.report.vm.tch.SchoolVM

@Composable
fun CombinationScoreGeneral() {
    // The cast throws if the composition is not hosted by a ComposeActivity.
    val activity = LocalContext.current as ComposeActivity
    // Passing the activity as the store owner means this SchoolVM instance is shared with other
    // composables under the same activity.
    val viewModal = viewModel<SchoolVM>(activity)
    // Each collectAsState recomposes this function whenever its flow emits.
    val state by viewModal.internalState.collectAsState()
    val data by viewModal.combinationScoreState.collectAsState()
    val combinationData by viewModal.combinationScoreFilterState.collectAsState()

    // Only the card is gated by this flag; the dialog below is composed either way.
    if (state.isNewNCEE) {
        ReportCard(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            title = "组合成绩概况",
            titleIcon = R.drawable.ic_epsilon,
            leftButtonContent = {
                Text(
                    text = "筛选组合",
                    modifier = Modifier
                        .background(themeColorSecondary, RoundedCornerShape(4.dp))
                        .border(0.5.dp, themeColor, RoundedCornerShape(4.dp))
                        .padding(8.dp, 4.dp)
                        .clickNoRipple {
                            // Opening the dialog only dispatches an intent; visibility returns
                            // through combinationData.isShow.
                            viewModal.dispatch(SchoolIntent.ShowOptionFilter(true))
                        },
                    color = themeColor,
                    fontSize = 14.sp
                )
            }
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The highlighted option comes from data.category, so a tap shows only after the
                // view model emits the new category.
                LineButtonSelector(
                    modifier = Modifier.fillMaxWidth(),
                    options = data.categoryFilter,
                    select = data.category,
                    onSelect = {
                        viewModal.dispatch(SchoolIntent.SelectCategory(it))
                    }
                )

                // The table reads the same combinationScoreState as the selector, so it refreshes
                // with each category change.
                TableLockColumn(
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(horizontal = 16.dp),
                    sizes = data.table
                )

                // Padding on both sides of the background gives a 16dp outer margin and an 8dp
                // inset inside the grey box.
                Text(
                    text = "大类除平均分、最高分、最低分之外均以赋分结果进行运算；组合除赋分外均以原始分计算。",
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth()
                        .background(whiteF5)
                        .padding(8.dp),
                    color = fontContentColor,
                    fontSize = 12.sp
                )

                DashDivider()
            }
        }
    }

    // Picking, dismissing and confirming are separate intents, and SchoolVM decides what each one
    // changes.
    BottomFilterDialog(
        isShow = combinationData.isShow,
        title = "筛选组合",
        showDetail = true,
        options = combinationData.combinationFilter,
        selected = combinationData.combination,
        onSelect = {
            viewModal.dispatch(SchoolIntent.SelectOption(it))
        },
        onDismiss = {
            viewModal.dispatch(SchoolIntent.ShowOptionFilter(false))
        },
        onConfirm = {
            viewModal.dispatch(SchoolIntent.ConfirmOption)
        }
    )
}
