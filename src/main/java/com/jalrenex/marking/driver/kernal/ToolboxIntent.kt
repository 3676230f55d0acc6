/*
 * Defines toolbox messages: choosing a non-null tool, or toggling the toolbox with no payload.
 */
package com.jalrenex.marking.driver.kernal

import com.jalrenex.marking.emuns.marking.Tool

sealed class ToolboxIntent {

    data class SelectedTool(val tool: Tool) : ToolboxIntent()
    object SwitchToolbox : ToolboxIntent()

}
