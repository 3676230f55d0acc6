/*
 * Renders the school-level entrance-exam level analysis card, using the school view model's
 * hierarchy state, in one of two layouts chosen by screen orientation. In portrait it shows a
 * note, a category selector and a drawn strip of names with counts. In landscape it shows the
 * selector and a locked-header table whose cells can open a student list. Picking a category or
 * tapping a cell only dispatches intents to the view model, and the UI redraws from the collected
 * state. The student-list dialog reads that same state, so its title, spinner and names come from
 * whatever the view model sets after RefreshHierarchyStudent.
 */
package com.jalrenex.report.ui.report.school

import android.content.res.Configuration
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.dialog2.DialogDefaults
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.ui.widget.tablev2.CellEntity
import com.jalrenex.lib.ui.widget.tablev2.TableLockHeader
import com.jalrenex.lib.ui.widget.tablev2.isNullOrEmpty
import com.jalrenex.lib.ui.wrapper.LabelText
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.report.R
import com.jalrenex.report.driver.report.SchoolIntent
import com.jalrenex.report.ui.LineButtonSelector
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.vm.LocalSchoolViewModel
import com.jalrenex.report.vm.tch.SchoolVM

/**
 * The card is skipped unless the view model reports assign mode and not union mode, but the dialog
 * below is composed in every case and only its isShow flag hides it. onLandscape may be null, and
 * the "详情" link then only records the module key on the view model.
 */
@Composable
fun NceeHierarchy(onLandscape: (() -> Unit)? = null) {
    val context = LocalContext.current
    val orientation = LocalConfiguration.current.orientation
    // 是否为横屏
    val isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE
    val vm = LocalSchoolViewModel.current
    // collectAsState makes each field read below, such as the table, loading flag, filter and
    // student list, trigger recomposition when the view model emits a new state.
    val state by vm.nceeHierarchyState.collectAsState()

    // 是否显示弹窗
    var showDialog by remember { mutableStateOf(false) }

    if (vm.isModeAssign() && !vm.isModeUnion()) {
        ReportCard(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            title = if (isLandscape) "高考层级分析详情" else "高考层级分析",
            icon = R.drawable.ic_rpt_ncee_hierarchy_tch,
            descContent = {
                if (!isLandscape) {
                    // The module key is stored before onLandscape runs, so it is already on the
                    // view model when the callback is invoked.
                    LineText(
                        text = "详情",
                        onClick = {
                            vm.setLandscapeModule("school_ncee_hierarchy")
                            onLandscape?.invoke()
                        }
                    )
                }
            },
            content = {
                if (isLandscape) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        LineButtonSelector(
                            filter = state.categoryFilter,
                            selectedItem = state.category,
                            onSelected = {
                                vm.dispatch(SchoolIntent.SelectHierarchyFilter(it))
                            }
                        )
                        // The weighted spacer takes all free width, which pushes the hint text to
                        // the right end of the row.
                        Spacer(modifier = Modifier.weight(1f))
                        Text(
                            text = "注：点击单元格查看学生名单",
                            modifier = Modifier.padding(end = 16.dp),
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    // The placeholder appears only when there is no table and no load in progress;
                    // while loading, the table component is shown even if its entity is still
                    // empty.
                    if (state.table.isNullOrEmpty() && state.loading != LoadingState.LOADING) {
                        EmptyView(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                        )
                    } else {
                        // onCellClick returns false on every path, and a cell whose data is not a
                        // String is ignored without a toast.
                        TableLockHeader(
                            modifier = Modifier.fillMaxWidth(),
                            paddings = PaddingValues(16.dp),
                            entity = state.table,
                            onCellClick = { _, _, _, cell ->
                                val value = (cell as? CellEntity)?.cellData
                                if (value is String) {
                                    // Cell data is read as parts joined by a full-width comma: the
                                    // first part is the class and the last must parse as an Int.
                                    // For example "1，2" gives class "1" and level 2, while a value
                                    // with no comma such as "x" yields "x" as both first and last,
                                    // so the Int parse fails and the toast is shown.
                                    val arr = value.split("，")
                                    val className = arr.firstOrNull()
                                    val levelName = arr.lastOrNull()?.toIntOrNull()
                                    // The dialog flag is set before the intent is dispatched, so
                                    // what the dialog shows first depends on how the view model
                                    // updates loading and the list.
                                    if (!className.isNullOrEmpty() && levelName != null) {
                                        showDialog = true
                                        vm.dispatch(
                                            SchoolIntent.RefreshHierarchyStudent(
                                                className,
                                                levelName,
                                            )
                                        )
                                    } else {
                                        ToastCompose.showShort(context, "数据异常，无法查看")
                                    }
                                }
                                false
                            }
                        )
                    }
                } else {
                    LabelText(
                        modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 12.dp),
                        text = "注：高考层级分析是结合学校上一年高考升学数据及学生本次考试校内排名综合分析得出，结果仅供参考。"
                    )
                    LineButtonSelector(
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        filter = state.categoryFilter,
                        selectedItem = state.category,
                        onSelected = {
                            vm.dispatch(SchoolIntent.SelectHierarchyFilter(it))
                        }
                    )
                    // In portrait the strip draws state.schoolList and draws nothing when that
                    // list is empty.
                    NceeProgress(
                        modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .fillMaxWidth()
                            .padding(vertical = 12.dp),
                        schoolList = state.schoolList,
                    )
                }
            }
        )
    }

    // The title is built from state fields, not from the values parsed from the clicked cell, so
    // it shows whatever class and level the view model stored.
    DialogDefaults.BaseDialog(
        isShow = showDialog,
        onDismiss = {
            showDialog = false
        },
        title = "${state.classNum}-${state.levelName}-学生名单",
    ) {
        // This is the same loading flag used for the landscape empty check above, so any load the
        // view model reports also shows this spinner.
        if (state.loading == LoadingState.LOADING) {
            CircularProgressIndicator(modifier = Modifier.size(50.dp))
        } else {
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                for (student in state.studentList) {
                    Text(text = student, style = MaterialTheme.typography.titleSmall)
                }
            }
        }
    }
}

/**
 * Draws a horizontal strip with one circular node per pair: the Int appears as "N人" above the node
 * and the String below it. Text layouts are measured once per input, and the Canvas height is
 * derived from them so that no label is clipped.
 */
@Composable
private fun NceeProgress(
    modifier: Modifier = Modifier,
    schoolList: List<Pair<String, Int>>,
) {
    // The early return is required because maxOf below throws on an empty list.
    if (schoolList.isEmpty()) return
    val density = LocalDensity.current
    val textMeasurer = rememberTextMeasurer()
    val labelStyle = MaterialTheme.typography.bodySmall.copy(
        color = fontTitleColor
    )
    val countStyle = MaterialTheme.typography.bodySmall.copy(
        color = fontTitleColor
    )
    val lineColor = MaterialTheme.colorScheme.primary
    val circleColor = MaterialTheme.colorScheme.primary
    // Layouts are measured outside the draw phase and cached, and they are recomputed only when
    // the list or style changes.
    val topLabels = remember(schoolList, labelStyle) {
        schoolList.map { textMeasurer.measure(it.first, labelStyle) }
    }
    val bottomLabels = remember(schoolList, countStyle) {
        schoolList.map { textMeasurer.measure("${it.second}人", countStyle) }
    }
    // A 6px dash with a 6px gap, created once and reused for every node.
    val dashStroke = remember {
        PathEffect.dashPathEffect(floatArrayOf(6f, 6f), 0f)
    }
    // The height stacks a barY gap, the tallest count text, the dashed line, the circle diameter,
    // another barY gap and the tallest name, plus 8dp. At density 2 with both text heights 30px
    // this gives 30+8+24+8+8+8+30 = 116px = 58dp, so 66dp. These dp constants must match the ones
    // in the Canvas block, or the bottom labels get clipped.
    val height = remember(topLabels, bottomLabels, density) {
        with(density) {
            val lined = 12.dp.toPx()
            val barY = 4.dp.toPx()
            val circleR = 4.dp.toPx()
            val countTextMaxHeight = bottomLabels.maxOf { it.size.height }.toFloat()
            val nameLabelMaxHeight = topLabels.maxOf { it.size.height }.toFloat()
            val totalHeight = countTextMaxHeight + barY + lined + circleR +
                    circleR + barY + nameLabelMaxHeight
            totalHeight.toDp() + 8.dp
        }
    }
    Canvas(
        modifier = modifier
            .fillMaxWidth()
            .height(height)
    ) {
        val listSize = schoolList.size
        val lined = 12.dp.toPx()
        val barY = 4.dp.toPx()
        val circleR = 4.dp.toPx()
        val lineStroke = 1.dp.toPx()
        val countTextMaxHeight = bottomLabels.maxOf { it.size.height }.toFloat()
        val maxTopLabelHalfWidth = topLabels.maxOf { it.size.width / 2f }
        val maxBottomLabelHalfWidth = bottomLabels.maxOf { it.size.width / 2f }
        // Each edge is inset by the widest half-label (or the circle radius) plus 8dp, so the
        // first and last centered labels stay inside the canvas.
        val startX = maxOf(maxTopLabelHalfWidth, maxBottomLabelHalfWidth, circleR) + 8.dp.toPx()
        // Circle centers sit below the tallest count text, a barY gap, the dashed line and one
        // radius; with the numbers above that is 30+8+24+8 = 70px.
        val centerY = countTextMaxHeight + barY + lined + circleR
        val endX = size.width - startX
        // A single node is centered; otherwise nodes are spread evenly from startX to endX. For
        // example, width 300px, startX 40 and three nodes give 40, 150 and 260.
        val stepX = if (listSize == 1) {
            listOf(size.width / 2f)
        } else {
            List(listSize) { index ->
                startX + (endX - startX) * index / (listSize - 1)
            }
        }
        // 横向主线
        drawLine(
            color = lineColor,
            start = Offset(0f, centerY),
            end = Offset(size.width, centerY),
            strokeWidth = lineStroke
        )
        // Per node, the white fill is drawn after the main line so the line does not show through
        // the circle, and the outline is drawn on top of the fill.
        schoolList.forEachIndexed { index, _ ->
            val x = stepX[index]
            val up = centerY - circleR
            val down = up - lined
            // 虚线
            drawLine(
                color = lineColor,
                start = Offset(x, up),
                end = Offset(x, down),
                strokeWidth = lineStroke,
                pathEffect = dashStroke
            )
            // 圆
            drawCircle(
                color = Color.White,
                radius = circleR,
                center = Offset(x, centerY)
            )
            drawCircle(
                color = circleColor,
                radius = circleR,
                center = Offset(x, centerY),
                style = Stroke(width = lineStroke)
            )
            // 上标签
            val topLabel = bottomLabels[index]
            // topLabel holds the count layout taken from bottomLabels, so counts are drawn above
            // the node and names below it.
            val textX = x - topLabel.size.width / 2f
            // Each count is bottom-aligned to the top of the dashed line, so shorter counts sit
            // lower than the tallest one; in the example the tallest starts at 70-8-24-30 = 8px.
            val textY = down - topLabel.size.height
            drawText(
                textLayoutResult = topLabel,
                color = countStyle.color,
                topLeft = Offset(textX, textY)
            )
            // 下标签
            val bottomLabel = topLabels[index]
            val bottomX = x - bottomLabel.size.width / 2f
            // Names start one radius plus barY below the center, at 70+8+8 = 86px in the example,
            // and end at 116px, inside the extra 8dp.
            val bottomY = centerY + circleR + barY
            drawText(
                textLayoutResult = bottomLabel,
                color = labelStyle.color,
                topLeft = Offset(bottomX, bottomY)
            )
        }
    }
}
