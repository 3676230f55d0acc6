/*
 * Shows a report card, under some view-model modes only, with a category selector and a horizontal
 * chart. The chart puts one dot on a baseline for each school and labels it with the school name
 * below and a count above. NceeHierarchy collects three state flows from the class view model and
 * sends category selections back as intents. It passes the state's school list to NceeProgress,
 * which measures every label before drawing so the Canvas height fits the tallest labels.
 * Landscape changes the title and hides the details link.
 */
package com.jalrenex.report.ui.report.cls

import android.content.res.Configuration
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.wrapper.LabelText
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.report.R
import com.jalrenex.report.driver.report.ClassIntent
import com.jalrenex.report.ui.LineButtonSelector
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.vm.LocalClassViewModel
import kotlin.math.max

@Composable
fun NceeHierarchy() {
    val context = LocalContext.current
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val vm = LocalClassViewModel.current
    val kernalState = vm.kernalState.collectAsState()
    val internalState = vm.internalState.collectAsState()
    val nceeState = vm.nceeHierarchyState.collectAsState()

    // The card renders only in assign mode outside union mode and when the subject key is 0; a
    // null subject makes the comparison false, so nothing renders.
    if (vm.isModeAssign() && !vm.isModeUnion() && internalState.value.subject?.keyInt() == 0) {
        ReportCard(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            title = if (isLandscape) "高考层级分析详情" else "高考层级分析",
            icon = R.drawable.ic_rpt_ncee_hierarchy_tch,
            descContent = {
                if (!isLandscape) {
                    // Opens the details screen with the current statID, the category key (which
                    // may be null) and the class number, or an empty string when there is no class
                    // number.
                    LineText(text = "详情", onClick = {
                        HierarchyActivity.start(
                            context = context,
                            statID = kernalState.value.statID,
                            categoryID = nceeState.value.category?.keyInt(),
                            classNum = internalState.value.classNum?.keyString() ?: ""
                        )
                    })
                }
            },
            content = {
                LabelText(
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 12.dp),
                    text = "注：高考层级分析是结合学校上一年高考升学数据及学生本次考试校内排名综合分析得出，结果仅供参考。"
                )
                LineButtonSelector(
                    Modifier.align(Alignment.CenterHorizontally),
                    nceeState.value.categoryFilter,
                    nceeState.value.category
                ) {
                    // The selection is not stored locally; the chart changes only when
                    // nceeHierarchyState emits a new value.
                    vm.dispatch(ClassIntent.SelectHierarchyFilter(it))
                }
                NceeProgress(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                    schoolList = nceeState.value.schoolList
                )
            }
        )
    }
}

/**
 * Draws evenly spaced dots across the width, each with a dashed tick and count label above and a
 * name label below, using text measured outside the draw pass.
 */
@Composable
private fun NceeProgress(
    modifier: Modifier = Modifier,
    schoolList: List<Pair<String, Int>>
) {
    // This guard is required because every maxOf call below throws on an empty list.
    if (schoolList.isEmpty()) return

    val density = LocalDensity.current
    val measurer = rememberTextMeasurer()
    val studentStyle = MaterialTheme.typography.bodySmall.copy(color = fontTitleColor)
    val indicatorStyle = MaterialTheme.typography.bodySmall.copy(color = fontTitleColor)
    val dashColor = MaterialTheme.colorScheme.primary
    val primary = MaterialTheme.colorScheme.primary
    // Measured only when the list or style changes, not on every draw; entries stay index-aligned
    // with schoolList.
    val measuredNames = remember(schoolList, studentStyle) {
        schoolList.map { measurer.measure(it.first, studentStyle) }
    }
    val measuredCounts = remember(schoolList, indicatorStyle) {
        schoolList.map { measurer.measure("${it.second}人", indicatorStyle) }
    }
    val dotRadius = 4.dp
    val dotGap = 4.dp
    val dashGap = 12.dp
    val labelPadding = 8.dp
    val indicatorWidth = 1.dp
    // Dash and gap lengths are raw pixels, 6 on and 6 off, so they do not scale with density.
    val pathEffect = remember {
        PathEffect.dashPathEffect(intervals = floatArrayOf(6f, 6f), phase = 0f)
    }
    // Stacks, top to bottom, the tallest count label, a gap, the dashed tick, the dot diameter, a
    // gap, the tallest name and the bottom padding. At density 2 with 40px labels:
    // 40+8+24+8+8+8+40+16 = 152px, or 76dp.
    val totalHeightDp = remember(measuredNames, measuredCounts, density) {
        with(density) {
            val maxCountHeight = measuredCounts.maxOf { it.size.height }.toFloat()
            val maxNameHeight = measuredNames.maxOf { it.size.height }.toFloat()
            val totalHeight = maxCountHeight + dotGap.toPx() + dashGap.toPx() + dotRadius.toPx() +
                    dotRadius.toPx() + dotGap.toPx() + maxNameHeight + labelPadding.toPx()
            totalHeight.toDp()
        }
    }
    Canvas(modifier = modifier.fillMaxWidth().height(totalHeightDp)) {
        val margin = dotRadius.toPx()
        val gap = dashGap.toPx()
        val dotGapPx = dotGap.toPx()
        val strokePx = indicatorWidth.toPx()
        val labelMargin = labelPadding.toPx()
        val maxCountHeight = measuredCounts.maxOf { it.size.height }.toFloat()
        val maxNameHalfWidth = measuredNames.maxOf { it.size.width / 2f }
        val maxCountHalfWidth = measuredCounts.maxOf { it.size.width / 2f }
        // The first and last dots are inset by the widest half-label plus padding, so centered
        // labels stay inside the canvas edges.
        val maxHalf = max(maxNameHalfWidth, max(maxCountHalfWidth, dotRadius.toPx()))
        val leftCenterX = maxHalf + labelMargin
        val rightCenterX = size.width - leftCenterX
        // This is the y of every dot center, which sits below the count label, the gap, the dashed
        // tick and one radius.
        val centerYMax = maxCountHeight + dotGapPx + gap + margin
        val count = schoolList.size
        // A single school is centered, which also avoids dividing by count - 1 = 0. Otherwise
        // spacing is even: with width 300, leftCenterX 50 and three schools, the dots fall at 50,
        // 150 and 250.
        val centers = if (count == 1) {
            listOf(size.width / 2f)
        } else {
            List(count) { index ->
                (rightCenterX - leftCenterX) * index / (count - 1) + leftCenterX
            }
        }
        // A solid baseline runs through all dot centers; the dots are drawn later so they sit on
        // top of it.
        drawLine(
            color = dashColor,
            start = Offset(0f, centerYMax),
            end = Offset(size.width, centerYMax),
            strokeWidth = strokePx
        )
        for (index in schoolList.indices) {
            val x = centers[index]
            // The tick runs from the dot's top edge up by dashGap. Its upper end equals
            // maxCountHeight + dotGap, so the tallest count label starts dotGap below the canvas
            // top.
            val yTop = centerYMax - margin
            val yToDot = centerYMax - margin - gap
            drawLine(
                color = dashColor,
                start = Offset(x, yTop),
                end = Offset(x, yToDot),
                strokeWidth = strokePx,
                pathEffect = pathEffect
            )
            // The white fill hides the baseline inside the dot before the outline ring is stroked
            // over it.
            drawCircle(
                color = Color.White,
                radius = dotRadius.toPx(),
                center = Offset(x, centerYMax),
                style = Fill
            )
            drawCircle(
                color = primary,
                radius = dotRadius.toPx(),
                center = Offset(x, centerYMax),
                style = Stroke(width = strokePx)
            )
            val countResult = measuredCounts[index]
            // The label is centered on x, and its bottom edge rests on the tick's upper end.
            drawText(
                textLayoutResult = countResult,
                color = indicatorStyle.color,
                topLeft = Offset(x - countResult.size.width / 2f, yToDot - countResult.size.height)
            )
            val studentResult = measuredNames[index]
            // The name starts dotGap below the dot's bottom edge, which leaves labelPadding under
            // the tallest name.
            drawText(
                textLayoutResult = studentResult,
                color = studentStyle.color,
                topLeft = Offset(x - studentResult.size.width / 2f, centerYMax + dotRadius.toPx() + dotGapPx)
            )
        }
    }
}
