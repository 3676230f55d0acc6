/*
 * Internal sealed set of actions for an AI input panel: toggling options, showing a hint, editing
 * and sending content, and reporting layout geometry.
 */
package com.jalrenex.lib.driver

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size

internal sealed class AiIntent {
    data object SelectDeepThink : AiIntent()
    data object SelectNetwork : AiIntent()
    data class ShowAiHint(val isShow: Boolean) : AiIntent()
    data object Send : AiIntent()
    data class InputContent(val content: String) : AiIntent()

    data object ExpandEdit : AiIntent()

    data object InitAiHint : AiIntent()
    /**
     * Position and size arrive as Compose geometry values.
     */
    data class UpdateAiOffset(val offset: Offset) : AiIntent()
    data class UpdateSize(val size: Size) : AiIntent()
}
