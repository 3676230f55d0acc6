/*
 * Draws a toolbar bound to the activity-wide MarkingVM. It has a fixed text label, a horizontally
 * scrolling row of tool icons and, in landscape only, an open/close toggle. Tapping a tool
 * dispatches SelectedTool and tapping the toggle dispatches SwitchToolbox; the view model's
 * toolboxState then decides the bar's shape, the toggle icon and the offset. In landscape, the
 * position of the spacer before the toggle is measured after layout and used to slide the whole
 * bar left while closed.
 */
package com.jalrenex.marking.ui.kernel

import android.content.res.Configuration
import android.util.Log
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.marking.R
import com.jalrenex.marking.driver.kernal.ToolboxIntent
import com.jalrenex.marking.entity.ToolEntity
import com.jalrenex.marking.vm.MarkingVM

@Composable
fun Toolbox(modifier: Modifier = Modifier) {

    val configuration = LocalConfiguration.current
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    // Scoping to the activity gives every composable under that activity the same MarkingVM; the
    // cast throws if the context is not a ComposeActivity.
    val vm = viewModel<MarkingVM>(LocalContext.current as ComposeActivity)
    val internalState by vm.internalState.collectAsState()
    val toolboxState by vm.toolboxState.collectAsState()
    val scrollState = rememberScrollState()

    val density = LocalDensity.current

    Log.i("UpdateWTF", "tool -> $vm")

    // Written by onGloballyPositioned after layout, so it stays Offset.Zero until the first
    // landscape layout and stays zero in portrait, where that spacer is never drawn.
    val start = remember { mutableStateOf(Offset.Zero) }
    // When closed, shift the bar left by the open button's position in the row
    val padding by animateDpAsState(
        targetValue = if (toolboxState.isOpen()) 0.dp else with(density) { (-start.value.x / density.density).dp }
    )

    // The offset converts pixels to dp by dividing by density, e.g. x = 300px at density 2.0 gives
    // -150.dp, and it animates between that and 0.dp.
    val toolbox = if (isLandscape) modifier.offset(x = padding) else modifier

    Box(toolbox, contentAlignment = Alignment.TopStart) {

        Row(
            modifier =
            if (toolboxState.isOpen()) {
                // Open shows a plain white strip; closed shows a bordered pill.
                Modifier.height(34.dp).background(Color.White, RectangleShape)
            } else {
                Modifier.height(34.dp).background(Color.White, CircleShape).border(0.5.dp, colorLine, CircleShape)
            },
            verticalAlignment = Alignment.CenterVertically
        ) {

            Text(
                text = "获取平均分",
                modifier = Modifier.width(102.dp),
                color = fontColorSelected,
                fontSize = 13.sp,
                textAlign = TextAlign.Center
            )

            // Portrait puts a thin vertical divider and a gap between the label and the tools
            // instead of the toggle.
            if (!isLandscape) {
                Spacer(Modifier.fillMaxHeight().width(0.5.dp).background(colorLine))
                Spacer(modifier = Modifier.width(16.dp))
            }

            // Scrolls horizontally so a long tool list does not squeeze the label or the toggle.
            Row(
                modifier = Modifier.horizontalScroll(scrollState),
                horizontalArrangement = Arrangement.spacedBy(if (isLandscape) 20.dp else 16.dp),
                verticalAlignment = Alignment.Top
            ) {

                vm.toolList.forEach {
                    ToolItem(
                        modifier = Modifier.size(22.dp).composed {
                            val interactionSource = remember { MutableInteractionSource() }
                            clickable(interactionSource = interactionSource, indication = null) {
                                // it is the ToolEntity from forEach, since neither inner lambda
                                // names a parameter.
                                vm.dispatchToolbox(ToolboxIntent.SelectedTool(it.tool))
                            }
                        },
                        entity = it
                    )
                }
            }

            if (isLandscape) {
                // The weighted spacer takes all leftover width, pushing the toggle group to the
                // row's right end.
                Spacer(modifier = Modifier.weight(1f))
                Spacer(modifier = Modifier.width(12.dp).onGloballyPositioned {
                    // The position is relative to the Row, which is the distance the closed bar is
                    // shifted left.
                    start.value = it.positionInParent()
                })
                Icon(
                    painter = painterResource(if (toolboxState.isOpen()) R.drawable.ic_toolbox_close else R.drawable.ic_toolbox_open),
                    contentDescription = null,
                    modifier = Modifier.size(22.dp).composed {
                        val interactionSource = remember { MutableInteractionSource() }
                        clickable(interactionSource = interactionSource, indication = null) {
                            vm.dispatchToolbox(ToolboxIntent.SwitchToolbox)
                        }
                    }
                )
                Spacer(modifier = Modifier.width(12.dp))
            }
        }

        // A top divider appears only while the toolbox is open.
        if (toolboxState.isOpen()) {
            Spacer(Modifier.align(Alignment.TopCenter).fillMaxWidth().height(0.5.dp).background(colorLine))
        }
    }

}

@Composable
private fun ToolItem(modifier: Modifier = Modifier, entity: ToolEntity) {
    // The tint comes only from the entity's selected flag, so the highlight follows whatever the
    // view model marks as selected.
    Icon(
        painter = painterResource(entity.tool.icon),
        contentDescription = null,
        modifier = modifier,
        tint = if (entity.isSelected()) fontColorSelected else fontColorTitle
    )
}
