/*
 * Draws a report card of per-question class score rates that the user can switch between a
 * locked-column table and a chart, both read from the comment view model's pClassScoreRateState.
 * The header "详情" link, a tapped table row and a tapped chart category each open
 * CommentDetailActivity.startStat with exam identifiers from kernalState and class and subject
 * from internalState. Row and chart taps also pass the tapped question as defQuestionNum.
 * Switching views and sorting only dispatch CommentIntent values to the view model, so the screen
 * redraws from whatever state it emits back.
 */
package com.jalrenex.report.ui.report.comment

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.web.AAMoveOverEventMessageModel
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.whiteF9
import com.jalrenex.lib.ui.widget.PlotView
import com.jalrenex.lib.ui.widget.tablev2.CellEntity
import com.jalrenex.lib.ui.widget.tablev2.TableLockColumn
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.report.R
import com.jalrenex.report.driver.report.CommentIntent
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.ui.comment.CommentDetailActivity
import com.jalrenex.report.vm.LocalCommentViewModel

@Composable
fun ClassScoreRate() {
    val context = LocalContext.current
    val vm = LocalCommentViewModel.current

    // These are kept as State holders rather than read values, so the remembered lambdas below
    // read .value when tapped and see the latest selection without being rebuilt on every change.
    val kernalState = vm.kernalState.collectAsState()
    val internalState = vm.internalState.collectAsState()

    val state = vm.pClassScoreRateState.collectAsState()

    // Both table and plot must be present even though only one is shown at a time, so while either
    // is null the whole card, header included, is left out.
    if (state.value.table == null || state.value.plot == null) {
        return
    }

    ReportCard(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White),

        title = "各题目班级得分率统计",
        icon = R.drawable.ic_signboard,
        descContent = {
            val onDetail: () -> Unit = remember(kernalState, internalState, vm, context) {
                {
                    val kernal = kernalState.value
                    val internal = internalState.value
                    // No defQuestionNum is passed here, so the detail screen opens without a
                    // chosen question; with no class or subject selected, classNum falls back to
                    // "" and subjectID to -1.
                    CommentDetailActivity.startStat(
                        context = context,
                        mode = kernal.examMode,
                        statID = kernal.statID,
                        examID = kernal.examID,
                        schoolID = kernal.schoolID,
                        classType = internal.classType,
                        classNum = internal.classNum?.keyString() ?: "",
                        subjectID = internal.subject?.keyInt() ?: -1,
                        subjectName = internal.subject?.name ?: "",
                        isUnion = vm.isModeUnion()
                    )
                }
            }
            LineText(text = "详情", onClick = onDetail)
        },
        content = {
            SwitchButtons(
                modifier = Modifier.fillMaxWidth(),

                isTable = state.value.isTable
            ) { vm.dispatch(CommentIntent.SelectedTable(it)) }

            Text(
                text = if (state.value.isTable) {
                    "点击行可查看答题分析"
                } else {
                    "点击图表信息可查看答题分析"
                },
                modifier = Modifier
                    .padding(all = 16.dp)
                    .fillMaxWidth()
                    .background(whiteF7)
                    .padding(8.dp),
                color = fontContentColor,
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )

            if (state.value.isTable) {
                // Only rowInfo is used; key and index are ignored, and a null or blank rowInfo
                // makes the tap do nothing.
                val onRow: (key: Any?, index: Int?, rowInfo: String?) -> Unit =
                    remember(kernalState, internalState, vm, context) {
                        { _, _, rowInfo ->
                            if (rowInfo?.isNotBlank() == true) {
                                val kernal = kernalState.value
                                val internal = internalState.value
                                // Here subjectID comes from the key's string form parsed as Int,
                                // so a key of 12 gives 12 while a null or non-numeric key gives
                                // -1; the header link uses keyInt() instead.
                                CommentDetailActivity.startStat(
                                    context = context,
                                    mode = kernal.examMode,
                                    statID = kernal.statID,
                                    examID = kernal.examID,
                                    schoolID = kernal.schoolID,
                                    classType = internal.classType,
                                    classNum = internal.classNum?.key?.toString()
                                        ?: "",
                                    subjectID = internal.subject?.key?.toString()
                                        ?.toIntOrNull() ?: -1,
                                    subjectName = internal.subject?.name ?: "",
                                    defQuestionNum = rowInfo,
                                    isUnion = vm.isModeUnion()
                                )
                            }
                        }
                    }
                // Keyed on vm alone because the lambda reads nothing else from this composition.
                val onToggleSort: (column: Int, offset: Offset, size: IntSize, key: Any?) -> Boolean =
                    remember(vm) {
                        { _, _, _, cell ->
                            // The table hands over the tapped cell; an Int cellData marks a
                            // sortable column.
                            val key = (cell as? CellEntity)?.cellData
                            // The lambda returns false after dispatching a sort and true for every
                            // other cell, and this Boolean goes back to TableLockColumn.
                            if (key is Int) {
                                vm.dispatch(CommentIntent.ToggleSort(key))
                                false
                            } else {
                                true
                            }
                        }
                    }
                TableLockColumn(
                    modifier = Modifier.fillMaxWidth(),
                    paddings = PaddingValues(start = 16.dp, end = 16.dp, bottom = 16.dp),
                    entity = state.value.table,
                    onRowClick = onRow,
                    onCellClick = onToggleSort
                )
            } else {
                // Each unit of the rows' last index adds 40.dp, so 11 rows give a lastIndex of 10
                // and a 400.dp chart, and a null table or rows list gives 40.dp.
                val height = (40 * (state.value.table?.rows?.lastIndex ?: 1)).dp

                val onChartClicked: (model: AAMoveOverEventMessageModel?) -> Unit =
                    remember(kernalState, internalState, vm, context) {
                        { model ->
                            val category = model?.category
                            // The chart category is used as the question number, so a hover or
                            // click without a category does not open anything.
                            if (!category.isNullOrBlank()) {
                                val kernal = kernalState.value
                                val internal = internalState.value
                                // Same call as the row handler with the chart category as
                                // defQuestionNum, but subjectID comes from keyInt() here.
                                CommentDetailActivity.startStat(
                                    context = context,
                                    mode = kernal.examMode,
                                    statID = kernal.statID,
                                    examID = kernal.examID,
                                    schoolID = kernal.schoolID,
                                    classType = internal.classType,
                                    classNum = internal.classNum?.key?.toString()
                                        ?: "",
                                    subjectID = internal.subject?.keyInt() ?: -1,
                                    subjectName = internal.subject?.name ?: "",
                                    defQuestionNum = category,
                                    isUnion = vm.isModeUnion()
                                )
                            }
                        }
                    }
                PlotView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(height),
                    options = state.value.plot,
                    onClick = onChartClicked
                )
            }

            ReportDashDivider()
        }
    )
}


/**
 * Shows two pill buttons with exactly one highlighted according to isTable; tapping either calls
 * onSwitch(true) for the table or onSwitch(false) for the chart, even if that view is already
 * selected.
 */
@Composable
private fun SwitchButtons(modifier: Modifier = Modifier, isTable: Boolean, onSwitch: (Boolean) -> Unit) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each run block gives its button its own shape and colours under the same local names.
        run {
            val shape = RoundedCornerShape(4.dp)
            val backgroundColor =
                if (isTable) MaterialTheme.colorScheme.primaryContainer else whiteF9
            val borderColor = if (isTable) MaterialTheme.colorScheme.primary else whiteF9
            val fontColor = if (isTable) MaterialTheme.colorScheme.primary else fontContentColor
            // Clipping before clickable keeps the touch ripple inside the rounded shape, and
            // padding after clickable makes the whole padded pill tappable.
            Text(
                "表格",
                modifier = Modifier
                    .background(backgroundColor, shape = shape)
                    .border(1.dp, borderColor, shape = shape)
                    .clip(shape)
                    .clickable { onSwitch(true) }
                    .padding(horizontal = 12.dp, vertical = 4.dp),
                color = fontColor,
                fontSize = 12.sp
            )
        }
        run {
            val shape = RoundedCornerShape(4.dp)
            val backgroundColor =
                if (isTable) whiteF9 else MaterialTheme.colorScheme.primaryContainer
            val borderColor = if (isTable) whiteF9 else MaterialTheme.colorScheme.primary
            // These are the first button's colour choices swapped; an unselected button's border
            // matches its whiteF9 background, so only the selected one shows a primary-coloured
            // outline and text.
            val fontColor = if (isTable) fontContentColor else MaterialTheme.colorScheme.primary
            Text(
                "图表",
                modifier = Modifier
                    .background(backgroundColor, shape = shape)
                    .border(1.dp, borderColor, shape = shape)
                    .clip(shape)
                    .clickable { onSwitch(false) }
                    .padding(horizontal = 12.dp, vertical = 4.dp),
                color = fontColor,
                fontSize = 12.sp
            )
        }
    }
}
