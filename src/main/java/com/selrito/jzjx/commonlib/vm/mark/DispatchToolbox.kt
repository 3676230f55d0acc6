/*
 * Handles a toolbox click on MarkVM. The rotate tool rotates the current paper's question image at
 * once. Any other tool toggles as the selected tool in toolboxState.
 */
package com.selrito.jzjx.commonlib.vm.mark

import com.selrito.jzjx.commonlib.data.local.mark.MarkPagerEntity
import com.selrito.jzjx.commonlib.drive.mark.ToolboxIntent
import com.selrito.jzjx.commonlib.enums.MarkTool

internal suspend fun MarkVM.handleClickTool(intent: ToolboxIntent.ClickTool) {
    when (intent) {
        is ToolboxIntent.ClickTool -> if (intent.tool == MarkTool.ROTATE) {
            rotateImg(
                paperState.value.let { s ->
                    s as MarkPagerEntity.MarkEntity
                    s.quImgUrl
                }
            )
        } else {
            toolboxState.value = toolboxState.value.copy(
                tool = if (intent.tool == toolboxState.value.tool) null else intent.tool
            )
        }
    }
}
