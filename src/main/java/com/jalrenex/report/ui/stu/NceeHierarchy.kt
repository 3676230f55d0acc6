/*
 * Draws the report card for the exam hierarchy from the state flow of the student report view
 * model. It shows a segmented bar of levels, with the reached levels filled, and a bubble label
 * placed over the current level. It ends with a text summary. NceeHierarchy picks the texts and
 * the optional career link. NceeProgress records the layout coordinates of its root Column and of
 * the current segment. updateSelectCenterX turns these into the segment's center x, which then
 * positions the bubble.
 */
package com.jalrenex.report.ui.stu

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.ui.BottomBubbleShape
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.web.WebActivity
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.R
import com.jalrenex.report.bean.normal.stu.StuNceeHierarchyScale
import com.jalrenex.report.ui.LabelText
import com.jalrenex.report.vm.LocalStuReportViewModel

@Composable
internal fun NceeHierarchy() {
    // Read here at composition time so the click lambda below can pass it to WebActivity.start.
    val context = LocalContext.current
    with(LocalStuReportViewModel.current) {
        // Collecting the flow as state makes the card recompose each time the view model emits a
        // new hierarchy state.
        val hierarchyState by nceeHierarchyState.collectAsState()
        // The whole card, including the summary text, is omitted when there are no levels to draw.
        if (hierarchyState.scaleList.isNotEmpty()) {
            ReportCard(
                title = "高考层级",
                icon = if (ClientUtil.isTeacher()) R.drawable.ic_rpt_ncee_hierarchy_tch
                else R.drawable.ic_rpt_ncee_hierarchy_stu,
                modifier = Modifier
                    .padding(top = 12.dp)
                    .fillMaxWidth()
                    .background(Color.White),
                descContent = {
                    if (!ClientUtil.isTeacher() && ProfileCache.isCareerManage()) {
                        // 跳转大学
                        Row(
                            modifier = Modifier
                                .clickIntervalNoRipple(time = 800L) {
                                    // Only reachable for non-teacher clients whose profile cache
                                    // reports career management; 800L is the interval passed to
                                    // clickIntervalNoRipple.
                                    WebActivity.start(
                                        context,
                                        "https://www.baidu.com",
                                        "生涯规划"
                                    )
                                },
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "查大学",
                                style = MaterialTheme.typography.bodyMedium,
                            )
                            Icon(
                                painter = painterResource(R.drawable.ic_arrow_right),
                                contentDescription = null,
                                modifier = Modifier.size(16.dp),
                                tint = MaterialTheme.typography.bodyMedium.color
                            )
                        }
                    }
                }
            ) {
                // The caller's horizontal padding comes before NceeProgress attaches its own
                // onGloballyPositioned. The root coordinates therefore start inside that padding,
                // in the same space the bubble's offset is applied in.
                NceeProgress(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth(),
                    scales = hierarchyState.scaleList
                )
                LabelText(
                    text = when {
                        // The branch order matters. A blank current level wins even if a raise
                        // score is present. A blank raise score with a level reads as the top
                        // level. Only when both are non-blank are raiseScore and nextLevel shown.
                        hierarchyState.currentLevel.isBlank() -> "本次成绩未达到相关高考层级，请继续努力！"
                        hierarchyState.raiseScore.isBlank() -> "本次考试成绩结合本校上一年高考升学数据，综合评定当前高考层级为 ${hierarchyState.currentLevel} 层级 " +
                                "。已经达到当前科类下最高参考层级，继续保持！"

                        else -> "本次考试成绩结合本校上一年高考升学数据，" +
                                "综合评定当前层级为${hierarchyState.currentLevel}层级。" +
                                "若总分再提升${hierarchyState.raiseScore}分，即可进阶至${hierarchyState.nextLevel}层级，继续努力！"
                    },
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth()
                )
            }
        }
    }
}

@Composable
private fun NceeProgress(
    modifier: Modifier = Modifier,
    scales: List<StuNceeHierarchyScale>
) {
    // Becomes -1 when no scale has current == true, including when current is null. Then no index
    // satisfies index <= -1, so every segment gets the container color.
    val currentIndex = scales.indexOfFirst { it.current == true }
    // When this is null or blank, the bubble Text is skipped. The center is still tracked, but
    // nothing uses it visibly.
    val currentLevel = scales.find { it.current == true }?.levelName
    // Hold the root and the current scale's coordinates
    val root = remember {
        mutableStateOf<LayoutCoordinates?>(null)
    }
    val currentScale = remember {
        mutableStateOf<LayoutCoordinates?>(null)
    }
    // Center x of the currently selected level
    val currentWeigh = remember {
        mutableFloatStateOf(0f)
    }
    val currentSize = remember {
        mutableStateOf(IntSize.Zero)
    }
    // Shifts the bubble left by half its own width so that its middle sits over the segment
    // center. For example, a center of 200 px and a bubble width of 60 px give an offset of 170
    // px. Both values are keys, so a change to either rebuilds the derived value.
    val scoreOffsetParent by remember(currentWeigh.floatValue, currentSize.value) {
        derivedStateOf {
            currentWeigh.floatValue - currentSize.value.width / 2f
        }
    }
    // Remembered so the same shape instance is reused across recompositions.
    val shape = remember {
        BottomBubbleShape()
    }
    Column(
        modifier = modifier
            .onGloballyPositioned {
                root.value = it
                // Called from both the root and the segment callbacks. Either one may arrive last,
                // and the helper does nothing until both coordinates are stored.
                updateSelectCenterX(root, currentScale, currentWeigh)
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 当前层级
        if (!currentLevel.isNullOrBlank()) {
            Text(
                text = currentLevel,
                modifier = Modifier
                    .offset {
                        // The offset is read in the lambda form, during placement. This means a
                        // new center moves the bubble without remeasuring it.
                        IntOffset(x = scoreOffsetParent.toInt(), y = 0)
                    }
                    .onGloballyPositioned {
                        // The size is taken after the offset and before the background and
                        // padding. The width therefore includes the 8 dp start and end padding,
                        // and centering uses the full bubble width.
                        currentSize.value = it.size
                    }
                    .background(color = MaterialTheme.colorScheme.primary, shape)
                    .padding(top = 2.dp, bottom = 8.dp, start = 8.dp, end = 8.dp),
                color = Color.White,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        Spacer(Modifier.height(4.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .border(0.5.dp, Color(0xFFDEE0E7))
                .padding(5.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top
        ) {
            for ((index, item) in scales.withIndex()) {
                // Segments up to and including the current one are filled with the primary color,
                // so progress reads left to right.
                val color = if (index <= currentIndex) {
                    MaterialTheme.colorScheme.primary
                } else {
                    MaterialTheme.colorScheme.primaryContainer
                }
                // weight(1f) gives every segment an equal share of the Row width left after the 5
                // dp padding and the 4 dp gaps.
                Spacer(
                    Modifier
                        .weight(1f)
                        .height(6.dp)
                        .background(color)
                        .onGloballyPositioned {
                            // Only the current segment stores its coordinates. Only one segment's
                            // coordinates are kept, and the last current segment positioned
                            // overwrites any earlier one.
                            if (item.current == true) {
                                currentScale.value = it
                                updateSelectCenterX(root, currentScale, currentWeigh)
                            }
                        }
                )
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 5.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            for (item in scales) {
                // Null level names render as empty text, so each label still takes one equal
                // weighted slot.
                Text(
                    text = item.levelName ?: "",
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.bodySmall,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Converts the point at half the segment's width, on its top edge, from segment space into root
 * Column space. The x value becomes the bubble's center target. For example, a 40 px segment at
 * root x 120 gives 140. It returns early, leaving the last value in place, while either coordinate
 * is still missing.
 */
private fun updateSelectCenterX(
    root: MutableState<LayoutCoordinates?>,
    currentScale: MutableState<LayoutCoordinates?>,
    currentWeight: MutableFloatState,
) {
    val rootCoord = root.value ?: return
    val scaleCoord = currentScale.value ?: return
    currentWeight.floatValue = rootCoord.localPositionOf(scaleCoord, Offset(scaleCoord.size.width / 2f, 0f)).x
}
