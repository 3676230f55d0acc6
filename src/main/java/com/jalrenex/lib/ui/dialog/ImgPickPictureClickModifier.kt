/*
 * Builds the click modifier for the gallery option of an image-pick dialog, with no visual
 * indication and with the caller's enabled state, label and role. Taps go to
 * ImgPickPictureClickAction, which drops taps that come within time milliseconds of the last
 * accepted one. It then opens the gallery or raises the hint flag, and dismisses.
 */
package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.lib.storage.ImageFileState

class ImgPickPictureClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val imageState: ImageFileState,
    private val onDismiss: () -> Unit,
    private val isShowPictureHint: MutableState<Boolean>
) {
    @Composable
    operator fun Modifier.invoke(): Modifier {
        // Remembered so the last accepted tap time survives recomposition, and each
        // recomposition's new action reads and updates this same state.
        val lastClickTime = remember { mutableLongStateOf(0L) }
        val source = remember { MutableInteractionSource() }
        return clickable(
            interactionSource = source,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = ImgPickPictureClickAction(
                time,
                lastClickTime,
                imageState,
                onDismiss,
                isShowPictureHint
            )
        )
    }

}
