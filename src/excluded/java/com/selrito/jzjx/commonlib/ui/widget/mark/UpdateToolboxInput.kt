/*
 * Decides from the driver's mode, test-mark flag and selected tool whether the pager accepts
 * swipes and whether the current mark view is in line mode.
 */
package com.selrito.jzjx.commonlib.ui.widget.mark

import androidx.compose.runtime.State

import com.selrito.jzjx.commonlib.drive.mark.LegacyMarkDriver
import com.selrito.jzjx.commonlib.enums.MarkTool

/**
 * ui镜像：根据模式与当前笔型控制 ViewPager 输入与画笔模式。
 */
internal fun MarkContainerView.updateToolboxInput(
    internalState: State<LegacyMarkDriver.Internal>,
    toolboxState: State<LegacyMarkDriver.Toolbox>,
) {
    if (
        internalState.value.mode == 1 ||
        internalState.value.mode == 3 ||
        internalState.value.isTestMark
    ) {
        binding.markPager.isUserInputEnabled = false // 禁止翻页
    } else {
        // Outside those cases, swiping is off only while LINE is selected, so line strokes don't
        // turn pages.
        binding.markPager.isUserInputEnabled =
            toolboxState.value.tool != MarkTool.LINE
    }
    currentMarkView?.lineMode(toolboxState.value.tool == MarkTool.LINE)
}
