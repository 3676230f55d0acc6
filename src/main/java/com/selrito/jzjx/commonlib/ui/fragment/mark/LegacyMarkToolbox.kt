/*
 * Draws the marking screen's toolbar: an average-score button, a horizontally scrolling row of
 * tool icons, recall navigation, a skip link, a toggle icon and a submit panel. It reads three
 * state flows from a MarkVM shared across the activity and recomposes when any of them changes.
 * Taps go back either to vm.dispatchToolbox as ToolboxIntent values or to the caller's page
 * callbacks. In landscape, closing the toolbox slides the content left by the measured x of the
 * spacer before the toggle icon, so that spacer and the toggle stay on screen.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import android.content.res.Configuration
import androidx.activity.ComponentActivity
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ui.accent0
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.mark.MarkPagerEntity
import com.selrito.jzjx.commonlib.enums.MarkTool
import com.selrito.jzjx.commonlib.drive.mark.ToolboxIntent
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

@Composable
fun LegacyMarkToolbox(modifier: Modifier = Modifier, onPreviousPage: () -> Unit, onNextPage: () -> Unit, onSkipPage: () -> Unit) {
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    // Scoping the ViewModel to the activity gives every composable in that activity the same
    // MarkVM and the same state. The cast throws if the context is not a ComponentActivity.
    val vm: MarkVM = viewModel(LocalContext.current as ComponentActivity)
    val internalState by vm.internalState.collectAsState()
    val toolboxState by vm.toolboxState.collectAsState()
    val paperState by vm.paperState.collectAsState()
    // This is -1 when there is no paper or when the paper is not in the cached list, so the
    // previous and next checks below treat it as a middle position.
    val index = if(paperState == null) -1 else vm.cacheMarkPagerEntityList.indexOf(paperState!!)
    // The last recalled MarkEntity marks the end for "next". The value is -1 when nothing is
    // recalled.
    val recallIndex = vm.cacheMarkPagerEntityList.indexOfLast { it is MarkPagerEntity.MarkEntity && it.isRecall }
    val scrollState = rememberScrollState()
    val density = LocalDensity.current

    // Position of the toggle spacer; when closed, the toolbox slides left by its x
    var width by remember {
        mutableStateOf(Offset.Zero)
    }

    // Pixels are converted to dp by dividing by density. For example, x = 300 px at density 2
    // gives −150 dp. Open animates back to 0.
    val offset by animateDpAsState(when {!toolboxState.isOpen -> -(width.x / density.density).dp else -> 0.dp }, label = "offset")
    Row(modifier = modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        Box(modifier = Modifier
            .run { if (isLandscape) offset(x = offset) else this }
            .weight(1f), contentAlignment = Alignment.TopStart) {
            Row(modifier = Modifier
                .run {
                    // Both branches have the same height and background. Only a closed toolbox in
                    // landscape gets the thin circular outline.
                    if (!toolboxState.isOpen && isLandscape) height(34.dp).background(Color.White, RectangleShape).border(0.5.dp, colorLine, CircleShape) else height(34.dp).background(Color.White, RectangleShape)
                },
                verticalAlignment = Alignment.CenterVertically) {
                // Shows "获取平均分" until a score exists for the current question, then the score
                // followed by "刷新". The same intent both fetches and refreshes it, with clicks
                // limited by an interval of 800.
                Text(text = if(toolboxState.avgScore[internalState.currentQuestionNum].isNullOrBlank()) "获取平均分" else "${toolboxState.avgScore[internalState.currentQuestionNum]} 刷新",
                    modifier = Modifier
                        .width(102.dp)
                        .clickIntervalNoRipple(interval = 800L, enabled = true) { vm.dispatchToolbox(ToolboxIntent.AvgScore) },
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center)
                // The vertical divider and its gap appear only in portrait.
                if (!isLandscape) {
                    Spacer(modifier = Modifier
                        .fillMaxHeight()
                        .width(0.5.dp)
                        .background(colorLine))
                    Spacer(modifier = Modifier.width(16.dp))
                }
                // Horizontal scrolling keeps every tool reachable when they are wider than the
                // space left by the weighted siblings.
                Row(modifier = Modifier.horizontalScroll(scrollState), horizontalArrangement = Arrangement.spacedBy(if (isLandscape) 12.dp else 8.dp), verticalAlignment = Alignment.Top) {
                    vm.toolList.forEach {
                        // Selection compares each tool with toolboxState.tool by equality, so at
                        // most the equal ones are tinted.
                        ToolItem(modifier = Modifier
                            .size(22.dp)
                            .clickNoRipple { vm.dispatchToolbox(ToolboxIntent.ClickTool(it)) }, tool = it, isSelected = it == toolboxState.tool)
                    }
                }
                // This weighted spacer pushes the recall, skip and toggle controls to the row's
                // end.
                Spacer(modifier = Modifier.weight(1f))
                // Recall navigation appears only in recall mode, in landscape, and when mode is
                // not 1, 3 or 4.
                if(internalState.mode != 4 && internalState.mode != 1 && internalState.mode != 3 && internalState.isRecallMode && isLandscape){
                    Spacer(modifier = Modifier.width(8.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                        // At index 0 the text is greyed and the tap is ignored. For index -1 it
                        // stays active.
                        Text(text = "上一个", modifier = Modifier.clickNoRipple { if (index != 0) onPreviousPage() }, color = if (index == 0) fontDescColor else MaterialTheme.colorScheme.primary, fontSize = 13.sp)
                        // When the current index equals recallIndex, "next" is greyed and inert.
                        // For example, if recalled items sit at 0–2 and the current one is 2,
                        // "next" is disabled.
                        Text(text = "下一个", modifier = Modifier.clickNoRipple { if (index != recallIndex) onNextPage() }, color = if (index == recallIndex) fontDescColor else MaterialTheme.colorScheme.primary, fontSize = 13.sp)
                    }
                }
                // Skip appears only in modes 1 and 3, and only in landscape.
                if (internalState.mode == 1 || internalState.mode == 3) {
                    if (isLandscape) Text(text = "跳过", modifier = Modifier.clickNoRipple { onSkipPage() }, color = MaterialTheme.colorScheme.primary, fontSize = 13.sp)
                }
                if (isLandscape) {
                    // This spacer's x is the width of everything before it in the row, which is
                    // exactly how far the closed toolbox slides.
                    Spacer(modifier = Modifier
                        .width(12.dp)
                        .onGloballyPositioned { width = it.positionInParent() })
                    // The icon reflects the open state, and a tap asks the ViewModel to flip it.
                    Icon(painterResource(if (toolboxState.isOpen) R.drawable.ic_toolbox_close else R.drawable.ic_toolbox_open), contentDescription = null, modifier = Modifier
                        .size(22.dp)
                        .clickNoRipple { vm.dispatchToolbox(ToolboxIntent.ToggleToolbox) }, tint = fontTitleColor)
                    Spacer(modifier = Modifier.width(12.dp))
                }
            }
            // The top divider spans the box only while the toolbox is open.
            if (toolboxState.isOpen) {
                Spacer(modifier = Modifier
                    .align(Alignment.TopCenter)
                    .fillMaxWidth()
                    .height(0.5.dp)
                    .background(colorLine))
            }
        }
        // The submit panel is shown only for markingType 0 with panelPosition 1 in landscape. It
        // fills the row's height beside the toolbox.
        if (internalState.markingType == 0 && internalState.panelPosition == 1 && isLandscape) {
            Box(modifier = Modifier
                .fillMaxHeight()
                .background(MaterialTheme.colorScheme.primary)
                .clickIntervalNoRipple(interval = 800L, enabled = true) { vm.commitScore(1) }, contentAlignment = Alignment.TopStart) {
                Text(text = "提交", modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = 8.dp), color = Color.White, fontSize = 13.sp)
            }
        }
    }
}

/**
 * Renders one tool's icon, tinted accent0 when selected and fontTitleColor otherwise. The caller
 * supplies size and click handling through the modifier.
 */
@Composable
private fun ToolItem(modifier: Modifier = Modifier, tool: MarkTool, isSelected: Boolean) {
    Icon(painter = painterResource(tool.icon), contentDescription = null, modifier = modifier, tint = if (isSelected) accent0 else fontTitleColor)
}
