/*
 * Sealed set of toolbox actions: two carry data, two are single shared objects.
 */
package com.selrito.jzjx.commonlib.drive.mark

import com.selrito.jzjx.commonlib.enums.MarkTool

sealed class ToolboxIntent {
    /**
     * The tool may be null.
     */
    data class ClickTool(val tool: MarkTool?) : ToolboxIntent()

    data object ToggleToolbox : ToolboxIntent()

    data class EnabledPrevious(val isEnabled: Boolean) : ToolboxIntent()

    data object AvgScore : ToolboxIntent()
}
