/*
 * Sealed set of debug intents. Its only case, SwitchBindClassMarking, is a singleton with no data.
 */
package com.jalrenex.marking.driver.kernal

/**
 * 调试状态变化事件。
 */
internal sealed class DebugIntent {

    object SwitchBindClassMarking : DebugIntent()
}
