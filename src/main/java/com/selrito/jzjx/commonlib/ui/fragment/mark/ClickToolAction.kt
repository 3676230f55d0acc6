/*
 * Handles a tap on a mark tool: it first reports the clicked tool to the toolbox, then clears the
 * selected mark annotation for every tool except ROTATE, which leaves the selection as it is.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import com.selrito.jzjx.commonlib.drive.mark.MarkIntent
import com.selrito.jzjx.commonlib.drive.mark.ToolboxIntent
import com.selrito.jzjx.commonlib.enums.MarkTool
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

class ClickToolAction(
    private val vm: MarkVM,
    private val tool: MarkTool
) : () -> Unit {
    override fun invoke() {
        vm.dispatchToolbox(ToolboxIntent.ClickTool(tool))
        when (tool) {
            MarkTool.ROTATE -> {}

            else -> vm.dispatchMark(MarkIntent.UnselectMarkAnnotation)
        }
    }
}
