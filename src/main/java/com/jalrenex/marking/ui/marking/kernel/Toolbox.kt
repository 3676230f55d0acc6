package com.jalrenex.marking.ui.marking.kernel

import android.content.res.Configuration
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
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
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.marking.R
import com.jalrenex.marking.driver.kernal.ToolboxIntent
import com.jalrenex.marking.vm.MarkingVM

/**
 * 桌面工具箱
 */
@Composable
fun Toolbox(
    modifier: Modifier = Modifier,
    owner: ViewModelStoreOwner
) {
    // Orientation decides three things below: whether the box slides, whether the portrait divider
    // is drawn, and whether the open/close toggle exists at all.
    val isLandscape =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    // Scoping the view model to the passed owner means this toolbox reads and dispatches to the
    // same MarkingVM instance as any other composable that requests MarkingVM with that owner.
    val vm = viewModel<MarkingVM>(viewModelStoreOwner = owner)
    val internalState by vm.internalState.collectAsState()
    // toolboxState supplies both isOpen, which drives shape and sliding, and the currently
    // selected tool used for icon tinting.
    val toolboxState by vm.toolboxState.collectAsState()

    val scrollState = rememberScrollState()

    // 工具盒展开效果
    val density = LocalDensity.current
    // Pixel position of the spacer just before the toggle icon, relative to the outer Row, written
    // on every layout pass; it stays zero until the first landscape layout, so the closed offset
    // starts at 0dp.
    var toolboxOffset by remember { mutableStateOf(Offset.Zero) }
    // Target is 0dp when open, otherwise the spacer's x converted from pixels to dp and negated;
    // for example x = 600px at density 3 gives -200dp, moving everything left of that spacer out
    // past the box's start so the toggle sits at the original left edge.
    val toolBoxShow by animateDpAsState(
        if (toolboxState.isOpen) {
            0.dp
        } else {
            -(toolboxOffset.x / density.density).dp
        },
        label = "toolBoxShow"
    )

    // Only landscape applies the animated horizontal offset; in portrait isOpen changes the look
    // but never the position.
    Box(
        modifier = if (isLandscape) {
            modifier.offset(x = toolBoxShow, y = 0.dp)
        } else {
            modifier
        },
        contentAlignment = Alignment.TopStart,
    ) {
        // Open uses a plain white rectangle, while closed becomes a white pill with a thin border,
        // matching the small visible stub left after sliding.
        Row(
            modifier = if (toolboxState.isOpen) {
                Modifier
                    .height(34.dp)
                    .background(color = Color.White, shape = RectangleShape)
            } else {
                Modifier
                    .height(34.dp)
                    .background(Color.White, CircleShape)
                    .border(0.5.dp, colorLine, CircleShape)
            },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 平均分
            Text(
                text = "获取平均分",
                modifier = Modifier.width(102.dp),
                color = fontColorSelected,
                textAlign = TextAlign.Center,
                fontSize = 13.sp
            )

            // Portrait has no toggle, so a vertical line plus 16dp gap separates the average-score
            // label from the tools instead.
            if (!isLandscape) {
                // 分隔线
                Spacer(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(0.5.dp)
                        .background(
                            color = colorLine
                        )
                )
                Spacer(modifier = Modifier.width(16.dp))
            }

            // 工具箱
            Row(
                modifier = Modifier.horizontalScroll(scrollState),
                horizontalArrangement = Arrangement.spacedBy(if (isLandscape) 20.dp else 16.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each icon dispatches SelectedTool with its own entry; tinting compares that
                // entry to toolboxState.tool, so at most the matching entries appear selected.
                vm.toolList.forEach { it ->
                    Icon(
                        painter = painterResource(it.icon),
                        contentDescription = null,
                        modifier = Modifier
                            .size(22.dp)
                            .clickNoRipple {
                                vm.dispatchToolbox(ToolboxIntent.SelectedTool(it))
                            },
                        tint = if (it == toolboxState.tool) fontColorSelected else fontColorTitle
                    )
                }
            }

            // The weight spacer pushes the toggle group to the Row's end when the incoming width
            // leaves room, which also makes the measured slide distance include that free space.
            if (isLandscape) {
                // 桌面工具箱开闭按钮（外部）
                Spacer(modifier = Modifier.weight(1f))
                // This spacer is the measurement anchor: its positionInParent().x is how far the
                // box must shift to hide the label, tools and free space.
                Spacer(modifier = Modifier
                        .width(12.dp)
                        .onGloballyPositioned { value ->
                            toolboxOffset = value.positionInParent()
                        })
                // The icon swaps between close and open drawables purely from isOpen, so it always
                // reflects the state the view model reports.
                Icon(
                    painter = painterResource(
                        if (toolboxState.isOpen) {
                            R.drawable.ic_toolbox_close
                        } else {
                            R.drawable.ic_toolbox_open
                        }
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .size(22.dp)
                        .clickNoRipple {
                            // Toggling only sends an intent; any resulting change to isOpen
                            // arrives back through toolboxState and retargets the offset
                            // animation.
                            vm.dispatchToolbox(ToolboxIntent.SwitchToolbox)
                        }
                )
                Spacer(modifier = Modifier.width(12.dp))
            }
        }

        // While open, a full-width hairline is drawn along the box's top edge, aligned over the
        // Row rather than beside it.
        if (toolboxState.isOpen) {
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(0.5.dp)
                .background(color = colorLine)
                .align(Alignment.TopCenter))
        }
    }
}
